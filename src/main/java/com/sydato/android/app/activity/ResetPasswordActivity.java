/*
 * Uses a bare FrameLayout as the content view and adds ResetPasswordFragment to it on first
 * creation only. The view id is kept across recreation so the restored fragment finds its
 * container.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.app.fragment.ResetPasswordFragment;

/**
 * Hosts ResetPasswordFragment; the "email" extra pre-fills its field.
 */
public class ResetPasswordActivity extends AppCompatActivity {

    private int containerId;

    /**
     * The caller gets the result in onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, String email, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ResetPasswordActivity.class).putExtra("email", email), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A restored fragment is reattached to the container id it was added to, so the saved id
        // is reused; a fresh generateViewId would leave that fragment without a view.
        containerId = savedInstanceState != null && savedInstanceState.containsKey("containerId")
                ? savedInstanceState.getInt("containerId") : android.view.View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), new ResetPasswordFragment()).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }
}
