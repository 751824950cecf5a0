/*
 * Backs a RecyclerView of users and incoming-request rows, with sticky section headers and a
 * category lookup for a fast scroller. Two lists are kept: itemListAll holds every loaded item,
 * and itemList holds the displayed rows, which is either a copy of itemListAll or the search
 * result buffer. Each add, change and remove edits both lists, then notifies RecyclerView and
 * reports the displayed users to the loading listener. setAllItems and search both end in
 * onFinishedSettingAllItems, which can append a placeholder row with a null object, so a single
 * null row means the list is empty. Header ids come from getHeaderId and are turned back into text
 * by positionToHeaderString.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.materialscroller.CategoryProvider;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must supply the empty-state layout, and may change the view type given to loaded
 * users, the search result holder and when the empty row is shown.
 */
public abstract class UserRecyclerViewAdapter<T extends User> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<UserRecyclerViewAdapter.StickyHeaderViewHolder>, CategoryProvider {
    protected static final int HEADER_ID_NO_HEADER = -1;
    protected static final int HEADER_ID_INCOMING_REQUEST = 0;
    protected static final int HEADER_ID_OTHER = 10;
    protected static final int HEADER_ID_SEARCH_ATTENDEES = 11;
    protected static final int HEADER_ID_SEARCH_COMPANIES = 12;
    protected static final int HEADER_ID_SEARCH_TITLES = 13;
    /**
     * Letter headers use the character code plus this offset, so every letter id is at least 14
     * and never collides with the fixed ids -1 to 13. For example, 'S' (83) becomes 97.
     */
    protected static final int HEADER_ALPHABET_OFFSET = 14;

    protected boolean showAlphabetHeaders;
    protected StickyRecyclerHeadersDecoration headerDecor;
    protected LayoutInflater inflater;
    protected Context context;
    protected View.OnClickListener onClickListener;
    protected AttendeeItemView.ItemActionListener itemActionListener;
    /**
     * The rows RecyclerView shows; every position argument and notify call refers to this list.
     */
    protected List<AttendeeAdapterItem> itemList = new ArrayList<AttendeeAdapterItem>();
    /**
     * The full unfiltered set. search and setAllItems rebuild itemList from it, so edits made only
     * to itemList are lost on the next empty search.
     */
    protected List<AttendeeAdapterItem> itemListAll = new ArrayList<AttendeeAdapterItem>();
    /**
     * A reused buffer for search matches. While a query is active, itemList is this same object,
     * so edits to itemList also change it.
     */
    protected List<AttendeeAdapterItem> itemListSearchFiltered = new ArrayList<AttendeeAdapterItem>();
    private String connectionMethod;
    protected LoadingFinishedListener loadingFinishedListener;

    /**
     * Caches the header letter per user, matched by equals and hashCode. Entries are only ever
     * added, so a user keeps the first letter computed for it for as long as it compares equal.
     */
    private Map<User,Character> lastNameMap = new HashMap<User, Character>();

    public UserRecyclerViewAdapter(Context context, View.OnClickListener onClickListener, String connectionMethod) {
        initialize(context, onClickListener, false, connectionMethod);
    }

    public UserRecyclerViewAdapter(Context context, View.OnClickListener onClickListener, boolean showAlphabeticalHeaders, String connectionMethod) {
        initialize(context, onClickListener, showAlphabeticalHeaders, connectionMethod);
    }

    /**
     * Both constructors run this; the header decoration needs the adapter, so it is created here
     * rather than at field declaration.
     */
    private void initialize(Context context, View.OnClickListener onClickListener, boolean showAlphabeticalHeaders, String connectionMethod) {
        this.context = context;
        this.connectionMethod = connectionMethod;
        inflater = LayoutInflater.from(context);
        this.onClickListener = onClickListener;
        headerDecor = new StickyRecyclerHeadersDecoration(this);
        showAlphabetHeaders = showAlphabeticalHeaders;
        if (showAlphabetHeaders) {
            // Only onChanged, which is fired by notifyDataSetChanged, clears the decoration's
            // cached headers. Item and range notifications leave the cache as it is.
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headerDecor.invalidateHeaders();
                }
            });
        }
    }

    /**
     * Maps a row to a section id: fixed ids for request and search sections, letter ids for user
     * rows when alphabet headers are on, and -1 otherwise. Rows with equal ids share one sticky
     * header.
     */
    @Override
    public long getHeaderId(int position) {
        switch (getItemViewType(position)) {
            // Incoming request rows and their controls share one header
            case AttendeeAdapterItem.NO_INCOMING_REQUESTS:
            case AttendeeAdapterItem.INCOMING_REQUEST:
            case AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL:
            case AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS:
                return HEADER_ID_INCOMING_REQUEST;
            case AttendeeAdapterItem.USER:
            case AttendeeAdapterItem.ATTENDEE:
            case AttendeeAdapterItem.CONNECTION: {
                T attendee = getItem(position);
                if (this.showAlphabetHeaders) {
                    // A row with no user or an empty last name gets no header, so it joins no
                    // letter section.
                    if(attendee == null || TextUtils.isEmpty(attendee.getLastName())) {
                        return HEADER_ID_NO_HEADER;
                    }else {
                        if(!lastNameMap.containsKey(attendee)) {
                            char headerChar = UserUtil.getLastName(attendee).toUpperCase().charAt(0);
                            lastNameMap.put(attendee, headerChar);
                        }
                        return lastNameMap.get(attendee) + HEADER_ALPHABET_OFFSET;
                    }
                } else {
                    return HEADER_ID_NO_HEADER;
                }
            }
            case AttendeeAdapterItem.SEARCH_RESULT_ATTENDEES:
                return HEADER_ID_SEARCH_ATTENDEES;
            case AttendeeAdapterItem.SEARCH_RESULT_COMPANIES:
                return HEADER_ID_SEARCH_COMPANIES;
            case AttendeeAdapterItem.SEARCH_RESULT_TITLES:
                return HEADER_ID_SEARCH_TITLES;
            default:
                return HEADER_ID_NO_HEADER;
        }
    }

    @Override
    public StickyHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The root view of this layout is cast straight to TextView, so the layout's root must be
        // a TextView.
        TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_component_row_header_refresh, parent, false);
        return new StickyHeaderViewHolder(textView);
    }

    public static class StickyHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        public StickyHeaderViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }
        public TextView getTextView() {
            return this.textView;
        }
    }

    @Override
    public void onBindHeaderViewHolder(final StickyHeaderViewHolder holder, final int position) {
        String categoryName = positionToHeaderString(position, false);
        if (holder.getTextView() != null) {
            holder.getTextView().setText(categoryName);
        }
    }

    /**
     * Only letter headers and the "#" header give text here; fixed sections return an empty string
     * because forAccessibility is true.
     */
    @Override
    public String getCategoryForPosition(int position) {
        return positionToHeaderString(position, true);
    }

    /**
     * Reverses getHeaderId. Letter ids become their character again, fixed ids become localized
     * titles unless forAccessibility is set, and -1 gives an empty string.
     */
    private String positionToHeaderString(int position, boolean forAccessibility) {
        String categoryName = "";
        switch ((int) getHeaderId(position)) {
            case HEADER_ID_NO_HEADER:
                break;
            case HEADER_ID_OTHER:
                categoryName = "#";
                break;
            case HEADER_ID_INCOMING_REQUEST:
                if (!forAccessibility) {
                    categoryName = context.getResources().getString(R.string.INCOMING_REQUESTS);
                }
                break;
            case HEADER_ID_SEARCH_ATTENDEES:
                if (!forAccessibility) {
                    categoryName = context.getResources().getString(R.string.ATTENDEE_SEARCH_ATTENDEES);
                }
                break;
            case HEADER_ID_SEARCH_COMPANIES:
                if (!forAccessibility) {
                    categoryName = context.getResources().getString(R.string.ATTENDEE_SEARCH_COMPANIES);
                }
                break;
            case HEADER_ID_SEARCH_TITLES:
                if (!forAccessibility) {
                    categoryName = context.getResources().getString(R.string.ATTENDEE_SEARCH_TITLES);
                }
                break;
            // Any id not listed above is treated as a letter id. For example, 97 - 14 = 83, which
            // is 'S'.
            default:
                int headerChar = (int) getHeaderId(position);
                categoryName = Character.toString((char) (headerChar - HEADER_ALPHABET_OFFSET));
                break;
        }
        return categoryName;
    }

    /**
     * Holder for placeholder rows; onBindViewHolder binds nothing to it.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Null entries in the list are skipped, and a null list is treated as empty. Each user is
     * wrapped with the view type the subclass chooses.
     */
    public void setAllItems(final List<T> attendees) {
        itemListAll.clear();
        if (attendees != null) {
            for (T user : attendees) {
                if (user != null) {
                    itemListAll.add(new AttendeeAdapterItem(user, getAttendeeAdapterItemViewType()));
                }
            }
        }

        // Clone this list so that it doesn't get modified when items are added or removed
        this.itemList = new ArrayList<>(itemListAll);

        // This may append an EMPTY row to itemList only, so itemListAll never holds the
        // placeholder.
        onFinishedSettingAllItems();
    }

    /**
     * Update the given user in the members list
     */
    public void updateUser(final User user) {
        // Every displayed row whose object equals the given user is rebuilt with the new instance
        // but keeps its view type. Matching rows in itemListAll are replaced as well, without
        // notification.
        if (user == null) {
            return;
        }

        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        // Replacements are collected first and applied after the loop, so itemList is not
        // modified during the for-each.
        Map<Integer,AttendeeAdapterItem> changedItemsMap = new HashMap<>();
        int currentIndex = 0;
        for (AttendeeAdapterItem currentItem : itemList) {
            if (currentItem != null && currentItem.getObject() != null &&
                    currentItem.getObject() instanceof User && currentItem.getObject().equals(user)) {
                User updatedUser = user;
                int viewType = currentItem.getViewType();

                AttendeeAdapterItem updatedItem = new AttendeeAdapterItem(updatedUser, viewType);

                changedItemsMap.put(currentIndex, updatedItem);
            }
            currentIndex++;
        }

        for (Map.Entry<Integer, AttendeeAdapterItem> entrySet : changedItemsMap.entrySet()) {
            itemList.set(entrySet.getKey(), entrySet.getValue());
            notifyItemChanged(entrySet.getKey());
        }
        for (int i = 0; i < itemListAll.size(); i++) {
            AttendeeAdapterItem allItem = itemListAll.get(i);
            if (allItem != null && allItem.getObject() != null &&
                    allItem.getObject() instanceof User && allItem.getObject().equals(user)) {
                itemListAll.set(i, new AttendeeAdapterItem(user, allItem.getViewType()));
            }
        }
        // The listener fires only when a displayed row changed; a match found only in itemListAll
        // does not trigger it.
        if (!changedItemsMap.isEmpty()) {
            onLoadingFinished();
        }

    }


    /**
     * Returns the live displayed list, not a copy. Changing it alters the adapter's rows without
     * notifying RecyclerView.
     */
    public List<AttendeeAdapterItem> getAllItems() {
        return itemList;
    }

    public List<User> getAllUsers() {
        return getAllUsers(false);
    }

    /**
     * The result has one entry per displayed row, in the same positions. An entry is null for rows
     * without an object, for objects that are not User, and for incoming requests when noRequests
     * is true. For example, rows [EMPTY placeholder, user A] give [null, A].
     */
    public List<User> getAllUsers(boolean noRequests) {
        ArrayList<User> users = new ArrayList<>();

        for (AttendeeAdapterItem item : itemList) {
            if(item != null && item.getObject() != null && !(noRequests && item.getViewType() == AttendeeAdapterItem.INCOMING_REQUEST))
                users.add(item.getObject() instanceof User ? (User) item.getObject() : null);
            else
                users.add(null);
        }

        return users;
    }

    public void addItem(T user, int viewType) {
        // When the only row is the empty-state placeholder and nothing is loaded, the placeholder
        // is removed first, so the new user lands at position 0.
        if (itemListAll.isEmpty() && getItemCount() == 1 && getItem(0) == null) {
            itemList.clear();
            notifyItemRemoved(0);
        }
        addItem(user, viewType, itemList.size());
    }

    public void addItem(T user, int viewType,int position) {
        addItem(new AttendeeAdapterItem(user, viewType), position);
    }

    /**
     * The same index is used in both lists, which keeps them aligned only while itemList mirrors
     * itemListAll. An index outside itemListAll throws.
     */
    public void addItem(AttendeeAdapterItem item, int position) {
        itemListAll.add(position, item);
        if (itemList != null) {
            itemList.add(position, item);
            notifyItemInserted(position);
            onLoadingFinished();
        }
    }

    public void addItems(List<AttendeeAdapterItem> itemListAll, int position) {
        // The parameter hides the field of the same name. A position equal to the row count is
        // rejected, so this call can insert items before existing rows but never append them. For
        // example, with 5 rows, position 5 does nothing.
        if (itemListAll == null || itemListAll.isEmpty() || position >= getItemCount()) {
            return;
        }
        // Each item goes to position + i, so the inserted block keeps its order.
        for (int i = 0; i < itemListAll.size(); i++) {
            this.itemListAll.add(position + i, itemListAll.get(i));
            if (itemList != null) {
                itemList.add(position + i, itemListAll.get(i));
            }
        }
        if (itemList != null) {
            notifyItemRangeInserted(position, itemListAll.size());
            onLoadingFinished();
        }

    }

    public void changeItem(T user, int viewType,int position) {
        changeItem(new AttendeeAdapterItem(user, viewType), position);
    }

    /**
     * A remove followed by an add at the same index replaces the item. The position must exist in
     * itemListAll, or the remove throws.
     */
    public void changeItem(AttendeeAdapterItem item, int position) {
        itemListAll.remove(position);
        itemListAll.add(position, item);
        if (itemList != null) {
            itemList.remove(position);
            itemList.add(position, item);
        }
        notifyItemChanged(position);
        onLoadingFinished();
    }

    /**
     * itemListAll is trimmed without a bounds check, while the displayed list is trimmed, and
     * observers notified, only if the position is in range.
     */
    public void removeItem(int position) {
        itemListAll.remove(position);
        if (itemList != null && (position < itemList.size())) {
            itemList.remove(position);
            notifyItemRemoved(position);
            onLoadingFinished();
        }
    }

    /**
     * Removes every item equal to the user from both lists.
     */
    public void removeItem(T user) {
        if (user == null) {
            return;
        }
        Iterator<AttendeeAdapterItem> itAll = itemListAll.iterator();
        while (itAll.hasNext()) {
            AttendeeAdapterItem item = itAll.next();
            if (item != null && item.getObject() != null &&
                    item.getObject() instanceof User && item.getObject().equals(user)) {
                itAll.remove();
            }
        }
        // index counts only the rows kept so far, so each notified position matches RecyclerView's
        // list after the earlier removals. For example, with rows A, B, B, removing B notifies
        // position 1 twice. The listener fires once per removed row.
        int index = 0;
        Iterator<AttendeeAdapterItem> itFiltered = itemList.iterator();
        while (itFiltered.hasNext()) {
            AttendeeAdapterItem item = itFiltered.next();
            if (item != null && item.getObject() != null &&
                    item.getObject() instanceof User && item.getObject().equals(user)) {
                itFiltered.remove();
                notifyItemRemoved(index);
                onLoadingFinished();
            } else {
                index++;
            }
        }
    }

    public void removeItemsInRange(int positionStart, int itemCount) {
        if (itemCount > 0 && positionStart >= 0) {
            // The range must end at or before the last row. itemListAll is trimmed only under the
            // same bound against its own size.
            if (positionStart + itemCount <= getItemCount()) {
                if (itemListAll != null && positionStart + itemCount <= itemListAll.size()) {
                    // subList(...).clear() removes the range in place. For example, start 2 and
                    // count 3 remove positions 2, 3 and 4, which needs at least 5 items.
                    itemListAll.subList(positionStart, positionStart + itemCount).clear();
                }
                if (itemList != null) {
                    itemList.subList(positionStart, positionStart + itemCount).clear();
                }
                if (itemList != null) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                    onLoadingFinished();
                }
            }
        }
    }

    public boolean isEmpty() {
        // A single row whose object is null counts as empty, which matches the placeholder added
        // by onFinishedSettingAllItems.
        return getItemCount() == 0 || (getItemCount() == 1 && getItem(0) == null);
    }

    /**
     * The cast is unchecked. The result is null past the end, for a null item, or for placeholder
     * rows. A negative position reaches get and throws.
     */
    public T getItem(int position) {
        return itemList != null && itemList.size() > position
                && itemList.get(position) != null ? (T) itemList.get(position).getObject() : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end and null items are reported as EMPTY, which also gives them no
        // header in getHeaderId.
        return itemList != null && position < itemList.size()
                && itemList.get(position) != null ? itemList.get(position).getViewType()
                : AttendeeAdapterItem.EMPTY;
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    protected final String getConnectionMethod() {
        return connectionMethod;
    }

    /**
     * The view type given to every user passed to setAllItems.
     */
    protected int getAttendeeAdapterItemViewType() {
        return AttendeeAdapterItem.USER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case AttendeeAdapterItem.ALERT_BANNER:
                return new ViewHolderAttendeeAlertBanner(parent);
            case AttendeeAdapterItem.NO_INCOMING_REQUESTS:
                return new ViewHolderNoIncomingRequest(parent);
            case AttendeeAdapterItem.INCOMING_REQUEST:
            case AttendeeAdapterItem.ATTENDEE:
            case AttendeeAdapterItem.CONNECTION:
                return new ViewHolderAttendee(parent, getConnectionMethod());
            case AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL:
            case AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS:
                return new ViewHolderAdjustIncomingRequest(parent);
            case AttendeeAdapterItem.USER:
                return new ViewHolderUser(parent);
            case AttendeeAdapterItem.SEARCH_RESULT_ATTENDEES:
            case AttendeeAdapterItem.SEARCH_RESULT_COMPANIES:
            case AttendeeAdapterItem.SEARCH_RESULT_TITLES:
                return getSearchResultViewHolder(parent);
            case AttendeeAdapterItem.EMPTY_SEARCH:
                return createEmptyView(parent, getEmptyViewSearchLayoutResource());
            // Unlisted types, EMPTY included, use the subclass's empty layout.
            default:
                return createEmptyView(parent);
        }
    }

    protected EmptyViewHolder createEmptyView(ViewGroup parent) {
        return createEmptyView(parent, getEmptyViewLayoutResource());
    }

    protected EmptyViewHolder createEmptyView(final ViewGroup parent, @LayoutRes int layoutId) {
        View view = inflater.inflate(layoutId, parent, false);
        // The placeholder is as tall as the RecyclerView, so it fills the visible list. Before the
        // parent has been laid out, getHeight() is 0.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
        EmptyViewHolder viewHolder = new EmptyViewHolder(view);
        return viewHolder;
    }

    protected boolean shouldShowRowKeyline(int position) {
        // A divider is drawn when the next row is in the same section and this is not the last
        // row. For example, "Adams" followed by "Baker" gets no divider, because 'A' and 'B' give
        // different ids. Past the end, getItemViewType returns EMPTY, so the lookup yields -1
        // instead of throwing.
        return getHeaderId(position) == getHeaderId(position+1) && position != getItemCount() - 1;
    }

    protected boolean shouldShowRowKeylineLast() {
        return true;
    }

    protected boolean shouldShowEmptyView() {
        // Subclasses can override this to suppress the placeholder or show it under other
        // conditions.
        return itemList.isEmpty();
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every user-bearing type, search results included, is cast to ViewHolderUser here. The
        // holders built for those types in onCreateViewHolder, including overrides of
        // getSearchResultViewHolder, must therefore be of that type.
        switch (getItemViewType(position)) {
            case AttendeeAdapterItem.INCOMING_REQUEST:
            case AttendeeAdapterItem.USER:
            case AttendeeAdapterItem.ATTENDEE:
            case AttendeeAdapterItem.CONNECTION:
            case AttendeeAdapterItem.SEARCH_RESULT_ATTENDEES:
            case AttendeeAdapterItem.SEARCH_RESULT_COMPANIES:
            case AttendeeAdapterItem.SEARCH_RESULT_TITLES:
                ((ViewHolderUser) holder).configure(itemActionListener,
                        onClickListener,
                        (T) itemList.get(position).getObject(),
                        shouldShowRowKeyline(position),
                        position == getItemCount() - 1 && shouldShowRowKeylineLast());
                break;
            case AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS:
                ((ViewHolderAdjustIncomingRequest) holder).configure(AdjustIncomingRequestsEvent.IncomingRequestViewAction.VIEW_LESS);
                break;
            case AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL:
                ((ViewHolderAdjustIncomingRequest) holder).configure(AdjustIncomingRequestsEvent.IncomingRequestViewAction.VIEW_ALL);
                break;
            default:
                break;
        }
    }

    /**
     * Search result rows use the plain user row unless a subclass supplies another holder.
     */
    protected RecyclerView.ViewHolder getSearchResultViewHolder(final ViewGroup parent) {
        return new ViewHolderUser(parent);
    }

    @LayoutRes
    protected int getEmptyViewSearchLayoutResource() {
        return R.layout.view_no_search_results;
    }

    @LayoutRes
    protected abstract int getEmptyViewLayoutResource();

    /**
     * The user and query must be non-null. A match is always added as a USER row, whatever view
     * type the original item had.
     */
    protected void querySearchResult(String query, User user) {
        // Check for search query in user's name and add to sublist if found
        if (queryMatchFound(user.getFirstName(), query) ||
                queryMatchFound(user.getLastName(), query) ||
                queryMatchFound(user.getName(context), query)) {
            itemListSearchFiltered.add(new AttendeeAdapterItem(user, AttendeeAdapterItem.USER));
        }
    }

    protected boolean queryMatchFound(String userString, String query) {
        // The match is a case-insensitive substring test in the default locale. For example,
        // "Smith" matches the query "MI".
        return !TextUtils.isEmpty(userString) && userString.toLowerCase().contains(query.toLowerCase());
    }

    public void search(final String query) {
        // When no query supplied, show all attendees
        if (TextUtils.isEmpty(query)) {
            // An empty or null query restores a fresh copy of the full list, which discards any
            // rows added only to the previous search results.
            itemList = new ArrayList<>(itemListAll);
        } else {
            itemListSearchFiltered.clear();

            for (AttendeeAdapterItem item : itemListAll) {
                if (item != null && item.getObject() != null && item.getObject() instanceof User) {
                    querySearchResult(query, (User) item.getObject());
                }
            }

            // Sort the list of search results
            Collections.sort(itemListSearchFiltered);

            // If the list of search results is empty, display empty state
            if (itemListSearchFiltered.isEmpty()) itemListSearchFiltered.add(new AttendeeAdapterItem(null, AttendeeAdapterItem.EMPTY_SEARCH));

            // Update global list
            itemList = itemListSearchFiltered;
        }
        // When nothing matched, the EMPTY_SEARCH row already fills the list, so
        // shouldShowEmptyView is false and no second placeholder is added.
        onFinishedSettingAllItems();
    }


    /**
     * The placeholder is appended before notifyDataSetChanged, so RecyclerView counts it, and that
     * notification also clears the cached alphabet headers.
     */
    protected void onFinishedSettingAllItems() {
        if (shouldShowEmptyView()) {
            itemList.add(new AttendeeAdapterItem(null, AttendeeAdapterItem.EMPTY));
        }
        notifyDataSetChanged();
        onLoadingFinished();
    }

    public StickyRecyclerHeadersDecoration getHeaderDecor() {
        return headerDecor;
    }

    public void setItemActionListener(AttendeeItemView.ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setLoadingFinishedListener(LoadingFinishedListener loadingFinishedListener) {
        this.loadingFinishedListener = loadingFinishedListener;
    }

    /**
     * The listener gets a list aligned with the displayed rows, with nulls for placeholder and
     * non-user rows.
     */
    protected void onLoadingFinished() {
        if (loadingFinishedListener != null) {
            loadingFinishedListener.onFinished(getAllUsers());
        }
    }
}
