// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment library): keeps the fragments of an
// activity (or of a parent fragment), runs transactions and the back stack, and moves fragments through
// their lifecycle as the host moves through its own.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {

    final FragmentActivity mHost;
    final Fragment mParent;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    final ArrayList<Fragment> mActive = new ArrayList<>();
    final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    final Handler mHandler = new Handler(Looper.getMainLooper());
    int mCurState = Fragment.INITIALIZING;
    boolean mExecuting;
    boolean mDestroyed;
    private int mNextBackStackId;

    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            executePendingTransactions();
        }
    };

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f.mFragmentId == id) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (f.mFragmentId == id) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    // ---- back stack ----

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    public void popBackStack() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                popBackStackImmediate();
            }
        });
    }

    public boolean popBackStackImmediate() {
        executePendingTransactions();
        if (mBackStack.isEmpty()) {
            return false;
        }
        mBackStack.remove(mBackStack.size() - 1).reverse();
        return true;
    }

    // ---- transactions ----

    int enqueue(FragmentTransaction transaction) {
        int id = -1;
        if (transaction.mAddToBackStack) {
            id = mNextBackStackId++;
        }
        mPending.add(transaction);
        mHandler.post(mExecCommit);
        return id;
    }

    void executeNow(FragmentTransaction transaction) {
        executePendingTransactions();
        run(transaction);
    }

    public boolean executePendingTransactions() {
        if (mExecuting) {
            return false;
        }
        boolean didSomething = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                run(mPending.remove(0));
                didSomething = true;
            }
        } finally {
            mExecuting = false;
        }
        mHandler.removeCallbacks(mExecCommit);
        if (executeChildTransactions()) {
            didSomething = true;
        }
        return didSomething;
    }

    private boolean executeChildTransactions() {
        boolean did = false;
        for (Fragment f : new ArrayList<>(mActive)) {
            if (f.mChildFragmentManager != null) {
                did |= f.mChildFragmentManager.executePendingTransactions();
            }
        }
        return did;
    }

    private void run(FragmentTransaction transaction) {
        transaction.apply();
        if (transaction.mAddToBackStack) {
            mBackStack.add(transaction);
        }
    }

    // ---- operations, called by FragmentTransaction ----

    void addFragment(Fragment f) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        mAdded.add(f);
        f.mAdded = true;
        f.mRemoving = false;
        f.mDetached = false;
        invalidateMenuIfNeeded(f);
        moveToState(f, mCurState);
    }

    void removeFragment(Fragment f, boolean keepInstance) {
        mAdded.remove(f);
        f.mAdded = false;
        f.mRemoving = true;
        invalidateMenuIfNeeded(f);
        if (keepInstance) {
            moveToState(f, Math.min(mCurState, Fragment.CREATED));
        } else {
            moveToState(f, Fragment.INITIALIZING);
            mActive.remove(f);
        }
    }

    void detachFragment(Fragment f) {
        f.mDetached = true;
        mAdded.remove(f);
        f.mAdded = false;
        invalidateMenuIfNeeded(f);
        moveToState(f, Math.min(mCurState, Fragment.CREATED));
    }

    void attachFragment(Fragment f) {
        f.mDetached = false;
        if (!mAdded.contains(f)) {
            mAdded.add(f);
        }
        f.mAdded = true;
        invalidateMenuIfNeeded(f);
        moveToState(f, mCurState);
    }

    private void invalidateMenuIfNeeded(Fragment f) {
        if (f.mHasMenu && f.mMenuVisible && mHost != null && mCurState >= Fragment.CREATED) {
            mHost.invalidateOptionsMenu();
        }
    }

    // ---- lifecycle ----

    void moveAllTo(int state) {
        mCurState = state;
        for (Fragment f : new ArrayList<>(mActive)) {
            if (f.mAdded && !f.mDetached) {
                moveToState(f, state);
            } else {
                moveToState(f, Math.min(state, Fragment.CREATED));
            }
        }
    }

    void moveToState(Fragment f, int newState) {
        if ((!f.mAdded || f.mDetached) && newState > Fragment.CREATED) {
            newState = Fragment.CREATED;
        }
        if (f.mRemoving && !f.mAdded && newState > f.mState) {
            newState = f.mState;
        }
        while (f.mState < newState) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mHost;
                    f.mParentFragment = mParent;
                    f.mFragmentManager = this;
                    f.onAttach(mHost);
                    // Saved state is not kept in this stub: onCreate here, and onActivityCreated
                    // below, always get null, whereas the library passes a restored fragment its
                    // saved Bundle.
                    f.onCreate(null);
                    f.mState = Fragment.CREATED;
                    if (f.mChildFragmentManager != null) {
                        f.mChildFragmentManager.moveAllTo(Fragment.CREATED);
                    }
                    break;
                case Fragment.CREATED:
                    f.performCreateView(findContainer(f));
                    f.onActivityCreated(null);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    if (f.mChildFragmentManager != null) {
                        f.mChildFragmentManager.moveAllTo(Fragment.ACTIVITY_CREATED);
                    }
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    f.mState = Fragment.STARTED;
                    if (f.mChildFragmentManager != null) {
                        f.mChildFragmentManager.executePendingTransactions();
                        f.mChildFragmentManager.moveAllTo(Fragment.STARTED);
                    }
                    break;
                case Fragment.STARTED:
                    f.onResume();
                    f.mState = Fragment.RESUMED;
                    if (f.mChildFragmentManager != null) {
                        f.mChildFragmentManager.moveAllTo(Fragment.RESUMED);
                    }
                    break;
                default:
                    return;
            }
        }
        while (f.mState > newState) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    if (f.mChildFragmentManager != null) {
                        f.mChildFragmentManager.moveAllTo(Fragment.STARTED);
                    }
                    f.onPause();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    if (f.mChildFragmentManager != null) {
                        f.mChildFragmentManager.moveAllTo(Fragment.ACTIVITY_CREATED);
                    }
                    f.onStop();
                    f.mState = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.performDestroyView();
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    if (f.mChildFragmentManager != null) {
                        f.mChildFragmentManager.moveAllTo(Fragment.INITIALIZING);
                        f.mChildFragmentManager.mDestroyed = true;
                        f.mChildFragmentManager = null;
                    }
                    f.onDestroy();
                    f.onDetach();
                    f.mState = Fragment.INITIALIZING;
                    f.mHost = null;
                    f.mParentFragment = null;
                    f.mFragmentManager = null;
                    break;
                default:
                    return;
            }
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainerId == 0) {
            return null;
        }
        View found;
        if (mParent != null) {
            found = mParent.mView == null ? null : mParent.mView.findViewById(f.mContainerId);
        } else {
            found = mHost.findViewById(f.mContainerId);
        }
        if (!(found instanceof ViewGroup)) {
            String name;
            try {
                name = mHost.getResources().getResourceName(f.mContainerId);
            } catch (RuntimeException e) {
                name = "unknown";
            }
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " (" + name + ") for fragment " + f);
        }
        return (ViewGroup) found;
    }

    // ---- dispatch from the host ----

    void dispatchCreate() {
        moveAllTo(Fragment.CREATED);
    }

    void dispatchActivityCreated() {
        moveAllTo(Fragment.ACTIVITY_CREATED);
    }

    void dispatchStart() {
        moveAllTo(Fragment.STARTED);
    }

    void dispatchResume() {
        moveAllTo(Fragment.RESUMED);
    }

    void dispatchPause() {
        moveAllTo(Fragment.STARTED);
    }

    void dispatchStop() {
        moveAllTo(Fragment.ACTIVITY_CREATED);
    }

    void dispatchDestroy() {
        executePendingTransactions();
        moveAllTo(Fragment.INITIALIZING);
        mDestroyed = true;
    }

    boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        for (Fragment f : new ArrayList<>(mAdded)) {
            show |= f.performCreateOptionsMenu(menu, inflater);
        }
        return show;
    }

    boolean dispatchPrepareOptionsMenu(Menu menu) {
        boolean show = false;
        for (Fragment f : new ArrayList<>(mAdded)) {
            show |= f.performPrepareOptionsMenu(menu);
        }
        return show;
    }

    boolean dispatchOptionsItemSelected(MenuItem item) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (f.performOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    boolean dispatchContextItemSelected(MenuItem item) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            if ((f.onContextItemSelected(item)
                    || (f.mChildFragmentManager != null && f.mChildFragmentManager.dispatchContextItemSelected(item)))) {
                return true;
            }
        }
        return false;
    }

    void dispatchConfigurationChanged(android.content.res.Configuration newConfig) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onConfigurationChanged(newConfig);
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchConfigurationChanged(newConfig);
            }
        }
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onLowMemory();
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchLowMemory();
            }
        }
    }
}
