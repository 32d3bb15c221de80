package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * A form field: a frame holding one CustomEditText, which takes the hint, input type and IME
 * options given to the field in the layout.
 */
public class FieldEditText extends FrameLayout
{
    private static final int[] FIELD_ATTRS = { android.R.attr.hint, android.R.attr.inputType, android.R.attr.imeOptions };

    private final CustomEditText editText;

    public FieldEditText(Context context)
    {
        this(context, null);
    }

    public FieldEditText(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FieldEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        editText = new CustomEditText(context);
        if (attrs != null)
        {
            TypedArray values = context.obtainStyledAttributes(attrs, FIELD_ATTRS);
            // FIELD_ATTRS is sorted by attribute id, so the indexes follow its order.
            if (values.hasValue(0)) editText.setHint(values.getText(0));
            if (values.hasValue(1)) editText.setInputType(values.getInt(1, 0));
            if (values.hasValue(2)) editText.setImeOptions(values.getInt(2, 0));
            values.recycle();
        }
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    public CustomEditText getEditText()
    {
        return editText;
    }

    /**
     * The field's text as typed, not trimmed.
     */
    @NonNull
    public String getText()
    {
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public boolean isBlank()
    {
        return editText.isBlank();
    }

    public void acquireFocus()
    {
        editText.forceFocus(false);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener)
    {
        editText.setOnEditorActionListener(listener);
    }
}
