/*
 * Checks that a DIALOG-mode ComponentSpinner with a single item tells its listener about every
 * pick, including picking the already selected item again. Each loop round opens the spinner's
 * dialog with performClick and clicks its first row through Robolectric's dialog shadow, while the
 * listener records the spinner's selected item.
 */
package com.sydato.ui.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ComponentSpinnerTest {

    @Test
    public void pickingTheOnlyItemOfAMenuSpinnerTellsTheListenerEachTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> picked = new ArrayList<>();
        ComponentSpinner spinner = new ComponentSpinner(activity, ComponentSpinner.SpinnerMode.DIALOG, List.of("Copy"));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                picked.add(parent.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }, true);

        for (int i = 0; i < 2; i++) {
            spinner.performClick();
            // The latest dialog is the one this round's click just opened.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            shadowOf(dialog).clickOnItem(0);
        }

        // Two entries show that the second pick of the same position was reported too, unlike a
        // plain Spinner, which stays silent when the selected position is picked again.
        assertEquals(List.of("Copy", "Copy"), picked);
    }
}
