/*
 * Shows a drop-down list under an anchor view. The constructor builds a padded RelativeLayout
 * holding a white ListView over the given adapter, then sets the focus, outside-touch and
 * soft-input modes. Each item click is passed to the caller's listener, and the window then
 * closes. showPopupWindow works as a toggle: when closed, it sizes the window from the anchor's
 * measured size and opens it; when open, it dismisses it. The held Activity is used to convert dp
 * to pixels for the height.
 */
package com.nortevan.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;

public class GoatPopWindow extends PopupWindow {

    private Activity mActivity;
    private ListView listView;


    public GoatPopWindow(Activity activity, ListAdapter adapter, AdapterView.OnItemClickListener clickListener) {
        this.mActivity = activity;
        // The content view is built first, and the window flags are applied after it.
        initPopupWindow(activity, adapter, clickListener);
        setupPopupWindow();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPopupWindow(Context context, ListAdapter adapter, AdapterView.OnItemClickListener clickListener) {
        RelativeLayout rl = new RelativeLayout(context);
        // The background drawable and style values are looked up by name through Resource at run
        // time. The padding values are raw pixels, not dp.
        setBackgroundDrawable(context.getDrawable(Resource.getDrawable(context, "goat_stroke_gray_corner_20")));
        rl.setPadding(22, 15, 22, 15);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The caller's listener runs before dismiss(), so every selection both reaches the
                // caller and closes the popup.
                clickListener.onItemClick(adapterView, view, position, id);
                dismiss();
            }
        });

        rl.addView(listView);
        setContentView(rl);
    }

    /**
     * 添加popupWindow属性
     */
    private void setupPopupWindow() {
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // Width copies the anchor's measured width, so the anchor must already be measured.
        // getMeasuredWidth returns 0 before that.
        if (!this.isShowing()) {
            // 以下拉的方式显示
            setWidth(parent.getMeasuredWidth());
            int h = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Up to 4 rows use WRAP_CONTENT. Beyond that, height is four anchor heights minus
            // 30dp. For example, with a 120px anchor and 30dp converting to 60px, height is 480 -
            // 60 = 420px, and the list scrolls.
            if (listView.getCount() > 4) {
                h = parent.getMeasuredHeight() * 4 - Utils.getPixelsFromDp(mActivity, 30);
            }
            setHeight(h);
            showAsDropDown(parent);
        } else {
            // Calling this while showing closes the window instead of reopening it.
            this.dismiss();
        }
    }

    /**
     * 隐藏popupWindow
     */
    public void hidePopupWindow() {
        if (this != null) {
            this.dismiss();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    private class PopupDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            // 在dismiss中恢复透明度
            backgroundAlpha(1f);
        }
    }
}
