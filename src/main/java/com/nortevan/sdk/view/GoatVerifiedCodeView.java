/*
 * Compound view for entering a verification code: an icon, an input field and a get-code text
 * button, inflated into this FrameLayout from a layout resource. Button clicks go to a caller-set
 * listener. startCountdown runs a ValueAnimator that disables the button and shows the remaining
 * seconds, then re-enables it and restores its label. View lookups and the first animator are
 * created in onFinishInflate, so those fields stay null until it runs. The one-argument
 * constructor calls it directly. Detaching the view cancels a running countdown.
 */
package com.nortevan.sdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortevan.base.reflection.Resource;

import java.util.concurrent.TimeUnit;

public class GoatVerifiedCodeView extends FrameLayout {

    private static final int DEF_DURATION_SECOND = 60;

    /**
     * Read when the animator is built, in onFinishInflate and again by setDurationSecond.
     */
    private int mDurationSecond = DEF_DURATION_SECOND;

    private TextView mTvGetVerifiedCode;
    private ImageView mIvVcvIcon;
    private EditText mEtInput;

    private ValueAnimator mCountdownAnimator;

    public GoatVerifiedCodeView(@NonNull Context context) {
        super(context);
        inflateView(context);
        // Built in code, so no inflater calls onFinishInflate.
        onFinishInflate();
    }

    public GoatVerifiedCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        // initTypeValue has an empty body, so XML attributes change nothing here. When this view
        // comes from XML, the inflater calls onFinishInflate on it after this constructor returns.
        initTypeValue(context, attrs);
    }

    public GoatVerifiedCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
        initTypeValue(context, attrs);
    }

    /**
     * 设置倒计时时长
     */
    public void setDurationSecond(int durationSecond) {
        // The start value and duration are fixed when an animator is built, so a new one is made
        // for the new length. It takes effect on the next startCountdown.
        this.mDurationSecond = durationSecond;
        mCountdownAnimator = getCountdownAnimator();
    }

    private void initTypeValue(Context context, AttributeSet attrs) {
    }

    /**
     * 加载自定义View
     */
    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(Resource.getLayout(context, "goat_view_verified_customview"), this);
    }

    /**
     * inflate后 findViewById才能生效
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvVcvIcon = findViewById(Resource.getId(getContext(), "iv_vcv_icon"));
        mTvGetVerifiedCode = findViewById(Resource.getId(getContext(), "btn_get_verified_code"));
        mEtInput = findViewById(Resource.getId(getContext(), "et_vcv_input"));

        // The icon is sized to half its drawable's intrinsic size; for example, a 96x64 px
        // drawable shows at 48x32. The layout must give the ImageView both a drawable and layout
        // params.
        Drawable icon = mIvVcvIcon.getDrawable();
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();
        ViewGroup.LayoutParams layoutParams = mIvVcvIcon.getLayoutParams();
        layoutParams.width = w / 2;
        layoutParams.height = h / 2;
        requestLayout();

        mCountdownAnimator = getCountdownAnimator();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its full-screen extract editor,
        // for example in landscape.
        mEtInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancel() stops the updates and also fires onAnimationEnd. That re-enables the button and
        // restores its label.
        if (mCountdownAnimator.isRunning()) {
            mCountdownAnimator.cancel();
        }
    }

    /**
     * 生成倒数动画
     */
    private ValueAnimator getCountdownAnimator() {
        // The static ofInt(int...) is inherited from ValueAnimator, so this is a plain
        // ValueAnimator with no target. It yields Integers from mDurationSecond down to 0.
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(mDurationSecond, 0);

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Each animation frame writes the current integer as the button text.
                mTvGetVerifiedCode.setText(String.format("%s", value));
            }
        };
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The button stays disabled for the whole countdown, so further get-code clicks
                // are ignored.
                mTvGetVerifiedCode.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTvGetVerifiedCode.setEnabled(true);
                // The default label comes from the string resource named goat_get_verified_code.
                mTvGetVerifiedCode.setText(getResources().getString(Resource.getStringId(getContext(), "goat_get_verified_code")));
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        // Linear timing over mDurationSecond - 1 seconds. With the default 60, the label steps
        // from 60 to 0 over 59000 ms, roughly every 983 ms. A value below 1 gives a negative
        // duration, which setDuration rejects, so durationSecond must be at least 1.
        valueAnimator.setDuration(TimeUnit.SECONDS.toMillis(mDurationSecond - 1));
        return valueAnimator;
    }

    public void setOnGetCodeViewClick(final OnClickListener clientListener) {
        // The wrapper only forwards the click. It does not start the countdown, so the caller
        // decides when to call startCountdown.
        final OnClickListener wrapperListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                clientListener.onClick(v);
            }
        };
        mTvGetVerifiedCode.setOnClickListener(wrapperListener);
    }

    public void startCountdown() {
        startAnimator();
    }

    /**
     * 检测内容
     *
     * @return true有内容 false没有内容
     */
    public boolean checkContent() {
        // Returns true when the input holds at least one character; emptyContent returns the
        // opposite.
        return !TextUtils.isEmpty(getContent());
    }

    private void startAnimator() {
        mCountdownAnimator.start();
    }

    public String getContent() {
        return mEtInput.getText().toString();
    }

    public int getButtonId() {
        // Returns 0 while the button field is still null, which is the case before
        // onFinishInflate.
        return null == mTvGetVerifiedCode ? 0 : mTvGetVerifiedCode.getId();
    }

    public boolean emptyContent() {
        return TextUtils.isEmpty(getContent());
    }
}
