/*
 * A compound input field made of an icon, an edit text and an optional expand icon, inflated from
 * a layout into this FrameLayout. The constructors that take attributes read the custom attributes
 * into fields; onFinishInflate then looks up the child views and applies those values. A single
 * edit type attribute decides the maximum length, the input type and, for id numbers, a key
 * listener that limits the characters. The public methods read or change the inner edit text
 * afterwards.
 */
package com.nortevan.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.nortevan.base.reflection.Resource;

import org.jetbrains.annotations.NotNull;

public class  GoatIconEditText extends FrameLayout {

    /**
     * Values of the edit_input_type attribute; any other value, including the default 0, gives
     * plain text with a 30-character limit.
     */
    private static final int INPUT_TYPE_ID_NUMBER = 1;
    private static final int INPUT_TYPE_PHONE_NUMBER = 2;
    private static final int INPUT_TYPE_NAME = 3;

    private static final int INPUT_TYPE_PASSWORD = 4;

    /**
     * Package used to find the styleable when the app's own package does not declare it.
     */
    public static final String RES_PACKAGE_NAME = "com.nortevan.sdk";

    private ImageView mIvIetIcon;
    private ImageView mIvIetMore;
    private AppCompatEditText mEtIetInput;

    /**
     * These fields only hold attribute values until onFinishInflate applies them to the children.
     */
    private boolean mExpand;

    private int mTextColor;
    private String mTextContent;
    private float mTextSize;
    private String mTextHint;
    private String mDigits;
    private int mResourceId;

    private int mEditType;

    public GoatIconEditText(Context context) {
        super(context);

        inflateView(context);
    }

    public GoatIconEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);

        initTypeValue(context, attrs);
    }

    public GoatIconEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);

        initTypeValue(context, attrs);
    }

    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(Resource.getLayout(context, "goat_view_icon_edittext"), this);
    }

    /**
     * Looks the styleable up in the app's package first and falls back to RES_PACKAGE_NAME when
     * that yields null or an empty array; each attribute index is then looked up in whichever
     * package was chosen, so array and indexes match.
     */
    private void initTypeValue(Context context, AttributeSet attrs) {
        String packageName = context.getPackageName();

        int[] styleableArray = Resource.getStyleableArray(packageName, "GoatIconEditText");

        if (styleableArray == null || styleableArray.length < 1) {
            packageName = RES_PACKAGE_NAME;
            styleableArray = Resource.getStyleableArray(packageName, "GoatIconEditText");
        }
        TypedArray typeArray = context.obtainStyledAttributes(attrs, styleableArray);
        // Unset attributes fall back to the goat_verified_real_name drawable, the
        // content_text_color_2f3b54 color, no expand icon and edit type 0.
        int resourceId = typeArray.getResourceId(Resource.getStyleable(packageName, "GoatIconEditText_settingIcon"), Resource.getDrawable(context, "goat_verified_real_name"));
        String textHint = typeArray.getString(Resource.getStyleable(packageName, "GoatIconEditText_settingHint"));
        boolean useMore = typeArray.getBoolean(Resource.getStyleable(packageName, "GoatIconEditText_useExpand"), false);
        String textContent = typeArray.getString(Resource.getStyleable(packageName, "GoatIconEditText_text"));
        int textColor = typeArray.getColor(Resource.getStyleable(packageName, "GoatIconEditText_textColor"), Resource.getColor(context, "content_text_color_2f3b54"));
        // In pixels; the default is 13sp.
        float textSize = typeArray.getDimension(Resource.getStyleable(packageName, "GoatIconEditText_textSize"),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
        String digits = typeArray.getString(Resource.getStyleable(packageName, "GoatIconEditText_edit_digits"));
        int editType = typeArray.getInt(Resource.getStyleable(packageName, "GoatIconEditText_edit_input_type"), 0);

        // The TypedArray is recycled only after every attribute has been read; it must not be read
        // after this.
        typeArray.recycle();

        mResourceId = resourceId;
        mExpand = useMore;
        mTextContent = textContent;
        mTextColor = textColor;
        mTextSize = textSize;
        mTextHint = textHint;
        mDigits = digits;
        mEditType = editType;

    }

    /**
     * The children exist only once inflation has finished, so the attribute values are applied
     * here instead of in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvIetIcon = findViewById(Resource.getId(getContext(), "iv_iet_icon"));
        mEtIetInput = findViewById(Resource.getId(getContext(), "et_iet_input"));
        mIvIetMore = findViewById(Resource.getId(getContext(), "iv_iet_more"));

        setupIcon(mResourceId);
        setupEditText();
        setupExpand(mExpand);
    }

    /**
     * Public, so the icon can be swapped later; each call sizes the view again from the new
     * drawable.
     */
    public void setupIcon(int resourceId) {
        if (mIvIetIcon != null) {
            mIvIetIcon.setImageResource(resourceId);
            setupMoreIcon(mIvIetIcon);
        }
    }

    /**
     * A hidden expand icon is also disabled, and it is only sized when it is shown.
     */
    private void setupExpand(boolean useExpand) {
        if (mIvIetMore != null) {
            mIvIetMore.setVisibility(useExpand ? View.VISIBLE : View.GONE);
            mIvIetMore.setEnabled(useExpand);

            if (useExpand) {
                setupMoreIcon(mIvIetMore);
            }
        }
    }

    /**
     * Integer division rounds down: a 48x48 drawable shows at 24x24, a 45x45 one at 22x22.
     */
    private void setupMoreIcon(ImageView imageView) {
        // 显示尺寸取图片固有尺寸的一半
        Drawable iconDrawable = imageView.getDrawable();
        int iconWidth = iconDrawable.getIntrinsicWidth();
        int iconHeight = iconDrawable.getIntrinsicHeight();

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = iconWidth / 2;
        params.height = iconHeight / 2;

        // The layout params were changed in place, which by itself does not lay the view out
        // again.
        this.requestLayout();
    }

    private void setupEditText() {

        if (mEtIetInput != null) {
            mEtIetInput.setTextColor(mTextColor);
            // Set in pixels because getDimension already turned the attribute, or the 13sp
            // default, into pixels.
            mEtIetInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            mEtIetInput.setText(TextUtils.isEmpty(mTextContent) ? "" : mTextContent);
            // Keeps the keyboard from switching to its full-screen extract editor, as it can in
            // landscape.
            mEtIetInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            SpannableString hint = new SpannableString((TextUtils.isEmpty(mTextHint) ? "" : mTextHint));
            // The hint has the text's size in pixels.
            hint.setSpan(new AbsoluteSizeSpan((int) mTextSize), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            mEtIetInput.setHint(new SpannedString(hint));

            // Example: edit type 2 gives an 11-character limit and the phone input type.
            setLength(getMaxLength(mEditType));

            setupInputType(mEditType);
            // For id numbers the key listener goes on after the input type, since setting a key
            // listener also sets the input type from its getInputType.
            supportSetup(mEtIetInput);
        }

    }

    /**
     * Only the id-number type gets a key listener; the other types keep the default one.
     */
    private void supportSetup(AppCompatEditText editText) {

        if (mEditType == INPUT_TYPE_ID_NUMBER) {
            editText.setKeyListener(new NumberKeyListener() {
                @Override
                public int getInputType() {
                    // A text keyboard, so the X that ends some id numbers can be typed.
                    return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                }

                @NotNull
                @Override
                protected char[] getAcceptedChars() {
                    // Characters outside this set are dropped as they are typed.
                    char[] acceptedChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 'X'};
                    return acceptedChars;
                }
            });
        }

    }

    /**
     * setFilters replaces every filter on the edit text, so this one length filter is all that
     * remains.
     */
    public void setLength(final int length) {
        if (mEtIetInput != null) {
            InputFilter[] filters = {new InputFilter.LengthFilter(length){}};
            mEtIetInput.setFilters(filters);
        }
    }

    public void setInputType(int inputType) {
        mEtIetInput.setInputType(inputType);
    }

    /**
     * Maps 1 to 18, 2 to 11, 3 and 4 to 16 and everything else to 30 characters.
     */
    private int getMaxLength(int editType) {
        int length = 30;
        switch (editType) {
            case INPUT_TYPE_ID_NUMBER:
                length = 18;
                break;

            case INPUT_TYPE_PHONE_NUMBER:
                length = 11;
                break;

            case INPUT_TYPE_NAME:
            case INPUT_TYPE_PASSWORD:
                length = 16;
                break;

            default:
                length = 30;
                break;
        }
        return length;
    }

    /**
     * Example: edit type 4 gives a text class with the password variation, so the input is masked.
     */
    private void setupInputType(int editType) {
        int inputType = InputType.TYPE_CLASS_TEXT;
        switch (editType) {
            case INPUT_TYPE_ID_NUMBER:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;

            case INPUT_TYPE_PHONE_NUMBER:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;

            case INPUT_TYPE_NAME:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                break;

            case INPUT_TYPE_PASSWORD:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;

            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
        }

        setInputType(inputType);
    }

    /**
     * Trimmed, so "  abc " comes back as "abc".
     */
    public String getContent() {
        return mEtIetInput.getText().toString().trim();
    }

    public void setText(@NonNull String text) {
        mEtIetInput.setText(text);
    }

    /**
     * Whitespace-only input counts as empty, because it goes through the trimmed content.
     */
    public boolean emptyContent() {
        return TextUtils.isEmpty(getContent());
    }

    public void setSelection() {
        // 光标移至末尾
        mEtIetInput.setSelection(mEtIetInput.getText().toString().length());
    }

    public void setEditTextEnabled(boolean enabled) {
        mEtIetInput.setEnabled(enabled);
    }
}
