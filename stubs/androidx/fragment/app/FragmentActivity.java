// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment library): an Activity that hosts
// support fragments and drives their lifecycle, options menu and activity results from its own.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

public class FragmentActivity extends Activity {

    final FragmentManager mFragments = new FragmentManager(this, null);
    private final SparseArray<Fragment> mPendingFragmentRequests = new SparseArray<>();
    private int mNextRequestIndex;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.dispatchCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.executePendingTransactions();
        // Called on every start here, while the library dispatches activity-created only on the
        // first onStart.
        mFragments.dispatchActivityCreated();
        mFragments.dispatchStart();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.executePendingTransactions();
        onResumeFragments();
    }

    protected void onResumeFragments() {
        mFragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatchPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatchDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mFragments.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mFragments.dispatchLowMemory();
    }

    @Override
    public void onBackPressed() {
        if (!mFragments.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    // ---- options menu ----

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            boolean show = super.onCreatePanelMenu(featureId, menu);
            show |= mFragments.dispatchCreateOptionsMenu(menu, getMenuInflater());
            return show;
        }
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, android.view.View view, Menu menu) {
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            boolean show = super.onPreparePanel(featureId, view, menu);
            show |= mFragments.dispatchPrepareOptionsMenu(menu);
            return show;
        }
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            return mFragments.dispatchOptionsItemSelected(item);
        }
        if (featureId == Window.FEATURE_CONTEXT_MENU) {
            return mFragments.dispatchContextItemSelected(item);
        }
        return false;
    }

    // ---- results for fragments ----

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        startActivityFromFragment(fragment, intent, requestCode, null);
    }

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1, options);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        startActivityForResult(intent, (registerRequest(fragment) << 16) + (requestCode & 0xffff), options);
    }

    private int registerRequest(Fragment fragment) {
        // After 0x7ffe requests the index wraps and a still-pending fragment under that index is
        // replaced, while the library skips indices that are still pending.
        mNextRequestIndex = mNextRequestIndex % 0x7ffe + 1;
        mPendingFragmentRequests.put(mNextRequestIndex, fragment);
        return mNextRequestIndex;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index != 0) {
            Fragment fragment = mPendingFragmentRequests.get(index);
            mPendingFragmentRequests.remove(index);
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
