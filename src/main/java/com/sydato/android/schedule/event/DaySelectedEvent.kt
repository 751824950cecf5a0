/*
 * Event-bus message carrying the LocalDate of a selected day.
 */
package com.sydato.android.schedule.event

import com.sydato.util.eventbus.Event

import org.joda.time.LocalDate

class DaySelectedEvent(val day: LocalDate) : Event()
