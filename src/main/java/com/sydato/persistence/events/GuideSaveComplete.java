package com.sydato.persistence.events;

import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.eventbus.Event;

/**
 * A guide finished downloading and is ready to open.
 */
public class GuideSaveComplete extends Event {

    public final Guide guide;

    public GuideSaveComplete(Guide guide) {
        this.guide = guide;
    }
}
