// Stand-in for the ShanYan auth page theme (a sign-in service, not served): a plain holder of
// what the stand-in dialog shows; the other theme setters are accepted and ignored.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {

    private final List<View> mCustomViews;
    private final String mLogBtnText;
    private final int mLogBtnOffsetY;
    private final Drawable mNavReturnImg;
    private final int mNavReturnBtnWidth;

    private ShanYanUIConfig(Builder builder) {
        mCustomViews = builder.mCustomViews;
        mLogBtnText = builder.mLogBtnText;
        mLogBtnOffsetY = builder.mLogBtnOffsetY;
        mNavReturnImg = builder.mNavReturnImg;
        mNavReturnBtnWidth = builder.mNavReturnBtnWidth;
    }

    public List<View> getCustomViews() {
        return mCustomViews;
    }

    public String getLogBtnText() {
        return mLogBtnText;
    }

    /**
     * Distance of the one-key button from the top of the page, in dp.
     */
    public int getLogBtnOffsetY() {
        return mLogBtnOffsetY;
    }

    public Drawable getNavReturnImg() {
        return mNavReturnImg;
    }

    /**
     * Size of the square back button in dp; 0 hides it.
     */
    public int getNavReturnBtnWidth() {
        return mNavReturnBtnWidth;
    }

    public static class Builder {
        private final List<View> mCustomViews = new ArrayList<>();
        private String mLogBtnText = "";
        private int mLogBtnOffsetY;
        private Drawable mNavReturnImg;
        private int mNavReturnBtnWidth;

        /**
         * Adds a view to the page as laid out by its own layout params. The two flags are not
         * used by this stand-in; a listener, if given, handles clicks on the view.
         */
        public Builder addCustomView(final View view, boolean finishOnClick, boolean flag, final ShanYanCustomInterface listener) {
            if (listener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v.getContext(), v);
                    }
                });
            }
            mCustomViews.add(view);
            return this;
        }

        public Builder setLogBtnText(String text) {
            mLogBtnText = text;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            mLogBtnOffsetY = offsetY;
            return this;
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) {
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNavReturnImgPath(Drawable drawable) {
            mNavReturnImg = drawable;
            return this;
        }

        public Builder setNavReturnBtnWidth(int width) {
            mNavReturnBtnWidth = width;
            return this;
        }

        public Builder setNavReturnBtnHeight(int height) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setNavReturnBtnOffsetX(int offsetX) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            return this;
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            return this;
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int offsetY) {
            return this;
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean center) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean atLast) {
            return this;
        }

        public Builder setPrivacySmhHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyCustomToastText(String text) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setPrivacyText(String text1, String text2, String text3, String text4, String text5) {
            return this;
        }

        public Builder setBackPressedAvailable(boolean available) {
            return this;
        }

        public Builder setTextSizeIsdp(boolean isDp) {
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
