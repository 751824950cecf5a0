/*
 * A yes/no dialog fragment for typing a to-do, optionally showing the name and location it refers
 * to, both read from its arguments bundle. newInstance stores the name and location; onViewCreated
 * binds the views, asks for the soft keyboard, and shows or hides the reference lines. The name,
 * when present, also prefills the text field. The host reads the typed text through getPoiText,
 * and the field is cleared on dismiss so the next opening starts empty.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.android.R;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;

public class TodoDialogFragment extends YesNoDialogFragment {

    /**
     * Views below are bound in onViewCreated and used by the setters and getPoiText afterwards.
     */
    private TextView referenceName;
    private TextView referenceLocation;
    private AppCompatEditText todoEditText;

    public static final String DIALOG_TEXT = "DIALOG_TEXT";
    public static final String DIALOG_LOCATION = "DIALOG_LOCATION";

    @Override
    public int getLayout() {
        return R.layout.taskdialog;
    }

    /**
     * Returns "" when there are no arguments or the key is absent; a key stored with a null value
     * returns null, which the callers' TextUtils.isEmpty checks treat as empty.
     */
    private String getPoiLocation() {
        Bundle args = getArguments();

        if (args != null && args.containsKey(DIALOG_LOCATION)) {
            return args.getString(DIALOG_LOCATION);
        }

        return "";
    }

    private String getPoiName() {
        Bundle args = getArguments();

        if (args != null && args.containsKey(DIALOG_TEXT)) {
            return args.getString(DIALOG_TEXT);
        }

        return "";
    }

    /**
     * A location counts as valid only if it is non-empty and not equal, ignoring case, to the
     * NO_LOCATION string.
     */
    private boolean isValidPoiLocation(Context context) {


        String location = getPoiLocation();
        return !TextUtils.isEmpty(location) && !location.equalsIgnoreCase(context.getString(R.string.NO_LOCATION));
    }

    @Override
    public int getPositiveText() {
        return R.string.ADD;
    }

    @Override
    public int getTitle() {
        return R.string.TASK_ADD_BUTTON;
    }

    @Override
    public int getNegativeText() {
        return R.string.CANCEL;
    }

    /**
     * Either argument may be null; both keys are still stored and later read as empty.
     */
    public static final TodoDialogFragment newInstance(String name, String location) {
        TodoDialogFragment dialog = new TodoDialogFragment();
        Bundle args = new Bundle();
        args.putString(DIALOG_TEXT, name);
        args.putString(DIALOG_LOCATION, location);
        dialog.setArguments(args);

        return dialog;
    }

    private void setLocation(Context context) {
        if (isValidPoiLocation(context)) {
            referenceLocation.setText(getPoiLocation());
        } else {
            referenceLocation.setVisibility(View.GONE);
        }
    }


    /**
     * A non-empty name is shown as the reference and prefilled in the edit text with select-all on
     * focus, so typing replaces it; an empty name hides only the name line.
     */
    private void setName(String text) {
        if (!TextUtils.isEmpty(text)) {
            todoEditText.setText(text);
            referenceName.setText(text);
            todoEditText.setSelectAllOnFocus(true);
        } else {
            referenceName.setVisibility(View.GONE);
        }
    }

    public String getPoiText() {
        return todoEditText.getText().toString();
    }

    /**
     * Clears the typed text after every dismissal, whether by a button or by cancel.
     */
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        resetText();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        referenceName = view.findViewById(R.id.referenceName);
        referenceLocation = view.findViewById(R.id.referenceLocation);
        todoEditText = view.findViewById(R.id.todoEditText);
        View referenceArea = view.findViewById(R.id.referenceArea);
        // Posted to the edit text so the keyboard request runs after the view is attached to a
        // window.
        todoEditText.post(() -> {
            InputMethodManager imm = (InputMethodManager) todoEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(todoEditText, 0);
        });

        // The whole reference area is hidden only when there is no name and no valid location;
        // in every other case name and location are handled one by one.
        if (TextUtils.isEmpty(getPoiName()) && !isValidPoiLocation(view.getContext())) {
            referenceArea.setVisibility(View.GONE);
        } else {
            setName(getPoiName());
            setLocation(view.getContext());
        }
        // Icons and text colours are applied to both reference views even when they or their area
        // are hidden.
        referenceName.setCompoundDrawablesWithIntrinsicBounds(DrawableUtil.tint(getContext(), R.drawable.ic_dialog_target, R.color.layer_icon_secondary), null, null, null);
        referenceLocation.setCompoundDrawablesWithIntrinsicBounds(DrawableUtil.tint(getContext(), R.drawable.ic_dialog_location, R.color.layer_icon_secondary), null, null, null);

        referenceName.setTextColor(AppThemeUtil.getColor(getContext(), R.color.layer_text_main));
        referenceLocation.setTextColor(AppThemeUtil.getColor(getContext(), R.color.layer_text_main) );


    }

    public void resetText() {
        todoEditText.setText("");
    }
}
