package com.sydato.module_common.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sydato.module_common.GuideParams;
import com.sydato.module_common.MenuDelegate;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * An activity showing one downloaded guide. The guide comes from the GuideParams in the intent
 * extras, or from the saved state when the activity is re-created; each resume reports the guide
 * as the open one to the listener set with setOnGuideOpenListener.
 */
public class GuideActivity extends GuidebookActivity {

    public interface OnGuideOpenListener {
        void onGuideOpen(Context context, Guide guide);
    }

    private static OnGuideOpenListener onGuideOpenListener;

    public static void setOnGuideOpenListener(OnGuideOpenListener listener) {
        onGuideOpenListener = listener;
    }

    public final MenuDelegate.Observable menuObservable = new MenuDelegate.Observable();

    public long guideId;
    public String spaceUid;
    public Guide guide;
    /**
     * Set on each resume from the guide.
     */
    public String productIdentifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        GuideParams params = null;
        if (GuideParams.containsGuide(extras)) {
            params = new GuideParams(extras);
        } else if (GuideParams.containsGuide(savedInstanceState)) {
            params = new GuideParams(savedInstanceState);
        }
        if (params != null) {
            guideId = params.getGuideId();
            spaceUid = params.getSpaceUid();
            guide = params.getGuide();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        if (guide != null) {
            productIdentifier = guide.getProductIdentifier();
            if (onGuideOpenListener != null) {
                onGuideOpenListener.onGuideOpen(this, guide);
            }
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putAll(new GuideParams(spaceUid, guideId).toBundle());
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the activity again from its intent, e.g. after the guide's files were replaced.
     */
    public void restart() {
        recreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        menuObservable.onCreateOptionsMenu(menu);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuObservable.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menuObservable.onCreateContextMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        menuObservable.onContextItemSelected(item);
        return super.onContextItemSelected(item);
    }
}
