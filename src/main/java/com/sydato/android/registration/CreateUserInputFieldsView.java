/*
 * Holds the email, first-name and last-name fields of the create-user form, found inside the
 * input_fields_full child once inflation finishes. Callers read and set their text, hide fields
 * they do not need, and carry typed text across recreation with onSaveInstanceState and onCreate.
 * Every accessor uses the bound fields, so all calls must come after inflation.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.android.R;
import com.sydato.util.KeyboardUtil;

public class CreateUserInputFieldsView extends FrameLayout {
    private static final String KEY_EMAIL = "createUserInputEmail";
    private static final String KEY_FIRST_NAME = "createUserInputFirstName";
    private static final String KEY_LAST_NAME = "createUserInputLastName";

    private View full;
    private AppCompatEditText emailView;
    private AppCompatEditText firstNameView;
    private AppCompatEditText lastNameView;

    /**
     * The only constructor takes attributes, so the view comes from layout inflation, and its
     * fields are bound later in onFinishInflate.
     */
    public CreateUserInputFieldsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindView() {
        this.full = findViewById(R.id.input_fields_full);
        this.emailView = (AppCompatEditText) full.findViewById(R.id.email);
        this.firstNameView = (AppCompatEditText) full.findViewById(R.id.first_name_full);
        this.lastNameView = (AppCompatEditText) full.findViewById(R.id.last_name_full);
    }

    public void focusEmail() {
        KeyboardUtil.showKeyboard(getContext(), emailView);
    }

    public String getEmail() {
        return emailView.getText().toString();
    }

    /**
     * Lets callers tell whether hideAndClearEmail has hidden the email field.
     */
    public int getEmailVisibility() {
        return emailView.getVisibility();
    }

    public String getFirstName() {
        return firstNameView.getText().toString();
    }

    public String getLastName() {
        return lastNameView.getText().toString();
    }

    /**
     * Clearing the text as well makes getEmail return an empty string afterwards, so hidden input
     * is not read back.
     */
    public void hideAndClearEmail() {
        emailView.setVisibility(GONE);
        emailView.setText("");
    }

    public void hideFirstName() {
        firstNameView.setVisibility(GONE);
    }

    public void hideLastName() {
        lastNameView.setVisibility(GONE);
    }

    /**
     * A null bundle means a fresh start and leaves the fields as inflated. A bundle that lacks one
     * of the keys sets that field to an empty string.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        emailView.setText(savedInstanceState.getString(KEY_EMAIL, ""));
        firstNameView.setText(savedInstanceState.getString(KEY_FIRST_NAME, ""));
        lastNameView.setText(savedInstanceState.getString(KEY_LAST_NAME, ""));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Skipped in the layout editor, which leaves every field null.
        if (isInEditMode()) return;

        bindView();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_EMAIL, emailView.getText().toString());
        outState.putString(KEY_FIRST_NAME, firstNameView.getText().toString());
        outState.putString(KEY_LAST_NAME, lastNameView.getText().toString());
    }

    public void setEmail(String email) {
        emailView.setText(email);
    }

    public void setFirstName(String text) {
        firstNameView.setText(text);
    }

    public void setLastName(String text) {
        lastNameView.setText(text);
    }
}
