package com.sydato.android.spaces.view;

import android.content.Context;

import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * Makes a space the current one and tells the listener.
 */
public class SwitchSpaceInteractor {

    public interface SwitchSpaceListener {
        /**
         * rootGuideId is null: a space here opens on its guide list, not on a root guide.
         */
        void onSpaceSwitchComplete(String rootGuideId);

        void onCancelSSOFlow();
    }

    private final SwitchSpaceListener listener;

    public SwitchSpaceInteractor(Context context, SwitchSpaceListener listener) {
        this.listener = listener;
    }

    public void switchSpace(Space space) {
        SpacesManager.get().setCurrentSpace(space.getUid());
        listener.onSpaceSwitchComplete(null);
    }
}
