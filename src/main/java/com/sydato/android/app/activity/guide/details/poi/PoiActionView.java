package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.fragment.TodoDialogFragment;
import com.sydato.android.app.fragment.YesNoDialogFragment;
import com.sydato.models.ThemeColor;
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
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.StateListDrawableUtil;

public class PoiActionView extends RelativeLayout implements MessageListener, View.OnClickListener, YesNoDialogFragment.YesNoListener, AppThemeThemeable {

    /**
     * Built once in the constructor so detach unregisters from the same manager attach registered
     * with.
     */
    private final BroadcastMessageManager messageManager;
    private PoiDetailsContext context;
    private FragmentActivity activity;
    private TodoDialogFragment dialog;
    private TextView textView;

    /**
     * Resource defaults, replaced by applyTheme; refresh reads them every time, so new colours
     * show on the next refresh.
     */
    @ColorInt
    private int buttonFooterText;
    @ColorInt
    private int buttonFooterTextSelected;
    @ColorInt
    private int buttonFooterBgd;
    @ColorInt
    private int buttonFooterBgdSelected;

    public PoiActionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        messageManager = new BroadcastMessageManager(context);
        setOnClickListener(this);
        buttonFooterText = ContextCompat.getColor(context, R.color.button_footer_text);
        buttonFooterTextSelected = ContextCompat.getColor(context, R.color.button_footer_text_selected);
        buttonFooterBgd = ContextCompat.getColor(context, R.color.button_footer_bgd);
        buttonFooterBgdSelected = ContextCompat.getColor(context, R.color.button_footer_bgd_selected);
    }

    private Drawable createSelector() {
        // Rows pair by index with colours; in a state list the first matching row wins. Example: a
        // press on a selected button hits row one (selected colour), a plain press hits row two
        // (normal colour), and the empty row catches everything else.
        int [][] states = new int [][]{
                {android.R.attr.state_selected, android.R.attr.state_pressed},
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {},
        };

        int[] colors = new int[] {
                buttonFooterBgdSelected,
                buttonFooterBgd,
                buttonFooterBgdSelected,
                buttonFooterBgd,
        };

        return StateListDrawableUtil.fromStates(states, colors);
    }

    private TodoItemWrapper getWrapper() {
        String guideId = String.valueOf(context.guide.getId());
        String poiId = String.valueOf(context.poi.getId());
        return TodoItemWrapper.getTodoItemWrapper(context, BaseSessionState.getInstance(), guideId, poiId);
    }

    private void refresh() {
        if (context.poi.getAllowAdd()) {
            setVisibility(VISIBLE);
            // Computed once so label, content description, icon, colours and selected state all
            // agree.
            final boolean selected = getWrapper() != null;
            textView.setText(selected ? context.getString(R.string.INFO_REMOVE) : context.getString(R.string.INFO_TODO));

            setContentDescription(selected ? context.getString(R.string.INFO_REMOVE) : context.getString(R.string.INFO_TODO));
            textView.setCompoundDrawablesWithIntrinsicBounds(DrawableUtil.tintColorInt(context, selected ? R.drawable.ic_check_encircled_24 : R.drawable.ic_add_encircled_24, selected ? buttonFooterTextSelected : buttonFooterText), null, null, null);
            textView.setTextColor(selected ? buttonFooterTextSelected : buttonFooterText);
            setSelected(selected);
            // Rebuilt on each refresh so it uses the current theme colours.
            setBackground(createSelector());
        } else {
            setVisibility(GONE);
        }
    }

    private void trackTodoCreated(TodoItem item) {
        AnalyticsTrackerUtil.trackEvent(
                new TrackerEventBuilder()
                        .setEvent("TodoCreated")
                        .addProperty("guide_id", context.guide.getId())
                        .addProperty("content_id", item.getId())
                        .addProperty("content_type", "POI")
                        .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        buttonFooterText = theme.get(ThemeColor.BUTTON_FOOTER_TEXT);
        buttonFooterTextSelected = theme.get(ThemeColor.BUTTON_FOOTER_TEXT_SELECTED);
        buttonFooterBgd = theme.get(ThemeColor.BUTTON_FOOTER_BGD);
        buttonFooterBgdSelected = theme.get(ThemeColor.BUTTON_FOOTER_BGD_SELECTED);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        // Requires a PoiDetailsContext wrapping a FragmentActivity; either cast throws otherwise.
        context = (PoiDetailsContext) getContext();
        activity = (FragmentActivity) context.getBaseContext();
        // A dialog already held by the fragment manager under this tag is reused so it reports to
        // this view.
        dialog = (TodoDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("POI_DIALOG");

        if (dialog == null) {
            dialog = TodoDialogFragment.newInstance(context.getTitle(), context.getLocation());
        }

        // Done for both the reused and the new dialog, so onPositive and onNegative reach this
        // instance.
        dialog.setListener(this);

        messageManager.registerListener("ITEM", this);
        messageManager.registerListener("CONTENT", this);
        refresh();
    }

    @Override
    public void onClick(View view) {
        TodoItemWrapper wrapper = getWrapper();

        // No entry yet: the dialog collects the text, and onPositive creates the item.
        if (wrapper == null) {
            dialog.show(activity.getSupportFragmentManager(), "POI_DIALOG");
        } else {
            // The entry is marked hidden, not deleted; refresh then looks it up again to update
            // the button.
            wrapper.setHidden(true);
            refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        messageManager.unregisterListener("ITEM", this);
        messageManager.unregisterListener("CONTENT", this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation; refresh depends on it, so refresh must not run before
        // this.
        textView = (TextView) findViewById(androidx.media.R.id.text);
    }

    @Override
    public void onMessage() {
        refresh();
    }

    @Override
    public void onNegative() {
        dialog.dismiss();
    }

    @Override
    public void onPositive() {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        TodoList todoList = new TodoListGetter(context, session, (int) context.guide.getId().longValue()).get();

        // Title comes from the dialog text; the attachment carries the point's title and a URL
        // built from the guide and point ids.
        TodoItem item = new TodoItemBuilder()
                .setTodoList(todoList)
                .setTitle(dialog.getPoiText())
                .setAttachmentName(context.getTitle())
                .setAttachmentUrl(TodoUtil.getPoiUrl(context.guide.getId().longValue(), context.poi.getId().longValue()))
                .build(context, session);

        // Sync and analytics run before dismissing, and the final refresh shows the button as
        // selected.
        TodoUtil.syncUp(context, BaseSessionState.getInstance());
        trackTodoCreated(item);

        dialog.dismiss();
        refresh();
    }
}
