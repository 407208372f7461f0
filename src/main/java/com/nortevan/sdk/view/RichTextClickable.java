/*
 * Clickable span for rich text. Taps go to the given listener, and the text is drawn in a chosen
 * or default color with an optional underline. The setters return this for chaining and should be
 * called before the span is drawn.
 */
package com.nortevan.sdk.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.nortevan.base.reflection.Resource;

import org.jetbrains.annotations.NotNull;

public class RichTextClickable extends ClickableSpan implements View.OnClickListener {
    private Context context;
    private  boolean mShowUnderline;
    private final View.OnClickListener mListener;
    private int mTextColor;

    public RichTextClickable(Context context, View.OnClickListener listener) {
        super();
        this.mListener = listener;
        this.context = context;
    }
    public RichTextClickable setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public RichTextClickable setShowUnderline(boolean showUnderline) {
        this.mShowUnderline = showUnderline;
        return this;
    }

    @Override
    public void onClick(@NotNull View view) {
        mListener.onClick(view);
    }

    /**
     * mTextColor holds a color resource id passed to ContextCompat.getColor, not an ARGB value. 0
     * means unset and falls back to the color resource named button_text_color_d24a58. The
     * underline stays off unless setShowUnderline(true) was called.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        //设置文字颜色
        ds.setColor(ContextCompat.getColor(context,mTextColor == 0? Resource.getColor(context,
                "button_text_color_d24a58") : mTextColor));
        // 设置下划线
        ds.setUnderlineText(mShowUnderline);
    }
}
