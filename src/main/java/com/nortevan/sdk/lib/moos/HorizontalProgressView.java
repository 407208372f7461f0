package com.nortevan.sdk.lib.moos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal download progress bar: a rounded gray track filled from the left up to the progress.
 */
public class HorizontalProgressView extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Percentage from 0 to 100.
     */
    private float mProgress;

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#e5e5e5"));
        mProgressPaint.setColor(Color.parseColor("#d24a58"));
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped, so 150 draws a full bar and -5 draws none.
        mProgress = Math.max(0F, Math.min(100F, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes both ends fully round.
        float radius = getHeight() / 2F;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        if (mProgress > 0) {
            // The filled part is never narrower than the bar is tall, so its rounded ends stay round.
            mRect.right = Math.max(getHeight(), getWidth() * mProgress / 100F);
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
