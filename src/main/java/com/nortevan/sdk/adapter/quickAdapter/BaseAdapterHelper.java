/*
 * Inflates a row layout once and caches its child views by id, so later binds of a recycled row
 * skip findViewById; QuickAdapter.getView obtains a helper through get, binds through the chained
 * setters, then returns getView.
 */
package com.nortevan.sdk.adapter.quickAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holder for one row view; it is kept in the row's tag so recycled rows reuse the looked-up views.
 */
public class BaseAdapterHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false so the parent's layout params apply while the list itself adds the
        // row.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * A recycled row must come from this class: its tag holds the helper, so the cast fails if the
     * tag was replaced.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        return (BaseAdapterHelper) convertView.getTag();
    }

    View getView() {
        return convertView;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        // The generic cast is unchecked, so an id naming a view that is not a TextView throws
        // ClassCastException here.
        TextView view = retrieveView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        retrieveView(viewId).setOnClickListener(listener);
        return this;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T retrieveView(int viewId) {
        View view = views.get(viewId);
        // A miss stores null, and SparseArray.get returns null again next time, so an absent id is
        // looked up on every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
