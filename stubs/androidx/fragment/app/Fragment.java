// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment library): a piece of UI whose lifecycle
// its FragmentManager drives from the host activity's.
package androidx.fragment.app;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment implements ComponentCallbacks, View.OnCreateContextMenuListener {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    FragmentManager mChildFragmentManager;
    Fragment mParentFragment;
    Bundle mArguments;
    View mView;
    ViewGroup mContainer;
    int mFragmentId;
    int mContainerId;
    String mTag;
    boolean mAdded;
    boolean mRemoving;
    boolean mDetached;
    boolean mHasMenu;
    boolean mMenuVisible = true;
    boolean mUserVisibleHint = true;
    boolean mRetainInstance;
    LayoutInflater mLayoutInflater;

    public Fragment() {
    }

    // ---- host and identity ----

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public final FragmentActivity requireActivity() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final int getId() {
        return mFragmentId;
    }

    public final String getTag() {
        return mTag;
    }

    public void setArguments(Bundle args) {
        // Arguments can be replaced at any time here, while the library throws
        // IllegalStateException once the fragment is added and its state saved.
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            if (mHost == null) {
                throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            }
            mChildFragmentManager = new FragmentManager(mHost, this);
            mChildFragmentManager.moveAllTo(mState);
        }
        return mChildFragmentManager;
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    // ---- state ----

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final boolean isVisible() {
        return isAdded() && mView != null && mView.getWindowToken() != null
                && mView.getVisibility() == View.VISIBLE;
    }

    public void setRetainInstance(boolean retain) {
        mRetainInstance = retain;
    }

    public final boolean getRetainInstance() {
        return mRetainInstance;
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        if (mHasMenu != hasMenu) {
            mHasMenu = hasMenu;
            if (isAdded()) {
                mHost.invalidateOptionsMenu();
            }
        }
    }

    public void setMenuVisibility(boolean menuVisible) {
        if (mMenuVisible != menuVisible) {
            mMenuVisible = menuVisible;
            if (mHasMenu && isAdded()) {
                mHost.invalidateOptionsMenu();
            }
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    // ---- views ----

    public View getView() {
        return mView;
    }

    public final LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = onGetLayoutInflater(null);
        }
        return mLayoutInflater;
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return requireActivity().getLayoutInflater();
    }

    // ---- starting activities ----

    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    public void startActivity(Intent intent, Bundle options) {
        requireActivity().startActivity(intent, options);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        requireActivity().startActivityFromFragment(this, intent, requestCode, options);
    }

    // ---- callbacks ----

    public void onAttach(Context context) {
        if (context instanceof Activity) {
            onAttach((Activity) context);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        requireActivity().onCreateContextMenu(menu, v, menuInfo);
    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    // ---- driven by FragmentManager ----

    void performCreateView(ViewGroup container) {
        mContainer = container;
        // onCreateView and onViewCreated always get a null saved state here, while the library
        // passes the bundle saved before recreation.
        mView = onCreateView(getLayoutInflater(), container, null);
        if (mView != null) {
            if (container != null) {
                container.addView(mView);
            }
            onViewCreated(mView, null);
        }
    }

    void performDestroyView() {
        if (mChildFragmentManager != null) {
            mChildFragmentManager.moveAllTo(CREATED);
        }
        onDestroyView();
        if (mView != null && mContainer != null) {
            mContainer.removeView(mView);
        }
        mView = null;
        mContainer = null;
        mLayoutInflater = null;
    }

    boolean performCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        if (mHasMenu && mMenuVisible) {
            show = true;
            onCreateOptionsMenu(menu, inflater);
        }
        if (mChildFragmentManager != null) {
            show |= mChildFragmentManager.dispatchCreateOptionsMenu(menu, inflater);
        }
        return show;
    }

    boolean performPrepareOptionsMenu(Menu menu) {
        boolean show = false;
        if (mHasMenu && mMenuVisible) {
            show = true;
            onPrepareOptionsMenu(menu);
        }
        if (mChildFragmentManager != null) {
            show |= mChildFragmentManager.dispatchPrepareOptionsMenu(menu);
        }
        return show;
    }

    boolean performOptionsItemSelected(MenuItem item) {
        if (mHasMenu && mMenuVisible && onOptionsItemSelected(item)) {
            return true;
        }
        if (mChildFragmentManager != null) {
            return mChildFragmentManager.dispatchOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public final boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        sb.append('{').append(Integer.toHexString(System.identityHashCode(this)));
        if (mFragmentId != 0) {
            sb.append(" id=0x").append(Integer.toHexString(mFragmentId));
        }
        if (mTag != null) {
            sb.append(" tag=").append(mTag);
        }
        return sb.append('}').toString();
    }
}
