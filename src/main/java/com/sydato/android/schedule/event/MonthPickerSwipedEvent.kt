/*
 * Event-bus message carrying the LocalDateRange shown after a month-picker swipe.
 */
package com.sydato.android.schedule.event

import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.util.eventbus.Event

class MonthPickerSwipedEvent(val newRange: LocalDateRange) : Event() {
}
