package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.sydato.models.User;
import com.sydato.ui.util.ActionBarUtil;

/**
 * A round picture of a user: the avatar, or a placeholder drawn from the first name when the user
 * has none.
 */
public class CircularUserImageView extends ImageView {

    public CircularUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clips whatever is shown (placeholder included) to the circle in the view.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    public void setUser(User user) {
        ActionBarUtil.setAvatar(getContext(), this, user.getAvatar(), user.getFirstName());
    }
}
