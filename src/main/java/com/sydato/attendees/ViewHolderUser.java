package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.User;

/**
 * A row showing one user; the whole row is clickable.
 */
public class ViewHolderUser extends RecyclerView.ViewHolder {

    protected final AttendeeItemView row;
    private final View keyline;

    public ViewHolderUser(ViewGroup parent) {
        this(parent, R.layout.view_attendee_item);
    }

    protected ViewHolderUser(ViewGroup parent, @LayoutRes int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        row = (AttendeeItemView) itemView;
        keyline = itemView.findViewById(R.id.keyline);
    }

    /**
     * The keyline under the row shows when the next row has the same header, or the row is the
     * last one and the list wants a closing keyline.
     */
    public void configure(AttendeeItemView.ItemActionListener itemActionListener, View.OnClickListener onClickListener,
                          User user, boolean keyline, boolean lastKeyline) {
        row.setItem(user);
        itemView.setOnClickListener(onClickListener);
        this.keyline.setVisibility(keyline || lastKeyline ? View.VISIBLE : View.GONE);
    }
}
