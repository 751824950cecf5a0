/*
 * Row that opens a chat with the profile's user. refresh sets the label text and remembers the
 * user id, setGuideId selects the chat context, and a click builds a chat URI from both and passes
 * it to UriLauncher. Icon tints start from resource colors read in the constructor and are
 * replaced by theme colors in applyTheme.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.attendees.R;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.router.UriLauncher;

public class SendMessageButtonView extends ChameleonGBLinearLayout {

    private TextView sendMessageButton;
    private ImageView sendMessageChevron;
    private ImageView sendMessageIcon;

    private int rowIconPrimary;
    private int rowIconSecondary;

    private final ObservableActivity activity;

    /**
     * Stays 0 until refresh is called with a user.
     */
    private int userId;
    /**
     * 0 means no guide, which selects the connections chat context on click.
     */
    private long guideId = 0;

    private View.OnClickListener sendMessageClicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String link = "gb://chat/?user=" + userId;
            if(guideId > 0) {
                link += "&chatContext=guide_profile_view";
                link += "&guideId=" + guideId;
            } else {
                link += "&chatContext=notification_center_connections";
            }
            UriLauncher.launch(link, v.getContext());

        }

    };

    public SendMessageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor there is no activity, so the cast and the color lookups are
        // skipped.
        if (isInEditMode()) {
            activity = null;
            return;
        }

        // view is always created with an activity as a context
        activity = (ObservableActivity) context;

        // These resource colors are the defaults onFinishInflate applies before any theme arrives.
        rowIconPrimary = AppThemeUtil.getColor(context, R.color.row_icon_primary);
        rowIconSecondary = AppThemeUtil.getColor(context, R.color.row_icon_secondary);
    }

    private void setContent(User user) {
        String firstName = user.getFirstName();
        // The first name is substituted into the SEND_MESSAGE format string.
        String sendMessageText = getResources().getString(R.string.SEND_MESSAGE, firstName);

        sendMessageButton.setText(sendMessageText);

        userId = user.getId();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        // The icons are null if applyTheme runs before onFinishInflate; the colors stored below
        // then cover that case.
        if (sendMessageIcon != null) {
            sendMessageIcon.setColorFilter(theme.get(ThemeColor.ROW_ICON_PRIMARY).intValue());
        }
        if (sendMessageChevron != null) {
            sendMessageChevron.setColorFilter(theme.get(ThemeColor.ROW_ICON_SECONDARY).intValue());
        }

        // Stored so a later onFinishInflate tints the icons with the theme colors.
        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
        rowIconSecondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        sendMessageButton = (TextView) findViewById(R.id.message_button);
        sendMessageChevron = (ImageView) findViewById(R.id.row_chat_chevron);
        sendMessageIcon = (ImageView) findViewById(R.id.row_chat_icon);

        // The whole row handles clicks, not only the text.
        setOnClickListener(sendMessageClicklistener);

        sendMessageIcon.setColorFilter(rowIconPrimary);
        sendMessageChevron.setColorFilter(rowIconSecondary);
    }

    public void refresh(User user) {
        setContent(user);
    }

    public void setGuideId(long guideId) {
        this.guideId = guideId;
    }
}
