// Stand-in for com.google.android.material.textfield.TextInputLayout (Material Components): a vertical LinearLayout
// around an EditText that shows an error line under it.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {

    private EditText editText;
    private TextView errorView;
    private boolean errorEnabled;
    private CharSequence error;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Unlike Material's class, the EditText is added directly, not into an inner frame, and a
     * second EditText replaces the first instead of throwing.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof EditText) {
            editText = (EditText) child;
        }
        super.addView(child, index, params);
    }

    public void setErrorEnabled(boolean enabled) {
        if (errorEnabled == enabled) {
            return;
        }
        errorEnabled = enabled;
        if (enabled) {
            errorView = new TextView(getContext());
            // Fixed red, where Material takes the error colour from its theme.
            errorView.setTextColor(0xFFD50000);
            errorView.setVisibility(GONE);
            super.addView(errorView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            error = null;
            removeView(errorView);
            errorView = null;
        }
    }

    public void setError(CharSequence errorText) {
        if (errorText == null || errorText.length() == 0) {
            error = null;
            if (errorView != null) {
                errorView.setText(null);
                errorView.setVisibility(GONE);
            }
            return;
        }
        if (!errorEnabled) {
            setErrorEnabled(true);
        }
        error = errorText;
        errorView.setText(errorText);
        errorView.setVisibility(VISIBLE);
    }

    public CharSequence getError() {
        return errorEnabled ? error : null;
    }

}
