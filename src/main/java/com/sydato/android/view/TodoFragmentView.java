/*
 * Backs the to-do screen with a single list that is shared with its adapter. updateItems replaces
 * that list's contents and toggles the empty view. Each row is a checkbox that writes its
 * completion state straight to the item, and clearCompleted hides the completed items and then
 * syncs once.
 */
package com.sydato.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.util.TodoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The to-do list: one checkbox row per item (checking completes it), and an add button shown while
 * the list is empty.
 */
public class TodoFragmentView {

    public interface AddTodoButtonListener {
        void onAddNewButtonClick();
    }

    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * reassigned.
     */
    private final List<TodoItemWrapper> items = new ArrayList<>();
    private final ArrayAdapter<TodoItemWrapper> adapter;
    private final View emptyView;

    public TodoFragmentView(View view, final AddTodoButtonListener listener) {
        ListView listView = view.findViewById(R.id.todoList);
        emptyView = view.findViewById(R.id.todoEmpty);
        // The listener is called without a null check, so the constructor needs a non-null one or
        // a click throws.
        view.findViewById(R.id.todoAddButton).setOnClickListener(v -> listener.onAddNewButtonClick());
        adapter = new ArrayAdapter<TodoItemWrapper>(view.getContext(), R.layout.todo_row, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckBox row = (CheckBox) super.getView(position, convertView, parent);
                final TodoItemWrapper item = getItem(position);
                // Clears the old listener first, because a recycled row still carries the previous
                // item's listener and setChecked would otherwise mark that item complete or not.
                row.setOnCheckedChangeListener(null);
                row.setText(item.getTitle());
                row.setChecked(item.isCompleted());
                row.setOnCheckedChangeListener((button, checked) -> item.setCompleted(checked));
                return row;
            }
        };
        listView.setAdapter(adapter);
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    /**
     * Hides the completed items and syncs once; the caller reloads the list.
     */
    public void clearCompleted() {
        for (TodoItemWrapper item : items) {
            if (item.isCompleted()) {
                // Hides each item without syncing; the single syncUp after the loop sends all the
                // changes at once.
                item.setHiddenNoSync(true);
            }
        }
        // emptyView only supplies a Context here.
        TodoUtil.syncUp(emptyView.getContext(), BaseSessionState.getInstance());
    }

    public void updateItems(List<TodoItemWrapper> newItems) {
        items.clear();
        items.addAll(newItems);
        adapter.notifyDataSetChanged();
        // Toggled after every update, so the empty view appears only while the list holds no
        // items.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
