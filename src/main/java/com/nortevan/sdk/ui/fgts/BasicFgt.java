package com.nortevan.sdk.ui.fgts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nortevan.base.reflection.Resource;

/**
 * Base of every GoatActivity screen. It inflates getLayoutId(), sets up the shared header
 * (goat_view_header) and then runs initView() and initData(). Clicks on views registered through
 * setOnClickListener come back to onClick.
 */
public abstract class BasicFgt extends Fragment implements View.OnClickListener {

    /**
     * Set before initView(), so subclasses may use it there.
     */
    protected Activity activity;
    /**
     * Right-hand header button (btn_header_ask), GONE unless a subclass shows it.
     */
    protected View mRightBtn;

    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reassigned on every view creation, so it always refers to the host at that time.
        activity = getActivity();
        // Not attached here; the fragment manager adds the returned view to the container.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return mRootView;
    }

    public abstract int getLayoutId();

    /**
     * True hides the header's back button, for screens the user must not leave.
     */
    public abstract boolean hideLeftButton();

    /**
     * Sets up the header. mRightBtn is assigned before hideLeftButton() runs, because
     * PayRealNameFgt uses it there.
     */
    protected void initView() {
        // Both ids must be in every screen's layout, because setOnClickListener uses each view
        // without a null check.
        View backBtn = findViewById(Resource.getId(activity, "btn_header_back"), View.class);
        mRightBtn = findViewById(Resource.getId(activity, "btn_header_ask"), View.class);
        setOnClickListener(backBtn, mRightBtn);
        if (hideLeftButton()) {
            setVisibility(View.GONE, backBtn);
        }
    }

    public void initData() {
    }

    /**
     * The cast is unchecked on purpose: LoginFgt asks for a GoatIconEditText (a FrameLayout) as a
     * RelativeLayout only to anchor a popup, which a checked cast would reject.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id, Class<T> cls) {
        // Works only after onCreateView has set mRootView. It returns null when the layout has no
        // view with that id.
        return (T) mRootView.findViewById(id);
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public void toastMsg(int stringResId) {
        Toast.makeText(activity, stringResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the fragment in place of this one; popFragmentFromStack() there comes back here.
     */
    public void startFragment(BasicFgt fragment) {
        // Because this goes on the back stack, the entry count rises and popFragmentFromStack pops
        // instead of finishing.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(Resource.getId(activity, "goat_fragment_container"), fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Goes back to the previous screen, or closes the activity when this is its first screen.
     */
    public void popFragmentFromStack() {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        // The count is 0 on the first screen, because GoatActivity adds that fragment without a
        // back-stack entry.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            requireActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses pass on the clicks they do not handle. Only the back button is handled here;
        // the right button does nothing unless a subclass handles it.
        if (v.getId() == Resource.getId(activity, "btn_header_back")) {
            popFragmentFromStack();
        }
    }
}
