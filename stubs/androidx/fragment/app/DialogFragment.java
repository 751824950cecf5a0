// Stand-in for androidx.fragment.app.DialogFragment (AndroidX Fragment library): a fragment that shows its
// view in a Dialog, which it shows while started and dismisses when removed.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_NO_TITLE = 1;
    public static final int STYLE_NO_FRAME = 2;
    public static final int STYLE_NO_INPUT = 3;

    private int mStyle = STYLE_NORMAL;
    private int mTheme;
    private boolean mCancelable = true;
    /**
     * No setter exists here, so a dialog is always used, whereas the library's
     * setShowsDialog(false) lets the fragment act as a plain one.
     */
    private boolean mShowsDialog = true;
    private Dialog mDialog;
    private boolean mDismissed = true;
    private boolean mViewDestroyed;

    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    public int show(FragmentTransaction transaction, String tag) {
        mDismissed = false;
        transaction.add(this, tag);
        return transaction.commit();
    }

    public void dismiss() {
        dismissInternal();
    }

    private void dismissInternal() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mViewDestroyed = true;
        if (getFragmentManager() != null) {
            // Removal is always a new transaction committed allowing state loss, and an entry from
            // show(FragmentTransaction) is never popped; the library's dismiss() uses commit(),
            // which throws after state is saved, and pops that back stack entry instead.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setStyle(int style, int theme) {
        mStyle = style;
        if (mStyle == STYLE_NO_FRAME || mStyle == STYLE_NO_INPUT) {
            mTheme = android.R.style.Theme_Panel;
        }
        if (theme != 0) {
            mTheme = theme;
        }
    }

    public int getTheme() {
        return mTheme;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    public boolean getShowsDialog() {
        return mShowsDialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireActivity(), getTheme());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        if (!mShowsDialog) {
            return super.onGetLayoutInflater(savedInstanceState);
        }
        if (mDialog == null) {
            mDialog = onCreateDialog(savedInstanceState);
            if (mStyle == STYLE_NO_FRAME || mStyle == STYLE_NO_TITLE || mStyle == STYLE_NO_INPUT) {
                mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            }
        }
        return (LayoutInflater) mDialog.getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        mDismissed = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mShowsDialog || mDialog == null) {
            return;
        }
        View view = getView();
        if (view != null) {
            if (view.getParent() != null) {
                throw new IllegalStateException("DialogFragment can not be attached to a container view");
            }
            mDialog.setContentView(view);
        }
        mDialog.setOwnerActivity(requireActivity());
        mDialog.setCancelable(mCancelable);
        mDialog.setOnCancelListener(this);
        mDialog.setOnDismissListener(this);
        mViewDestroyed = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialog != null) {
            mViewDestroyed = false;
            mDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDialog != null) {
            mViewDestroyed = true;
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
            if (!mDismissed) {
                onDismiss(mDialog);
            }
            mDialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDismissed = true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!mViewDestroyed) {
            dismissInternal();
        }
    }
}
