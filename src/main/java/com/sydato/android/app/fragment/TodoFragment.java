package com.sydato.android.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.view.TodoFragmentView;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemBuilder;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListGetter;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.sync.messaging.MessageManager;
import com.sydato.ui.util.DrawableUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TodoFragment extends GuideFragment implements MessageListener, TodoFragmentView.AddTodoButtonListener {

    // tag used to set and find dialog fragment in default fragmentManager
    private static final String TAG_DIALOG = "TAG_DIALOG";

    private static final String TAG = TodoFragment.class.getCanonicalName();

    /**
     * Created once in setSessionAndList and reused for building new items.
     */
    private DaoSession daoSession;

    /**
     * Loaded once for the guide and read by refreshList and by the dialog listener when building
     * items.
     */
    private TodoList todoList;

    private MessageManager messageManager;

    private TodoFragmentView fragmentView;

    private TodoDialogFragment dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todo, container, false);
        fragmentView = new TodoFragmentView(view, this);

        // in case the device has been rotated, the dialog may have already been shown, therefore get the fragment and add required listener
        dialog = (TodoDialogFragment)getFragmentManager().findFragmentByTag(TAG_DIALOG);
        // dialog has not been added yet, hence create it
        if (dialog == null) {
            dialog = TodoDialogFragment.newInstance(null, null);
        }
        // The listener is attached each time the view is created, whether the dialog was found by
        // tag or newly made.
        dialog.setListener(new TodoDialogListener(getActivity()));

        return view;
    }

    public void onResume() {
        super.onResume();
        setSessionAndList();
        refreshList();

        registerToMessageManager();
    }

    /**
     * The clear-completed entry is present only while the view has items; the findItem checks keep
     * it from being added twice or removed when absent.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if(fragmentView.hasItems()) {
            if(menu.findItem(R.id.clear_compelted_todo) == null) {
                addClearCompletedToMenu(menu);
            }
        } else if(menu.findItem(R.id.clear_compelted_todo) != null) {
            menu.removeItem(R.id.clear_compelted_todo);
        }
    }

    /**
     * Adds only the add entry; the clear-completed entry is managed in onPrepareOptionsMenu.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        addNewTodoToMenu(menu);
    }

    private void addNewTodoToMenu(Menu menu) {
        // Group 200 and order 0, with an icon tinted for the navigation bar and always shown as an
        // action.
        MenuItem addItem = menu.add(200, R.id.add_new_todo, 0, getString(R.string.ADD_NEW));
        MenuItemCompat.setShowAsAction(addItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        addItem.setIcon(DrawableUtil.tint(getContext(),R.drawable.ic_add_24, R.color.navbar_icon_primary));
    }

    private void addClearCompletedToMenu(Menu menu) {
        MenuItem clearItem = menu.add(300, R.id.clear_compelted_todo, 0, getString(R.string.TODO_CLEAR_COMPLETED));
        MenuItemCompat.setShowAsAction(clearItem, MenuItemCompat.SHOW_AS_ACTION_NEVER);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.add_new_todo) {
            onAddNewButtonClick();
        } else if (itemId == R.id.clear_compelted_todo) {
            clearCompleted();
        }
        // Delegates to super after handling either item, so the returned value comes from the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAddNewButtonClick() {
        // The dialog is shown under TAG_DIALOG so onCreateView can find it again after rotation.
        if (dialog != null) {
            dialog.show(getFragmentManager(), TAG_DIALOG);
        }
    }

    private void clearCompleted() {
        fragmentView.clearCompleted();
        refreshList();
    }

    private void refreshList() {
        List<TodoItem> todoItemList = todoList.getActiveTodoItemList();
        List<TodoItemWrapper> todoItemWrapperList = new ArrayList<>();
        for (TodoItem todoItem : todoItemList) {
            todoItemWrapperList.add(new TodoItemWrapper(getActivity(),
                    BaseSessionState.getInstance(), todoList, todoItem));
        }
        Collections.sort(todoItemWrapperList);
        fragmentView.updateItems(todoItemWrapperList);
    }

    /**
     * Both objects are created only when null, so later resumes reuse the same session and list.
     */
    private void setSessionAndList() {

        if(daoSession == null) {
            daoSession = new GuidebookDatabase(getActivity()).newAppSession();
        }
        if(todoList == null) {
            todoList = new TodoListGetter(getActivity(), daoSession, getGuide().getGuideId()).get();
        }
    }


    /**
     * Any message on a registered channel reloads the whole list.
     */
    public void onMessage() {
        refreshList();
    }

    /**
     * The manager is created once and reused; the same five channel names are unregistered in
     * unregisterToMessageManager.
     */
    private void registerToMessageManager() {
        if (messageManager == null) {
            messageManager = new BroadcastMessageManager(getActivity());
        }

        messageManager.registerListener("ITEM", this);
        messageManager.registerListener("CONTENT", this);
        messageManager.registerListener("RANK", this);
        messageManager.registerListener("LIST", this);
        messageManager.registerListener("DETAILS", this);

    }

    @Override
    public void onPause() {
        // Runs before super.onPause; messageManager is non-null here because onResume always
        // creates it first.
        unregisterToMessageManager();
        super.onPause();
    }

    private void dismiss() {
        try {
            // Dismisses only when the dialog is attached and showing.
            if (dialog != null) {
                if (dialog.isAdded() && dialog.isVisible()) {
                    dialog.dismiss();
                }
            }
        } catch (IllegalStateException e) {
            // the dismiss() method causes a rare crash when rotating the device and the activity has been onPaused
            Log.e(TAG, "IllegalStateException when rotating device and the dialog is shown");
        }
    }

    private void unregisterToMessageManager() {
        messageManager.unregisterListener("ITEM", this);
        messageManager.unregisterListener("CONTENT", this);
        messageManager.unregisterListener("RANK", this);
        messageManager.unregisterListener("LIST", this);
        messageManager.unregisterListener("DETAILS", this);
    }

    private class TodoDialogListener implements YesNoDialogFragment.YesNoListener {

        private final Activity activity;

        public TodoDialogListener(Activity activity) {

            this.activity = activity;
        }

        @Override
        public void onPositive() {
            // Only non-empty text creates an item; empty text shows a toast, and the dialog is
            // dismissed in both cases.
            if (!TextUtils.isEmpty(dialog.getPoiText())) {
                TodoItem todoItem = new TodoItemBuilder().setTodoList(todoList).setTitle(dialog.getPoiText()).build(activity, daoSession);
                trackTodoCreated(todoItem);
                refreshList();
                // The item is built and the list refreshed locally before syncing, and the text is
                // reset so the next opening starts blank.
                TodoUtil.syncUp(activity, BaseSessionState.getInstance());
                dialog.resetText();
            } else {
                Toast.makeText(activity, R.string.TODO_CAN_NOT_BE_NULL, Toast.LENGTH_SHORT).show();
            }

            dismiss();
        }

        @Override
        public void onNegative() {
            dismiss();
        }
    }

    private void trackTodoCreated(TodoItem todoItem) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("TodoCreated")
                .addProperty("guide_id", getGuide().getGuideId())
                .addProperty("content_id", todoItem.getId())
                .addProperty("content_type", "Custom")
                .build(),
                GlobalsUtil.GUIDE_OWNER_ID);
    }
}
