package com.sydato.android.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.android.view.RelativeLayoutWithCheckedState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemContentDao;
import com.sydato.persistence.TodoItemDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

abstract public class PoiAdapter extends CheckableAdapter{

    /**
     * Single cursor shared by every read; getItem moves its position, so any call that reads a
     * row, such as getItemId or isChecked, repositions it.
     */
    protected Cursor cursor;
    /**
     * Last term passed to search or refresh. Null or empty means no search, which makes
     * setSubtitle show the label instead of the snippet.
     */
    protected String currentSearchTerm = null;

    /**
     * Holds POI ids, not positions, so a check follows its POI when search or refresh swaps the
     * cursor.
     */
    protected Set<Long> checkedPoi;
    protected Set<Long> poiIdsInTodo;

    protected final String guideId;
    protected GuideDatabase db;
    protected PoiQuery poiQuery;

    protected final LayoutInflater inflater;
    protected Context context;

    protected GuideBundle bundle;

    /**
     * Computed once per query by the database, not per row; subclasses use it to decide whether
     * thumbnails are drawn at all.
     */
    protected boolean thumbnailsExist;

    public int taskToRemove = 0;
    public int taskToAdd = 0;

    public PoiAdapter(final Context context, final String guideId, GuideDatabase db, PoiQuery poiQuery, GuideBundle bundle, ActionModeListener actionModeListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // The first cursor is queried with no search term.
        this.cursor = db.queryGuidePois(poiQuery, null);

        this.thumbnailsExist = db.queryGuidePoisThumbnailsExist(poiQuery);
        this.guideId = guideId;
        this.db = db;
        this.poiQuery = poiQuery;
        this.checkedPoi = new HashSet<>();
        // Must stay after context and guideId are assigned, because getTodoHashSet builds its
        // session from context and filters by guideId.
        this.poiIdsInTodo = getTodoHashSet();
        this.bundle = bundle;

        this.actionModeListener = actionModeListener;
    }

    /**
     * Reads the row the cursor currently points at, so callers must position it first. The snippet
     * column is optional: getColumnIndex gives -1 when the query has none, and the snippet is then
     * null. The other columns are read unconditionally. addToDo is true only when the column holds
     * 1.
     */
    private PoiItem cursorToPoiItem() {
        Long poiId = cursor.getLong(cursor.getColumnIndex("id"));
        String poiName = cursor.getString(cursor.getColumnIndex("name"));
        String poiLabel = cursor.getString(cursor.getColumnIndex("label"));
        int index = cursor.getColumnIndex("snippet");
        String poiSnippet = index == -1 ? null : cursor.getString(index);
        String poiThumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        boolean poiAddToDo = (cursor.getInt(cursor.getColumnIndex("addToDo")) == 1);
        return new PoiItem(poiId, poiName, poiLabel, poiSnippet, poiThumbnail, poiAddToDo);
    }

    /**
     * Returns the id query parameter of the attachment URL, so a query of id=42 gives the string
     * 42. A null URL, or one without that parameter, gives null.
     */
    private String getPoiIdFromUrl(String url) {
        if (url == null)
            return null;
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("id");
    }

    private Set<Long> getTodoHashSet() {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        QueryBuilder<TodoItem> todoItemQuery = session.getTodoItemDao().queryBuilder();

        todoItemQuery.where(
                todoItemQuery.and(TodoItemDao.Properties.TodoListId.eq(guideId)
                        , TodoItemDao.Properties.Hidden.eq(false)),
                new WhereCondition[0]
        );
        List<TodoItem> todoItems = todoItemQuery.list();

        List<String> todoContentIds = new ArrayList<>();
        for(TodoItem item: todoItems) {
            todoContentIds.add(item.getId());
        }

        QueryBuilder<TodoItemContent> todoItemContentQuery = session.getTodoItemContentDao().queryBuilder();
        todoItemContentQuery.where(TodoItemContentDao.Properties.Id.in(todoContentIds), new WhereCondition[0]);
        List<TodoItemContent> todoItemContents = todoItemContentQuery.list();

        Set<Long> activePoiIdSet = new HashSet<>();
        for(TodoItemContent item: todoItemContents) {
            String activePoiId = getPoiIdFromUrl(item.getAttachmentUrl());
            if (activePoiId != null) {
                activePoiIdSet.add(Long.valueOf(activePoiId));
            }
        }

        return activePoiIdSet;
    }

    /**
     * The new cursor is installed before the old one is closed, so the adapter never holds a
     * closed cursor. An old cursor that is null or already closed is left alone.
     */
    private void replaceCursor(final Cursor cursor, final String searchTerm) {
        currentSearchTerm = searchTerm;
        final Cursor original = this.cursor;
        this.cursor = cursor;

        if (original != null && !original.isClosed()) {
            original.close();
        }
    }

    private void setCheckedAttribute(int position, ItemView view) {
        final boolean checked = isChecked(position);
        if (checked) {
            view.row.setStateChecked(true);
        } else {
            view.row.setStateChecked(false);
        }
    }

    private void setContentDesc(final PoiItem poiItem, final ItemView view) {
        view.view.setContentDescription(poiItem.getPoiName());
    }

    /**
     * A snippet replaces the label only while a search term is active and the row has a snippet,
     * and it is parsed as HTML. Otherwise the label is shown, and an empty label hides the view
     * with GONE so it takes no space.
     */
    private void setSubtitle(final PoiItem poiItem, final ItemView view) {
        if (TextUtils.isEmpty(currentSearchTerm) || TextUtils.isEmpty(poiItem.getSnippet())) {
            final String label = poiItem.getPoiLabel();
            final boolean hasLabel = !TextUtils.isEmpty(label);
            view.label.setVisibility(hasLabel ? View.VISIBLE : View.GONE);
            view.label.setText(label);
        } else {
            view.label.setText(Html.fromHtml(poiItem.getSnippet()));
            view.label.setVisibility(View.VISIBLE);
        }
    }

    private void setTitle(final ItemView view, final String poiName) {
        view.title.setText(poiName);
    }

    public void addPoiIdToTodoSet(long poiId) {
        poiIdsInTodo.add(poiId);
    }

    /**
     * Every part of the row is set on each bind, since a recycled view still carries the previous
     * row's state.
     */
    protected void bindView(final int position, final ItemView view) {
        final PoiItem poiItem = getItem(position);
        setTitle(view, poiItem.getPoiName());
        setCheckedAttribute(position, view);
        setCheckmarkVisibility(poiItem, view);
        setSubtitle(poiItem, view);
        setThumbnail(poiItem, view);
        setContentDesc(poiItem, view);
    }

    abstract protected View createView(final ViewGroup parent);

    /**
     * Precondition: the position is not already checked. Adding an id twice leaves the set
     * unchanged but still bumps a counter; toggleCheck keeps check and uncheck paired.
     */
    @Override
    public void check(int position) {
        checkedPoi.add(getItemId(position));
        if (isTodoAdded(getItemId(position))) {
            taskToRemove++;
        } else {
            taskToAdd++;
        }
    }

    @Override
    public void clearChecked() {
        checkedPoi.clear();
        taskToAdd = 0;
        taskToRemove = 0;
    }

    /**
     * Moves the shared cursor to the position and returns a new PoiItem built from that row on
     * every call.
     */
    @Override
    public PoiItem getItem(final int position) {
        cursor.moveToPosition(position);
        return cursorToPoiItem();
    }

    /**
     * Returns the live set, so changes made by the caller change the adapter's check state.
     */
    public Set<Long> getCheckedPois() {
        return checkedPoi;
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    /**
     * Builds a full PoiItem just to read its id, so each id lookup costs a cursor move and a row
     * read.
     */
    @Override
    public long getItemId(final int position) {
        return getItem(position).getPoiId();
    }

    protected Uri getThumbnailUri(final String id) {
        return TextUtils.isEmpty(id) ? null : bundle.getFileUri(id);
    }

    /**
     * Row views are created once through createView and then recycled. The ItemView holder is kept
     * in the view tag, so findViewById runs only when a row is created.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
            ItemView view = new ItemView(convertView);
            convertView.setTag(view);
        }
        bindView(position, (ItemView)convertView.getTag());
        return convertView;
    }

    @Override
    public boolean isChecked(int position) {
        return checkedPoi.contains(getItemId(position));
    }

    /**
     * Reloads the set from the database if it is null; otherwise answers from memory.
     */
    public boolean isTodoAdded(Long poiId) {
        if (poiIdsInTodo == null)
            poiIdsInTodo = getTodoHashSet();
        return poiIdsInTodo.contains(poiId);
    }

    /**
     * Return the number of checked items.
     */
    @Override
    public int numChecked() {
        return checkedPoi.size();
    }

    public void refresh(final String searchTerm) {
        replaceCursor(db.queryGuidePois(poiQuery, searchTerm), searchTerm);
        poiIdsInTodo = getTodoHashSet();
        this.thumbnailsExist = db.queryGuidePoisThumbnailsExist(poiQuery);
        notifyDataSetChanged();
    }

    public void removePoiIdFromTodoSet(long poiId) {
        poiIdsInTodo.remove(poiId);
    }

    public void search(final String searchTerm) {
        final Cursor cursor = TextUtils.isEmpty(searchTerm) ? db.queryGuidePois(poiQuery, null) : db.queryGuidePois(poiQuery, searchTerm);
        replaceCursor(cursor, searchTerm);
        notifyDataSetChanged();
    }

    @Override
    public void uncheck(int position) {
        checkedPoi.remove(getItemId(position));
        if (isTodoAdded(getItemId(position))) {
            taskToRemove--;
        } else {
            taskToAdd--;
        }
    }

    abstract protected void setCheckmarkVisibility(PoiItem poiItem, ItemView view);

    abstract protected void setThumbnail(final PoiItem poiItem, final ItemView view);

    /**
     * View holder that resolves each child of a row once, when the row is created.
     */
    protected static class ItemView {
        protected final View view;
        protected final ImageView thumbnail;
        protected final TextView title;
        protected final TextView label;
        protected final RelativeLayoutWithCheckedState row;
        protected final ImageView checkmark;


        protected ItemView(final View v) {
            this.view = v;
            this.thumbnail = (ImageView)view.findViewById(R.id.exhibitorThumbnail);
            this.title = (TextView)view.findViewById(R.id.exhibitorTitle);
            this.label = (TextView)view.findViewById(R.id.exhibitorBooth);
            this.row = (RelativeLayoutWithCheckedState)view.findViewById(R.id.poiRow);
            this.checkmark = (ImageView)view.findViewById(com.sydato.apps.viccc.android.R.id.myAlertImage);
        }

    }

}
