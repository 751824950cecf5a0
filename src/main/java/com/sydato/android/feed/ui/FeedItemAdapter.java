/*
 * Backs a RecyclerView feed of cards with two parallel lists of FeedAdapterItem rows: itemList,
 * which the adapter counts and binds, and itemListAll, which the mutators edit at the same
 * positions. setAllItems must run first. It wraps each card with its own view type and can put a
 * banner row first, and onFinishedSettingAllItems adds an empty-view row when no cards remain. The
 * add, change and remove methods edit both lists, send a matching fine-grained notify call and
 * then call the onLoadingFinished hook. onCreateViewHolder and onBindViewHolder map each row's
 * view type to a holder class and cast the row's object to the card type that holder takes.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.feed.FeedAdapterItem;
import com.sydato.models.feed.card.AdminPost;
import com.sydato.models.feed.card.CheckIn;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.LatestCheckIn;
import com.sydato.models.feed.card.Photos;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.AnimationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedItemAdapter<T extends FeedCard> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater inflater;

    /**
     * Null until setAllItems runs. getItemCount then reports 0, but findPostItemIndex,
     * findSessionCardIndex, changeItem(T) and the remove-by-object methods iterate it directly, so
     * they need setAllItems to have run.
     */
    protected List<FeedAdapterItem> itemList;
    /**
     * Mirrors itemList position for position; mutators edit it first, and they edit it even while
     * itemList is null.
     */
    protected List<FeedAdapterItem> itemListAll = new ArrayList<>();

    private boolean showBanner;
    private Guide guide;
    /**
     * Holder of the most recently bound CHECK_IN row, kept so removeItem can slide that card's
     * view away; it is set to null after each removal.
     */
    private ViewHolderCheckIn checkInCardViewHolder;

    /**
     * Set only on attachment; until then setRecyclerBackgroundColor returns without changing
     * anything.
     */
    private RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public FeedItemAdapter(Context context, Guide guide) {
        this(context, guide, true);
    }

    /**
     * showBanner decides whether setAllItems puts a BANNER row at index 0, and whether a list
     * holding only that row counts as empty.
     */
    public FeedItemAdapter(Context context, Guide guide, boolean showBanner) {
        this.showBanner = showBanner;
        initialize(context, guide);
    }

    private void initialize(Context context, Guide guide) {
        this.guide = guide;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Empty view has a different background color than the rest of the other
     * views. This method handles the color pick of the recycler view background.
     *
     * @param isEmptyViewShown boolean flag that show whether empty view is shown or not.
     */
    private void setRecyclerBackgroundColor(boolean isEmptyViewShown) {

        if (this.recyclerView == null) {
            return;
        }

        @ColorInt int appBgd = AppThemeUtil.getColor(this.recyclerView.getContext(), R.color.app_bgd);
        int targetColor = appBgd;

        if (!isEmptyViewShown) {
            // Card rows get app_bgd shifted by 0.03, while the empty view keeps the plain app_bgd.
            targetColor = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.03f, true);
        }

        this.recyclerView.setBackgroundColor(targetColor);
    }

    /**
     * Returns the position of the first Posting row whose id equals postId, or -1 if none matches.
     * The position counts the banner row, so it can be passed straight to changeItem or
     * removeItem(int).
     */
    public int findPostItemIndex(int postId) {
        int index = 0;
        for (FeedAdapterItem adapterItem : itemList) {
            if (adapterItem != null
                    && adapterItem.getObject() instanceof Posting
                    && ((Posting) adapterItem.getObject()).getId() == postId) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Matches on the row's view type, not the card's own, e.g. the first SessionCard row stored as
     * MY_SCHEDULE; returns -1 when none matches.
     */
    public int findSessionCardIndex(int viewType) {
        int index = 0;
        for (FeedAdapterItem adapterItem : itemList) {
            if (adapterItem != null
                    && adapterItem.getObject() instanceof SessionCard
                    && adapterItem.getViewType() == viewType) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Finds the first row whose card equals object and replaces it in place. The replacement is
     * always given the LATEST_CHECK_IN view type, so ViewHolderLatestCheckIn binds it whatever the
     * card's own type. A null object or no match changes nothing.
     */
    public void changeItem(T object) {
        if (object != null) {
            int index = 0;
            for (FeedAdapterItem adapterItem : itemList) {
                if (adapterItem != null
                        && adapterItem.getObject() instanceof FeedCard
                        && adapterItem.getObject().equals(object)) {
                    changeItem(object, FeedAdapterItem.LATEST_CHECK_IN, index);
                    return;
                }
                index++;
            }
        }
    }

    public void changeItem(T object, int viewType, int index) {
        FeedAdapterItem adapterItem = new FeedAdapterItem(object, viewType);
        changeItem(adapterItem, index);
    }

    /**
     * Removes and re-adds at the same index in both lists, so sizes and other positions stay put
     * and notifyItemChanged rebinds only that row. position must already exist in itemListAll, or
     * remove throws IndexOutOfBoundsException.
     */
    public void changeItem(FeedAdapterItem newItem, int position) {

        if (newItem != null) {

            itemListAll.remove(position);
            itemListAll.add(position, newItem);

            if (itemList != null) {
                itemList.remove(position);
                itemList.add(position, newItem);
                notifyItemChanged(position);
                onLoadingFinished();
            }

        }

    }

    public void addItem(T object, int viewType, int index) {

        FeedAdapterItem adapterItem = new FeedAdapterItem(object, viewType);
        addItem(adapterItem, index);

    }

    public void addItem(T object, int viewType) {
        // When the empty view is shown the target is size - 1 (that is, 1, after the banner);
        // addItem then drops the empty view there before inserting.
        addItem(object, viewType, isEmptyViewShown() ? itemList.size() - 1: itemList.size());
    }

    /**
     * Inserts one row at position in both lists. The empty-view row is taken out first, so
     * position must be valid for the shorter list: with [banner, empty] only 0 or 1 work, and 1
     * puts the card right after the banner.
     */
    public void addItem(FeedAdapterItem newItem, int position) {

        if (newItem != null) {

            // If adapter is displaying an empty view, we need to get rid of that before adding
            // a real item.
            if (isEmptyViewShown()) {
                // The empty view is the last row: after the banner, or alone when a subclass shows
                // no banner. Once it is taken out, itemList.size() is the position it had.
                itemListAll.remove(itemListAll.size() - 1);
                if (itemList != null) {
                    itemList.remove(itemList.size() - 1);
                    notifyItemRemoved(itemList.size());
                }
            }

            itemListAll.add(position, newItem);

            if (itemList != null) {
                itemList.add(position, newItem);
                notifyItemInserted(position);
                onLoadingFinished();
            }

        }

    }

    /**
     * Inserts newItems in order, item i going to position + i, and sends one range notification
     * for all of them. Unlike addItem it leaves the empty view in place: adding two cards at 1 to
     * [banner, empty] gives [banner, a, b, empty].
     */
    public void addItems(List<FeedAdapterItem> newItems, int position) {

        if (newItems != null) {

            for (int i = 0; i < newItems.size(); i++) {

                itemListAll.add(position + i, newItems.get(i));

                if (itemList != null) {
                    itemList.add(position + i, newItems.get(i));
                }

            }

            if (itemList != null) {
                notifyItemRangeInserted(position, newItems.size());
                onLoadingFinished();
            }

        }

    }

    /**
     * With showBanner false, a list holding only the empty row has size 1, so this returns false.
     */
    public boolean isEmptyViewShown() {
        // Banner (type 0) followed by the empty view (type 14)
        return itemList != null && itemList.size() == 2 && getItemViewType(0) == FeedAdapterItem.BANNER && getItemViewType(1) == FeedAdapterItem.EMPTY;
    }

    /**
     * Removes each row whose card equals object from itemList through the iterator, and the row at
     * the same counted index from itemListAll, notifying removal at that index. For a check_in
     * card, the last bound check-in holder's view is first slid along X by its own width with a
     * tilt. Afterwards onFinishedSettingAllItems adds the empty view if only the banner is left.
     */
    public void removeItem(T object) {

        if (object != null) {

            int index = 0;
            Iterator<FeedAdapterItem> iterator = itemList.iterator();
            while (iterator.hasNext()) {
                FeedAdapterItem adapterItem = iterator.next();
                if (adapterItem != null
                        && (adapterItem.getObject() instanceof FeedCard)
                        && (adapterItem.getObject()).equals(object)) {

                    if (((FeedCard) adapterItem.getObject()).getCardType()
                            .equals("check_in")) {
                        if (checkInCardViewHolder != null) {
                            View itemView = checkInCardViewHolder.itemView;
                            AnimationUtil
                                    .translateWithTilt(itemView, View.TRANSLATION_X, itemView.getWidth(), 200, -30.0f);
                        }
                    }

                    checkInCardViewHolder = null;
                    iterator.remove();

                    // Guarded so that a shorter itemListAll is left alone instead of throwing.
                    if (itemListAll  != null && itemListAll.size() > index) {
                        itemListAll.remove(index);
                    }

                    notifyItemRemoved(index);
                    onLoadingFinished();
                }
                index++;
            }

            onFinishedSettingAllItems();
        }
    }

    /**
     * Removes position from itemListAll unconditionally, which throws if it is out of range, but
     * from itemList only when it is in range; the notify and the empty-state check run only in
     * that case. Example: on [banner, card], removeItem(1) leaves [banner], and
     * onFinishedSettingAllItems then adds the empty row and calls notifyDataSetChanged.
     */
    public void removeItem(int position) {

        itemListAll.remove(position);

        if (itemList != null) {
            if (position < itemList.size()) {
                itemList.remove(position);
                notifyItemRemoved(position);
                onLoadingFinished();
                onFinishedSettingAllItems();
            }
        }

    }

    /**
     * Removes each my_schedule row from itemList through the iterator, with the same counted-index
     * bookkeeping for itemListAll and notifications as removeItem(T), then checks again for the
     * empty state.
     */
    public void removeMyScheduleItem() {

        int index = 0;
        Iterator<FeedAdapterItem> iterator = itemList.iterator();
        while (iterator.hasNext()) {
            FeedAdapterItem adapterItem = iterator.next();
            if (adapterItem != null
                    && adapterItem.getObject() != null
                    && ((FeedCard) adapterItem.getObject()).getCardType() != null
                    && adapterItem.getObject() instanceof FeedCard
                    && ((FeedCard) adapterItem.getObject()).getCardType().equals("my_schedule")) {
                iterator.remove();
                itemListAll.remove(index);
                notifyItemRemoved(index);
                onLoadingFinished();
            }
            index++;
        }

        onFinishedSettingAllItems();

    }

    /**
     * Clears from itemStartAt up to, but not including, itemStartAt + itemCount in both lists
     * through subList views; a range outside a list throws IndexOutOfBoundsException. No
     * empty-view row is added afterwards, even when only the banner remains.
     */
    public void removeItemsInRange(int itemStartAt, int itemCount) {

        itemListAll.subList(itemStartAt, itemStartAt + itemCount).clear();

        if (itemList != null) {
            itemList.subList(itemStartAt, itemStartAt + itemCount).clear();
        }

        if (itemList != null) {
            notifyItemRangeRemoved(itemStartAt, itemCount);
            onLoadingFinished();
        }

    }

    /**
     * Returns the live itemList, not a copy, so edits made through it bypass itemListAll and the
     * adapter's notify calls.
     */
    public List<FeedAdapterItem> getAllItems() {
        return this.itemList;
    }

    /**
     * Collects the card of each row that has one, in display order. Banner and empty rows are
     * built with a null object, so they are skipped.
     */
    public List<FeedCard> getAllObjects() {
        List<FeedCard> objectList = new ArrayList<>();

        if (itemList != null) {
            for (FeedAdapterItem adapterItem : itemList) {
                if (adapterItem != null
                        && adapterItem.getObject() != null
                        && FeedCard.class.isAssignableFrom(adapterItem.getObject().getClass())) {
                    objectList.add((FeedCard) adapterItem.getObject());
                }
            }
        }

        return objectList;
    }


    public List<FeedCard> getAllSessionCards() {
        List<FeedCard> objectList = new ArrayList<>();

        if (itemList != null) {
            for (FeedAdapterItem adapterItem : itemList) {
                if (adapterItem != null
                        && adapterItem.getObject() != null
                        && adapterItem.getObject() instanceof SessionCard) {
                    objectList.add((FeedCard) adapterItem.getObject());
                }
            }
        }

        return objectList;

    }

    /**
     * Returns null past the end, for a null row, and for banner and empty rows, which are built
     * without an object. The cast to T is unchecked, so a row holding another card class fails at
     * the caller.
     */
    public T getItem(int position) {
        if (itemList != null && itemList.size() > position && itemList.get(position) != null) {
            return (T) itemList.get(position).getObject();
        }
        return null;
    }

    /**
     * Rebuilds both lists from objectList, dropping null cards and giving each card its own
     * getCardViewType as the row type. itemList is copied before the banner is added, so each list
     * gets its own banner item. Example: three cards with showBanner give [banner, c1, c2, c3],
     * while a null or empty list gives [banner] and then [banner, empty]. The forced notify
     * redraws everything.
     */
    public void setAllItems(List<T> objectList) {

        itemListAll.clear();

        if (objectList != null) {
            for (T object : objectList) {
                if (object != null) {
                    FeedAdapterItem adapterItem = new FeedAdapterItem(object, object.getCardViewType());
                    itemListAll.add(adapterItem);
                }
            }
        }

        itemList = new ArrayList<>(itemListAll);

        if (showBanner) {
            // Banner (type 0) goes at the top of the list.
            itemListAll.add(0, new FeedAdapterItem(null, FeedAdapterItem.BANNER));
            itemList.add(0, new FeedAdapterItem(null, FeedAdapterItem.BANNER));
        }

        onFinishedSettingAllItems(true);

    }

    protected void onFinishedSettingAllItems() {
        onFinishedSettingAllItems(false);
    }

    /**
     * Appends the empty view when there are no cards to show.
     *
     * @param forceNotify notify a data set change even if no empty view was added.
     */
    protected void onFinishedSettingAllItems(boolean forceNotify) {
        boolean shouldNotify = false;
        // With a banner, the list counts as empty once that row alone is left; without one, only
        // when it has no rows at all.
        if (itemListAll.isEmpty() || (showBanner && itemListAll.size() == 1)) {
            // Add empty view (type 14) after banner.
            itemListAll.add(new FeedAdapterItem(null, FeedAdapterItem.EMPTY));
            itemList.add(new FeedAdapterItem(null, FeedAdapterItem.EMPTY));
            shouldNotify = true;
        }

        if (shouldNotify || forceNotify) {
            notifyDataSetChanged();
        }

        onLoadingFinished();
    }

    /**
     * Called after the mutators change itemList and at the end of onFinishedSettingAllItems; the
     * base class does nothing here.
     */
    protected void onLoadingFinished() {
        // Left for subclasses to implement
    }

    @Override
    public int getItemCount() {
        if (itemList == null) {
            return 0;
        } else {
            return itemList.size();
        }
    }

    /**
     * A position past the end, or one holding a null row, reports EMPTY, so it gets the empty-view
     * holder and the empty background.
     */
    @Override
    public int getItemViewType(int position) {
        FeedAdapterItem feedAdapterItem = null;
        if (itemList != null && position < itemList.size() && itemList.get(position) != null) {
            feedAdapterItem = itemList.get(position);
        }
        return feedAdapterItem != null ? feedAdapterItem.getViewType() : FeedAdapterItem.EMPTY;
    }

    /**
     * PHOTOS_ADDED and PHOTOS_POPULAR share ViewHolderPhotos, which is told the type when bound,
     * and the two popular-session types share ViewHolderPopularSession. Any type not listed, EMPTY
     * included, gets ViewHolderEmpty with the layout from getEmptyViewLayoutResource.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        switch (viewType) {

            case FeedAdapterItem.BANNER: // banner
                return new ViewHolderFeedBanner(viewGroup);
            case FeedAdapterItem.COMMENT: // post
                return new ViewHolderPost(viewGroup);
            case FeedAdapterItem.ADMIN: // admin post
                return new ViewHolderAdminPost(viewGroup);
            case FeedAdapterItem.JOIN_THE_FUN: // suggested post
                return new ViewHolderJoinTheFun(viewGroup);
            case FeedAdapterItem.CHECK_IN: // check-in
                return new ViewHolderCheckIn(viewGroup);
            case FeedAdapterItem.LATEST_CHECK_IN: // latest check-in
                return new ViewHolderLatestCheckIn(viewGroup);
            case FeedAdapterItem.PHOTOS_ADDED: // post photos
                return new ViewHolderPhotos(viewGroup);
            case FeedAdapterItem.MOST_POPULAR_SESSION: // popular session
            case FeedAdapterItem.LIMITED_SPACE_SESSION: // brand new session
                return new ViewHolderPopularSession(viewGroup);
            case FeedAdapterItem.MY_SCHEDULE: // my schedule
                // With no scheduled sessions onBindViewHolder leaves this holder unconfigured, so
                // the card shows no sessions.
            case FeedAdapterItem.UPCOMING_SESSION: // upcoming session
                return new ViewHolderUpcomingSession(viewGroup);
            case FeedAdapterItem.PHOTOS_POPULAR: // live now photos
                return new ViewHolderPhotos(viewGroup);
            case FeedAdapterItem.SPONSOR: // sponsor
                return new ViewHolderSponsor(viewGroup);
            default:
                return new ViewHolderEmpty(viewGroup, getEmptyViewLayoutResource());

        }

    }

    /**
     * Subclasses can override this to show another empty-state layout; it is used only for view
     * types that no case matches.
     */
    protected @LayoutRes int getEmptyViewLayoutResource() {
        return R.layout.view_empty_feed;
    }

    /**
     * Each case casts both the holder and the row's object, so a row's view type must agree with
     * its card class, or binding throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Set default background for non empty view.
        setRecyclerBackgroundColor(false);

        // Only an EMPTY row resets the background to plain app_bgd, so the recycler's color
        // follows whichever row was bound last.
        switch(getItemViewType(position)) {
            case FeedAdapterItem.BANNER:
                ((ViewHolderFeedBanner) viewHolder).configure();
                break;
            case FeedAdapterItem.COMMENT:
                ((ViewHolderPost) viewHolder).configure((Post) itemList.get(position).getObject());
                break;
            case FeedAdapterItem.ADMIN:
                ((ViewHolderAdminPost) viewHolder).configure((AdminPost) itemList.get(position).getObject());
                break;
            case FeedAdapterItem.JOIN_THE_FUN:
                ((ViewHolderJoinTheFun) viewHolder).configure();
                break;
            case FeedAdapterItem.CHECK_IN:
                // Stored so that a later removeItem of a check_in card can animate this view.
                checkInCardViewHolder = (ViewHolderCheckIn) viewHolder;
                checkInCardViewHolder.configure((CheckIn) itemList.get(position).getObject());
                break;
            case FeedAdapterItem.LATEST_CHECK_IN:
                ((ViewHolderLatestCheckIn) viewHolder).configure((LatestCheckIn) itemList.get(position).getObject());
                break;
            case FeedAdapterItem.PHOTOS_ADDED:
                ((ViewHolderPhotos) viewHolder).configure(getItemViewType(position), (Photos) itemList.get(position).getObject());
                break;
            case FeedAdapterItem.MOST_POPULAR_SESSION:
            case FeedAdapterItem.LIMITED_SPACE_SESSION:
                ((ViewHolderPopularSession) viewHolder).configure((SessionCard) itemList.get(position).getObject(), getItemViewType(position), guide);
                break;
            case FeedAdapterItem.MY_SCHEDULE:
                if (FeedUtil.getMyScheduleSessionIds() != null && !FeedUtil.getMyScheduleSessionIds().isEmpty()
                        && viewHolder != null) {
                    ((ViewHolderUpcomingSession) viewHolder).configure((SessionCard) itemList.get(position).getObject(), getItemViewType(position), guide);
                }
                break;
            case FeedAdapterItem.UPCOMING_SESSION:
                ((ViewHolderUpcomingSession) viewHolder).configure((SessionCard) itemList.get(position).getObject(), getItemViewType(position), guide);
                break;
            case FeedAdapterItem.PHOTOS_POPULAR:
                ((ViewHolderPhotos) viewHolder).configure(getItemViewType(position), (Photos) itemList.get(position).getObject());
                break;
            case FeedAdapterItem.SPONSOR:
                ((ViewHolderSponsor) viewHolder).configure((Sponsor)itemList.get(position).getObject());
                break;
            case FeedAdapterItem.EMPTY:
                // Set empty view specific background color.
                setRecyclerBackgroundColor(true);
                break;
            default:
                break;
        }
    }

}
