package com.sydato.ui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * A spinner of strings built in code, which may never be laid out: a click opens its choices in a
 * dialog, and picking one selects it and tells the listener at once. With notifyOnReselect the
 * listener also hears a pick of the item already selected (a one-item spinner used as a menu).
 */
public class ComponentSpinner extends Spinner {

    public enum SpinnerMode {
        DIALOG
    }

    private final List<String> items;
    private OnItemSelectedListener listener;
    private boolean notifyOnReselect;
    private AlertDialog dialog;

    public ComponentSpinner(Context context, SpinnerMode mode, List<String> items) {
        super(context, MODE_DIALOG);
        this.items = items;
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, items));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener, boolean notifyOnReselect) {
        this.listener = listener;
        this.notifyOnReselect = notifyOnReselect;
    }

    @Override
    public boolean performClick() {
        dialog = new AlertDialog.Builder(getContext())
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        select(which);
                        d.dismiss();
                    }
                })
                .create();
        dialog.show();
        return true;
    }

    private void select(int position) {
        boolean changed = position != getSelectedItemPosition();
        setSelection(position);
        if (listener != null && (changed || notifyOnReselect)) {
            listener.onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
