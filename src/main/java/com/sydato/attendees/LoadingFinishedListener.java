package com.sydato.attendees;

import java.util.List;

/**
 * Told the rows an adapter shows once it has built them.
 */
public interface LoadingFinishedListener<T> {
    void onFinished(List<T> items);
}
