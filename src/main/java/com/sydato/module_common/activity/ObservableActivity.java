package com.sydato.module_common.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;

/**
 * An activity whose lifecycle callbacks are passed on to the delegates registered on
 * activityObservable, after the activity's own handling. For back presses, activity results and
 * search requests the first delegate that returns true consumes the call.
 */
public class ObservableActivity extends AppCompatActivity {

    public final ActivityDelegate.Observable activityObservable = new ActivityDelegate.Observable();

    /**
     * The colour role of the icons in the screen's navigation bar; a screen whose bar lies on a
     * cover image uses the cover's icon colour instead.
     */
    protected ThemeColor getNavbarIconColor() {
        return ThemeColor.NAVBAR_ICON_PRIMARY;
    }

    /**
     * Whether the screen draws under a translucent status bar.
     */
    protected boolean isTranslucentStatus() {
        return false;
    }

    /**
     * Whether the screen takes the current space's theme (Chameleon); screens shown before any
     * space is chosen keep the app's own colours.
     */
    public boolean usesChameleon() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isTranslucentStatus()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        activityObservable.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        activityObservable.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityObservable.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityObservable.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityObservable.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityObservable.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityObservable.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        activityObservable.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        activityObservable.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        activityObservable.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        activityObservable.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityObservable.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onSearchRequested() {
        return activityObservable.onSearchRequested() || super.onSearchRequested();
    }

    /**
     * The default back handling runs only when no delegate consumed the press.
     */
    @Override
    public void onBackPressed() {
        if (!activityObservable.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
