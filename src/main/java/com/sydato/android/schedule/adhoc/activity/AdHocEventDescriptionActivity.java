/*
 * Lets the user edit an ad hoc event's description, starting from the launching intent's extra,
 * and returns the edited text under the same key. onCreate fills the field and records the
 * starting text. A text watcher and onCreateOptionsMenu both refresh the Done item's enabled state
 * and opacity. Leaving through the home button compares the current text with the starting text
 * and asks before discarding changes, while Done returns RESULT_OK with the text.
 */
package com.sydato.android.schedule.adhoc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.component.ComponentEditText;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.KeyboardUtil;

public class AdHocEventDescriptionActivity extends ObservableActivity {

    public static final String KEY_AD_HOC_EVENT_DESCRIPTION = "ad_hoc_event_description";

    private Toolbar toolbar;
    private ComponentEditText description;
    private MenuItem menuItemDone;
    private TextWatcher descriptionTextWatcher;

    /**
     * Description received at launch, set to an empty string when no extra is present, and used as
     * the baseline for detecting unsaved edits.
     */
    private String sessionDescription;

    /**
     * Counts as an edit when exactly one side is empty, or when both are non-empty and differ;
     * both empty or equal means unchanged. For example, a starting text of "" with "Intro" typed
     * gives true, and "Intro" against "Intro" gives false.
     */
    private boolean isDescriptionUpdated() {
        String newDescription = description.getText().toString();
        // Keeping true as the default covers two different non-empty strings, which neither branch
        // matches.
        boolean updated = true;
        if ((TextUtils.isEmpty(sessionDescription) && !TextUtils.isEmpty(newDescription)) || (!TextUtils.isEmpty(sessionDescription) && TextUtils.isEmpty
                (newDescription))) {
            updated = true;
        } else if (TextUtils.isEmpty(sessionDescription) || TextUtils
                .isEmpty(newDescription) ||
                sessionDescription.equals(newDescription)) {
            updated = false;
        }
        return updated;
    }

    /**
     * Done is enabled only when the trimmed text is non-empty, and its icon is drawn at full
     * opacity or at 40 percent to show that state.
     */
    private void refreshDoneMenuItemOpacity() {
        // The menu is built after onCreate, so text changes before then find no item and are
        // skipped; onCreateOptionsMenu calls this again once the item exists.
        if (menuItemDone != null) {
            String descriptionText = description.getTextActual().trim();
            menuItemDone.setEnabled(!TextUtils.isEmpty(descriptionText));
            menuItemDone.getIcon().setAlpha(ColorUtil.percentTo255Scale((!TextUtils.isEmpty
                    (descriptionText)) ? 100 : 40));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_adhoc_event_description);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.description = (ComponentEditText) findViewById(R.id.description);

        setSupportActionBar(this.toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_cancel_24, R.color
                .navbar_icon_primary);

        if (getIntent() != null && getIntent().getExtras() != null) {
            this.description.setText(getIntent().getExtras().getString(KEY_AD_HOC_EVENT_DESCRIPTION, ""));
        }

        // Reads the same extra used to fill the field, so the unsaved-changes check starts from
        // exactly what the user was shown.
        sessionDescription = (getIntent() != null && getIntent().getExtras() != null)
                ? getIntent().getExtras().getString(KEY_AD_HOC_EVENT_DESCRIPTION, "") : "";

        descriptionTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshDoneMenuItemOpacity();
            }
        };

        // The listener is attached after the initial setText, so filling the field does not
        // trigger a refresh before the menu exists.
        this.description.addTextChangedListener(descriptionTextWatcher);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The item is kept in menuItemDone so that later text changes can toggle its state and
        // opacity.
        menuItemDone = menu.add(0, R.id.done, 0, R.string.DONE)
                .setIcon(DrawableUtil.tint(this,
                        R.drawable.ic_actionbar_check, R.color.navbar_icon_primary));
        menuItemDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        refreshDoneMenuItemOpacity();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Intent intent = new Intent();
        switch (item.getItemId()) {
            case android.R.id.home:
                // With unsaved changes, a dialog asks before leaving: confirming cancels and
                // finishes, while the negative button only dismisses the dialog and keeps the
                // screen open.
                if(isDescriptionUpdated()) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.SESSION_DESCRIPTION_DISCARD_CHANGES_TITLE)
                            .setMessage(R.string.SESSION_DESCRIPTION_DISCARD_CHANGES_MESSAGE)
                            .setPositiveButton(R.string.YES_COMMA_LEAVE,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick (DialogInterface dialogInterface,
                                                int i) {
                                            dialogInterface.dismiss();
                                            setResult(RESULT_CANCELED);
                                            finish();
                                        }
                                    }).setNegativeButton(R.string.CANCEL,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick (DialogInterface dialogInterface,
                                        int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();

                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }

                // Consumes the home press so the superclass handling does not also run.
                return true;
            case R.id.done:
                // Returns the text as entered, without the trim that refreshDoneMenuItemOpacity
                // applies when deciding whether Done is enabled.
                intent.putExtra(KEY_AD_HOC_EVENT_DESCRIPTION, description.getTextActual());
                setResult(RESULT_OK, intent);
                finish();
                // After finishing, this case still returns the superclass result, unlike the home
                // case, which returns true directly.
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen pauses, including when it closes after Done
        // or cancel.
        KeyboardUtil.hideKeyboard(this);
    }
}
