// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX Fragment library): a list of add/replace/
// remove/attach/detach operations that its FragmentManager applies, and reverses when popped from
// the back stack.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {

    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;
    private static final int OP_DETACH = 6;
    private static final int OP_ATTACH = 7;

    private static class Op {
        final int cmd;
        final Fragment fragment;
        final ArrayList<Fragment> removed = new ArrayList<>();

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    boolean mAddToBackStack;
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return doAdd(0, fragment, tag, OP_ADD);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return doAdd(containerViewId, fragment, null, OP_ADD);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return doAdd(containerViewId, fragment, tag, OP_ADD);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        return doAdd(containerViewId, fragment, tag, OP_REPLACE);
    }

    private FragmentTransaction doAdd(int containerViewId, Fragment fragment, String tag, int cmd) {
        if (tag != null) {
            if (fragment.mTag != null && !tag.equals(fragment.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment);
            }
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.mFragmentId != 0 && fragment.mFragmentId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment);
            }
            fragment.mFragmentId = containerViewId;
            fragment.mContainerId = containerViewId;
        }
        mOps.add(new Op(cmd, fragment));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment));
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mOps.add(new Op(OP_DETACH, fragment));
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Op(OP_ATTACH, fragment));
        return this;
    }

    /**
     * The name is ignored in this stub; the library stores it on the back-stack entry so the entry
     * can be looked up or popped by name.
     */
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /**
     * Commit is the same as commitAllowingStateLoss here, because the stub keeps no saved-state
     * flag. The library's commit throws IllegalStateException once the host's state has been
     * saved.
     */
    public int commit() {
        return commitInternal();
    }

    public int commitAllowingStateLoss() {
        return commitInternal();
    }

    /**
     * The library's commitNow throws IllegalStateException when addToBackStack was called on the
     * transaction. This stub runs the transaction anyway, and run then pushes it onto the back
     * stack.
     */
    public void commitNow() {
        markCommitted();
        mManager.executeNow(this);
    }

    public void commitNowAllowingStateLoss() {
        commitNow();
    }

    private int commitInternal() {
        markCommitted();
        return mManager.enqueue(this);
    }

    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }

    // ---- applied by FragmentManager ----

    void apply() {
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(f);
                    break;
                case OP_REPLACE:
                    op.removed.clear();
                    for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                        if (old.mContainerId == f.mContainerId && old != f) {
                            op.removed.add(old);
                            mManager.removeFragment(old, mAddToBackStack);
                        }
                    }
                    if (!mManager.mAdded.contains(f)) {
                        mManager.addFragment(f);
                    }
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(f, mAddToBackStack);
                    break;
                case OP_DETACH:
                    mManager.detachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.attachFragment(f);
                    break;
                default:
                    break;
            }
        }
    }

    void reverse() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.removeFragment(f, false);
                    break;
                case OP_REPLACE:
                    mManager.removeFragment(f, false);
                    for (Fragment old : op.removed) {
                        mManager.addFragment(old);
                    }
                    break;
                case OP_REMOVE:
                    mManager.addFragment(f);
                    break;
                case OP_DETACH:
                    mManager.attachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.detachFragment(f);
                    break;
                default:
                    break;
            }
        }
    }
}
