// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog (Material Components): a full-window dialog
// whose content sits in a bottom sheet (id design_bottom_sheet, with a BottomSheetBehavior) over a touch_outside
// view that cancels it; the dialog cancels when the sheet is hidden.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomSheetDialog extends AppCompatDialog {

    private BottomSheetBehavior<FrameLayout> behavior;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public BottomSheetDialog(Context context) {
        this(context, 0);
    }

    public BottomSheetDialog(Context context, int theme) {
        // A theme of 0 is passed straight on here, whereas Material Components first resolves it
        // to the theme's bottomSheetDialogTheme or its own default bottom sheet dialog theme.
        super(context, theme);
        supportRequestWindowFeature();
    }

    private void supportRequestWindowFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(wrapInBottomSheet(layoutResId, null, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapInBottomSheet(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapInBottomSheet(0, view, params));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
        if (behavior != null) {
            behavior.setHideable(cancelable);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
    }

    private View wrapInBottomSheet(int layoutResId, View view, ViewGroup.LayoutParams params) {
        Context context = getContext();
        CoordinatorLayout coordinator = new CoordinatorLayout(context);
        coordinator.setId(com.sydato.android.R.id.coordinator);

        View touchOutside = new View(context);
        touchOutside.setId(com.sydato.android.R.id.touch_outside);
        touchOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable && isShowing() && canceledOnTouchOutside) {
                    cancel();
                }
            }
        });
        coordinator.addView(touchOutside, new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout bottomSheet = new FrameLayout(context);
        bottomSheet.setId(com.sydato.android.R.id.design_bottom_sheet);
        CoordinatorLayout.LayoutParams sheetParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        behavior = new BottomSheetBehavior<>();
        behavior.setHideable(cancelable);
        behavior.dialogCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View sheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    cancel();
                }
            }

            @Override
            public void onSlide(View sheet, float slideOffset) {
            }
        };
        sheetParams.setBehavior(behavior);
        coordinator.addView(bottomSheet, sheetParams);

        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }
        return coordinator;
    }
}
