// Stand-in for com.google.android.material.snackbar.Snackbar (Material Components): a short message bar (text and
// an action button), added at the bottom of the nearest CoordinatorLayout or window content, dismissed after its
// duration; one shows at a time.
package com.google.android.material.snackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Snackbar current;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final TextView messageView;
    private final Button actionView;
    private int duration;
    private boolean shown;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private Snackbar(ViewGroup parent) {
        this.parent = parent;
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);
        view.setPadding(2 * pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setId(com.sydato.android.R.id.snackbar_text);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        actionView = new Button(context);
        actionView.setId(com.sydato.android.R.id.snackbar_action);
        actionView.setVisibility(View.GONE);
        view.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        Snackbar snackbar = new Snackbar(parent);
        snackbar.setText(text);
        snackbar.setDuration(duration);
        return snackbar;
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View v = view;
        while (v != null) {
            if (v instanceof CoordinatorLayout) {
                return (ViewGroup) v;
            }
            if (v instanceof FrameLayout) {
                if (v.getId() == android.R.id.content) {
                    return (ViewGroup) v;
                }
                fallback = (ViewGroup) v;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return fallback;
    }

    public Snackbar setText(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public Snackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        actionView.setTextColor(color);
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        if (current != null && current != this) {
            current.hide();
        }
        current = this;
        if (!shown) {
            shown = true;
            FrameLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            parent.addView(view, lp);
        }
        HANDLER.removeCallbacks(timeout);
        if (duration != LENGTH_INDEFINITE) {
            HANDLER.postDelayed(timeout, duration == LENGTH_SHORT ? SHORT_DURATION_MS
                    : duration == LENGTH_LONG ? LONG_DURATION_MS : duration);
        }
    }

    public void dismiss() {
        hide();
    }

    /**
     * The bar is removed from its parent at once here, whereas Material Components first animates
     * it sliding out.
     */
    private void hide() {
        HANDLER.removeCallbacks(timeout);
        if (current == this) {
            current = null;
        }
        if (!shown) {
            return;
        }
        shown = false;
        parent.removeView(view);
    }

    public boolean isShown() {
        return shown;
    }

}
