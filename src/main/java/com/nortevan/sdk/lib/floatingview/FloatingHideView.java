package com.nortevan.sdk.lib.floatingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.nortevan.sdk.lib.floatingview.utils.ScreenUtils;

/**
 * Bottom hint strip that FloatingView adds to the window (GONE at first): a translucent dark band
 * with a centred hint line.
 */
public class FloatingHideView extends View {
    private static final String HINT = "拖到此处隐藏悬浮球";
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingHideView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#99000000"));
        mTextPaint.setColor(Color.WHITE);
        // The size is 14dp converted to px, so the hint scales with screen density.
        mTextPaint.setTextSize(ScreenUtils.dip2px(context, 14));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so e.g. height 100, ascent -28 and descent 8 give a baseline of 50 +
        // 10 = 60.
        float baseline = getHeight() / 2F - (mTextPaint.descent() + mTextPaint.ascent()) / 2F;
        // x is the centre because the paint aligns text to CENTER.
        canvas.drawText(HINT, getWidth() / 2F, baseline, mTextPaint);
    }
}
