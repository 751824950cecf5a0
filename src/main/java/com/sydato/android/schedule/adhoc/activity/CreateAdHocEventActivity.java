/*
 * Runs the screen where a user creates or edits a personal schedule entry for a guide, with a
 * title, description, all-day flag, start and end times, location and reminder. onCreate reads the
 * guide and event ids from the intent extras, then fills the form from saved state, from a stored
 * item, or with a fresh one-hour slot starting now. Pickers and dialogs update eventStartDate,
 * eventEndDate and reminderMinutesBefore, and refreshDates redraws the labels from them. On done,
 * the form is copied into a new item, which is updated or inserted depending on the snapshot in
 * adHocScheduleItem; then a sync runs and the screen finishes. The same snapshot drives the
 * unsaved-changes check and deletion by hiding.
 */
package com.sydato.android.schedule.adhoc.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog;
import com.sydato.android.model.Location;
import com.sydato.android.schedule.adhoc.AdHocEventMetrics;
import com.sydato.android.schedule.adhoc.AdHocSessionDeletedEvent;
import com.sydato.android.schedule.adhoc.AdHocSessionUpdatedEvent;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleItemUtil;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.chat.R;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtils;
import com.sydato.ui.component.CompatDatePickerDialog;
import com.sydato.ui.component.CompatTimePickerDialog;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.ComponentEditText;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.KeyboardUtil;

import java.util.Date;
import java.util.TimeZone;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CreateAdHocEventActivity extends ObservableActivity {

    /**
     * Keys for the intent extras that start writes and onCreate reads; a missing extra reads back
     * as -1.
     */
    static final String EVENT_ID = "event_id";
    static final String GUIDE_ID = "guide_id";
    /**
     * Keys for the saved-instance bundle; TIME_START and TIME_END hold LocalDateTime values stored
     * as Serializable.
     */
    static final String TIME_START = "time_start";
    static final String TIME_END = "time_end";
    static final String REMINDER = "reminder";
    /**
     * Used for a new event, and as the fallback when restored state has no reminder value.
     */
    static final int DEFAULT_REMINDER_TIME_MINUTES = 15;
    static final String LOCATION = "location";
    static final String DESCRIPTION = "description";
    /**
     * Shared by every date label, printing the full weekday name, full month name, day of month
     * and year.
     */
    static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("EEEE, MMMM d, y");

    /**
     * Matched in onActivityResult to recognise the description editor's reply.
     */
    static final int REQUEST_CODE_DESCRIPTION = 500;
    /**
     * Result extra carrying the event's start day as a LocalDate string, which Joda prints as an
     * ISO year-month-day value.
     */
    public static final String KEY_CREATED_DATE = "createdDate";

    private Toolbar toolbar;

    private ComponentEditText title;
    private TextView description;
    private SwitchCompat allDay;

    private View startContainer;
    private View endContainer;

    private TextView startDate;
    private TextView startTime;
    private TextView endDate;
    private TextView endTime;

    private View startEndTimeDivider;

    private ComponentEditText location;
    private View allDayStartContainer;
    private TextView allDayStartDate;
    private TextView reminder;
    private ComponentButton deleteEvent;

    private View visibilityNoticeLock;
    private View visibilityNoticeText;

    private SetReminderDialog reminderDialog;

    private AdHocEventMetrics adHocEventMetrics;

    private int guideId;
    /**
     * A value of -1 means no stored event was named; onCreate then skips the lookup, and
     * createOrUpdateAdHocScheduleItem leaves the id unset.
     */
    private long eventId = -1; // Persistence Id

    /**
     * Stays null until onCreateOptionsMenu runs, which is why refreshCreateMenuItemOpacity checks
     * it first.
     */
    private MenuItem createEventMenuItem;

    /**
     * Holds the chosen location; setAdHocScheduleItemCommonProperties may replace it with a
     * name-only Location built from the typed text.
     */
    private Location selectedLocation;
    private int reminderMinutesBefore = DEFAULT_REMINDER_TIME_MINUTES;
    private TextWatcher titleTextWatcher;

    /**
     * Baseline item captured when the form is set up. hasUnsavedChanges compares against it, its
     * client id selects update or insert, and deleteEvent hides and rewrites it.
     */
    private AdHocScheduleItem adHocScheduleItem;

    /**
     * LocalDateTime is immutable, so every picker callback assigns a new value to this field
     * rather than changing the old one.
     */
    private LocalDateTime eventStartDate;

    private LocalDateTime eventEndDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.sydato.android.R.layout.activity_create_adhoc_event);

        // Must run before anything below touches a view field.
        bindView();

        if (getIntent() != null && getIntent().getExtras() != null) {
            guideId = getIntent().getExtras().getInt(GUIDE_ID, -1);
            eventId = getIntent().getExtras().getLong(EVENT_ID, -1);
        }

        adHocEventMetrics = new AdHocEventMetrics();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            ActionBarUtil.setBackButtonIcon(
                    this,
                    com.sydato.android.R.drawable.ic_cancel_24,
                    com.sydato.android.R.color.navbar_icon_primary
            );
        }

        // Recomputes the done item's enabled state and icon opacity after every title edit.
        titleTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshCreateMenuItemOpacity();
            }
        };

        TimeZone.getTimeZone("UTC");
        // Seconds and milliseconds are zeroed so times have minute precision, matching what the
        // time pickers can produce and what the done check compares.
        eventStartDate = LocalDateTime.now().withSecondOfMinute(0).withMillisOfSecond(0);
        eventEndDate = LocalDateTime.now().withSecondOfMinute(0).withMillisOfSecond(0);

        // Recreated screen: the edited values come from the bundle, and the snapshot is then
        // rebuilt from them and the current views, so they become the baseline for later checks.
        if (savedInstanceState != null) {
            description.setText(savedInstanceState.getString(DESCRIPTION, ""));
            selectedLocation = savedInstanceState.getParcelable(LOCATION);
            reminderMinutesBefore = savedInstanceState.getInt(REMINDER, DEFAULT_REMINDER_TIME_MINUTES);
            // The cast relies on onSaveInstanceState having stored these keys as LocalDateTime.
            eventStartDate = (LocalDateTime) savedInstanceState.getSerializable(TIME_START);
            eventEndDate = (LocalDateTime) savedInstanceState.getSerializable(TIME_END);
            setAdHocScheduleItem();
            if (guideId != -1 && eventId != -1) {
                AdHocScheduleItem storedAdHocScheduleItem = ScheduleUtil.getAdHocScheduleItem(getApplicationContext(), guideId, eventId);
                if (storedAdHocScheduleItem != null) {
                    adHocScheduleItem.setClientId(storedAdHocScheduleItem.getClientId());
                }
            }
        } else {
            AdHocScheduleItem savedAdHocScheduleItem = null;
            // A stored item is looked up only when both ids were supplied.
            if (guideId != -1 && eventId != -1) {
                savedAdHocScheduleItem = ScheduleUtil.getAdHocScheduleItem(getApplicationContext(), guideId, eventId);
            }
            // Editing an existing event fills every field from storage, shows the delete button
            // and hides the visibility notice, and keeps the stored item as the baseline.
            if (savedAdHocScheduleItem != null) {
                title.setText(savedAdHocScheduleItem.getTitle());
                description.setText(savedAdHocScheduleItem.getDescription());
                selectedLocation = AdHocScheduleItemUtil.constructLocationFromAdHocScheduleItem(savedAdHocScheduleItem);
                // When the stored flag differs from the switch, setChecked fires the listener
                // wired in bindView, which swaps in the all-day rows.
                allDay.setChecked(savedAdHocScheduleItem.getAllDay());
                eventStartDate = LocalDateTime.fromDateFields(savedAdHocScheduleItem.getStartTime());
                eventEndDate = LocalDateTime.fromDateFields(savedAdHocScheduleItem.getEndTime());
                reminderMinutesBefore = savedAdHocScheduleItem.getReminderMinutesBefore();
                deleteEvent.setVisibility(View.VISIBLE);
                visibilityNoticeLock.setVisibility(View.GONE);
                visibilityNoticeText.setVisibility(View.GONE);
                adHocScheduleItem = savedAdHocScheduleItem;
            } else {
                // New event: default span of one hour from now. For example, opening at 14:37:22
                // gives 14:37 to 15:37. The snapshot is taken after this, so an untouched form
                // reports no unsaved changes.
                eventEndDate = eventEndDate.plusHours(1);
                setAdHocScheduleItem();
            }
        }

        // Labels are drawn once here, after every branch has settled the final values.
        reminder.setText(ScheduleUtil.getAlarmText(reminderMinutesBefore, getApplicationContext()));
        refreshDates();
        refreshLocation();
    }

    /**
     * Looks up every view and wires each click or toggle to the method that handles it.
     */
    private void bindView() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        title = (ComponentEditText) findViewById(com.sydato.android.R.id.adHocEventTitle);
        description = (TextView) findViewById(com.sydato.android.R.id.adHocEventDescription);
        allDay = (SwitchCompat) findViewById(com.sydato.android.R.id.allDayEventSwitch);

        startContainer = findViewById(com.sydato.android.R.id.startContainer);
        endContainer = findViewById(com.sydato.android.R.id.endContainer);
        startDate = (TextView) findViewById(com.sydato.android.R.id.startDate);
        startTime = (TextView) findViewById(com.sydato.android.R.id.startTime);
        endDate = (TextView) findViewById(com.sydato.android.R.id.endDate);
        endTime = (TextView) findViewById(com.sydato.android.R.id.endTime);
        location = (ComponentEditText) findViewById(com.sydato.android.R.id.adHocEventLocation);
        allDayStartContainer = findViewById(com.sydato.android.R.id.allDayStartContainer);
        allDayStartDate = (TextView) findViewById(com.sydato.android.R.id.allDayStartDate);
        reminder = (TextView) findViewById(com.sydato.android.R.id.adHocEventReminder);
        deleteEvent = (ComponentButton) findViewById(com.sydato.android.R.id.delete_event);
        startEndTimeDivider = findViewById(com.sydato.android.R.id.startEndTimeDivider);
        visibilityNoticeLock = findViewById(com.sydato.android.R.id.visibilityNoticeLock);
        visibilityNoticeText = findViewById(com.sydato.android.R.id.visibilityNoticeText);

        findViewById(com.sydato.android.R.id.adHocEventDescriptionContainer).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickDescription();
                }
            }
        );

        // The switch only changes which rows are visible; the stored dates are read again when the
        // item is built.
        allDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                allDaySwitched(isChecked);
            }
        });

        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStartDate();
            }
        });

        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEndDate();
            }
        });

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStartTime();
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEndTime();
            }
        });

        allDayStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllDayStartDate();
            }
        });

        findViewById(com.sydato.android.R.id.adHocEventReminderContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReminder();
            }
        });

        deleteEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEvent();
            }
        });
    }

    /**
     * DatePicker months are zero-based and Joda months one-based, so a picked month 0 becomes
     * January (1). The time of day is kept.
     */
    DatePickerDialog.OnDateSetListener onDateSetListenerStart = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            eventStartDate = eventStartDate.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
            refreshDates();
        }
    };

    /**
     * Same month conversion as the start listener, applied to the end value only.
     */
    DatePickerDialog.OnDateSetListener onDateSetListenerEnd = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            eventEndDate = eventEndDate.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
            refreshDates();
        }
    };

    /**
     * Only hour and minute are replaced, so the date part and the zeroed seconds are kept.
     */
    CompatTimePickerDialog.OnTimeSetListener onTimeSetListenerStart = new CompatTimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(int hourOfDay, int minute) {
            eventStartDate = eventStartDate.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
            refreshDates();
        }
    };

    CompatTimePickerDialog.OnTimeSetListener onTimeSetListenerEnd = new CompatTimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(int hourOfDay, int minute) {
            eventEndDate = eventEndDate.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
            refreshDates();
        }
    };

    /**
     * The picker opens on the current start value and reports back through onDateSetListenerStart.
     */
    void setStartDate() {
        new CompatDatePickerDialog(CreateAdHocEventActivity.this,
            onDateSetListenerStart,
            eventStartDate
        ).show();
    }

    void setStartTime() {
        new CompatTimePickerDialog(
            CreateAdHocEventActivity.this,
            onTimeSetListenerStart,
            eventStartDate,
            false
        ).show();
    }

    /**
     * The picker opens on eventEndDate's value, and the chosen date is written to eventEndDate
     * by onDateSetListenerEnd.
     */
    void setEndDate() {
        new CompatDatePickerDialog(
            CreateAdHocEventActivity.this,
            onDateSetListenerEnd,
            eventEndDate
        ).show();
    }

    void setEndTime() {
        new CompatTimePickerDialog(
            CreateAdHocEventActivity.this,
            onTimeSetListenerEnd,
            eventEndDate,
            false
        ).show();
    }

    /**
     * The all-day row edits the start date, because an all-day item stores its start as its end
     * too.
     */
    void setAllDayStartDate() {
        setStartDate();
    }

    /**
     * Hides the keyboard before showing the dialog. The dialog is kept in a field so onPause can
     * dismiss it, and it receives the start time as a java.util.Date.
     */
    void setReminder() {
        KeyboardUtil.hideKeyboard(this);
        reminderDialog = new SetReminderDialog(
            CreateAdHocEventActivity.this,
            eventStartDate.toDate(),
            new SetReminderDialog.Listener() {
                @Override
                public void onReminderSet(int minutes) {
                    // A negative value from the dialog is ignored, keeping the previous reminder.
                    if (minutes >= 0) {
                        CreateAdHocEventActivity.this.reminderMinutesBefore = minutes;
                        reminder.setText(
                            ScheduleUtil.getAlarmText(
                                minutes,
                                getApplicationContext()
                            )
                        );
                    }
                }
            }
        );
        reminderDialog.show();

    }

    /**
     * Only visibility changes here; eventEndDate is kept, so unchecking brings the earlier end
     * time back.
     */
    void allDaySwitched(boolean allDayChecked) {
        allDayStartContainer.setVisibility(allDayChecked ? View.VISIBLE : View.GONE);

        startContainer.setVisibility(allDayChecked ? View.GONE : View.VISIBLE);
        endContainer.setVisibility(allDayChecked ? View.GONE : View.VISIBLE);

        startEndTimeDivider.setVisibility(allDayChecked ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends the current text under the "ad_hoc_event_description" key, which onActivityResult
     * reads back from the result.
     */
    void clickDescription() {
        startActivityForResult(
            new Intent(
                CreateAdHocEventActivity.this,
                AdHocEventDescriptionActivity.class
            ).putExtra("ad_hoc_event_description", description.getText().toString()),
            REQUEST_CODE_DESCRIPTION
        );
    }

    /**
     * Acts only on an OK result; a missing or empty returned text leaves the current description
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_DESCRIPTION:
                String descriptionText = null;
                if (data != null) {
                    descriptionText = data.getStringExtra("ad_hoc_event_description");
                }
                if (!TextUtils.isEmpty(descriptionText)) {
                    description.setText(descriptionText);
                }
                break;
            }
        }
    }

    /**
     * The done item is added in code with a tinted check icon and always shown. Its state is
     * computed at once because an edited event may already have a title.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Drawable icon = DrawableUtil.tint(this, com.sydato.android.R.drawable.ic_actionbar_check, com.sydato.android.R.color.navbar_icon_primary);
        createEventMenuItem = menu.add(0, com.sydato.android.R.id.done, 0, com.sydato.android.R.string.DONE).setIcon(icon);
        createEventMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        refreshCreateMenuItemOpacity();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back icon cancels: with differences from the baseline it asks for
            // confirmation, otherwise it closes straight away.
            case android.R.id.home:
                if (hasUnsavedChanges()) {
                    new AlertDialog.Builder(this)
                        .setTitle(com.sydato.android.R.string.SESSION_DISCARD_CHANGES_TITLE)
                        .setMessage(com.sydato.android.R.string.SESSION_DISCARD_CHANGES_MESSAGE)
                        .setPositiveButton(com.sydato.android.R.string.YES_COMMA_LEAVE, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton(com.sydato.android.R.string.CANCEL, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                } else {
                    finish();
                }
                return true;

            case com.sydato.android.R.id.done:
                // Timed events need the end strictly after the start, so 10:00 to 10:00 is
                // rejected. All-day events skip this check because their end is set equal to the
                // start.
                if (!allDay.isChecked() && (
                        eventEndDate.isBefore(eventStartDate) ||
                        eventEndDate.isEqual(eventStartDate))
                ) {
                    Snackbar.make(
                            findViewById(android.R.id.content),
                            com.sydato.android.R.string.PICK_TIME_AFTER_START_TIME,
                            Snackbar.LENGTH_LONG)
                            .show();
                    // Returning without saving keeps the screen open so the times can be fixed.
                    return false;
                }

                // Disabling first stops a quick second tap from writing a second copy before
                // finish takes effect.
                createEventMenuItem.setEnabled(false);
                createOrUpdateAdHocScheduleItem();
                Intent result = new Intent();
                // The result is set before finish so the caller receives the event's start day.
                result.putExtra(KEY_CREATED_DATE, eventStartDate.toLocalDate().toString());
                setResult(Activity.RESULT_OK, result);
                // Sync runs after the local write, so the new or changed item is part of it.
                syncAdHocSchedule();
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a throwaway item from the current form, used only for comparison in
     * hasUnsavedChanges.
     */
    private AdHocScheduleItem getUpdatedAdHocScheduleItem() {
        AdHocScheduleItem item = new AdHocScheduleItem();
        item.setId(eventId);
        setAdHocScheduleItemCommonProperties(item);
        return item;
    }

    /**
     * Same build as getUpdatedAdHocScheduleItem, but the result becomes the snapshot field.
     */
    private void setAdHocScheduleItem() {
        adHocScheduleItem = new AdHocScheduleItem();
        adHocScheduleItem.setId(eventId);
        setAdHocScheduleItemCommonProperties(adHocScheduleItem);
    }

    /**
     * Copies the form into an item. The user id is set only when a user is present. The guide id
     * and product identifier come from GlobalsUtil, not from the guideId extra.
     */
    private void setAdHocScheduleItemCommonProperties(final AdHocScheduleItem item) {

        User user = GlobalsUtil.CURRENT_USER;
        if (user != null) {
            item.setUserId(user.getId());
        }
        item.setGuideId((int) GlobalsUtil.GUIDE_ID);
        item.setProductIdentifier(GlobalsUtil.GUIDE.getProductIdentifier());
        item.setTitle(title.getTextActual());
        item.setDescription(description.getText().toString());
        item.setAllDay(allDay.isChecked());
        item.setStartTime(eventStartDate.toDate());
        // For all-day items the end time is the start time, whatever eventEndDate holds.
        item.setEndTime((allDay.isChecked() ? eventStartDate : eventEndDate).toDate());
        item.setReminderMinutesBefore(reminderMinutesBefore);
        item.setHidden(false);

        // If the typed text still equals the chosen location's name, the full location is used.
        // Other non-empty text replaces selectedLocation with a name-only Location. Empty text
        // leaves the item's location unset. This runs even from hasUnsavedChanges.
        if (selectedLocation != null && location.getTextActual().equals(selectedLocation.getName())) {
            AdHocScheduleItemUtil.setAdHocScheduleLocation(item, selectedLocation);
        } else if (!location.getTextActual().isEmpty()) {
            selectedLocation = new Location();
            selectedLocation.setName(location.getTextActual());
            AdHocScheduleItemUtil.setAdHocScheduleLocation(item, selectedLocation);
        }
    }

    /**
     * Builds a fresh item from the form. The id is set only for a stored event, and the choice
     * between update and insert depends on whether the snapshot carries a client id.
     */
    private void createOrUpdateAdHocScheduleItem() {
        AdHocScheduleItem item = new AdHocScheduleItem();
        if (eventId != -1) {
            item.setId(eventId);
        }
        setAdHocScheduleItemCommonProperties(item);

        if (adHocScheduleItem != null && !TextUtils.isEmpty(adHocScheduleItem.getClientId())) {
            // Updating adhoc schedule item
            item.setClientId(adHocScheduleItem.getClientId());
            // An update is logged with the start time; a creation is logged with no date.
            adHocEventMetrics.trackAdHocEvent(
                GlobalsUtil.GUIDE_ID,
                "AdHocEventUpdated",
                eventStartDate.toDate()
            );
            // Stamped through the utility before the write, on both branches.
            AdHocScheduleItemUtil.setEditedAndReceived(getApplicationContext(), item);
            ScheduleUtil.updateAdHocScheduleItem(getApplicationContext(), item, false);
            // A sticky event carrying the snapshot's id lets other screens catch the change even
            // if they subscribe later.
            new AdHocSessionUpdatedEvent(adHocScheduleItem.getId()).postSticky();
        } else {
            // Inserting adhoc schedule item
            item.setClientId(ApiUtils.getUUID(getApplicationContext()) + new Date().getTime());
            adHocEventMetrics.trackAdHocEvent(
                GlobalsUtil.GUIDE_ID,
                "AdHocEventCreated",
                null
            );
            AdHocScheduleItemUtil.setEditedAndReceived(getApplicationContext(), item);
            ScheduleUtil.insertAdHocScheduleItem(getApplicationContext(), item);
        }
    }

    /**
     * The done item is enabled only for a non-blank title. Its icon is drawn at 100% or 40%,
     * converted to the 0–255 range that Drawable.setAlpha takes.
     */
    private void refreshCreateMenuItemOpacity() {
        if (createEventMenuItem != null) {
            createEventMenuItem.setEnabled(isValidTitle());
            createEventMenuItem.getIcon().setAlpha(ColorUtil.percentTo255Scale(isValidTitle() ? 100 : 40));
        }
    }

    /**
     * Every label is redrawn from the two date fields; the all-day label mirrors the start date.
     */
    private void refreshDates() {
        startDate.setText(DATE_FORMAT.print(eventStartDate));
        allDayStartDate.setText(DATE_FORMAT.print(eventStartDate));

        startTime.setText(DateUtil.getLocalizedTimeString(this, eventStartDate.toDate()));

        endDate.setText(DATE_FORMAT.print(eventEndDate));
        endTime.setText(DateUtil.getLocalizedTimeString(this, eventEndDate.toDate()));
    }

    /**
     * Shows the chosen location's name, or clears the field when there is none or its name is
     * empty.
     */
    private void refreshLocation() {
        boolean hasLocation = (selectedLocation != null && !TextUtils.isEmpty(selectedLocation.getName()));
        if (hasLocation) {
            location.setText(selectedLocation.getName());
        } else {
            location.setText("");
        }
    }

    /**
     * Only fields that onCreate reads back are stored here. The location is written only when set,
     * so a missing key restores as null.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(DESCRIPTION, description.getText().toString());
        if (selectedLocation != null) {
            outState.putParcelable(LOCATION, selectedLocation);
        }
        outState.putInt(REMINDER, reminderMinutesBefore);
        outState.putSerializable(TIME_START, eventStartDate);
        outState.putSerializable(TIME_END, eventEndDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher and the refresh callback both lead to the same recompute; the matching stop
        // call is in onPause.
        title.startMenuItemAddTextWatcherThread(titleTextWatcher, new ComponentEditText.RefreshTextListener() {
            @Override
            public void refreshText() {
                refreshCreateMenuItemOpacity();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog window from outliving the paused activity.
        if (reminderDialog != null) {
            reminderDialog.dismiss();
        }

        title.stopMenuItemAddTextWatcherThread();
    }

    /**
     * Field-by-field comparison covering id, title, description, all-day flag, times, reminder and
     * location name and address. User, guide and hidden flag are not compared. TextUtils.equals
     * treats two null location values as equal.
     */
    private boolean areAdHocScheduleItemsEqual(@NonNull AdHocScheduleItem current, @NonNull AdHocScheduleItem newAdHocScheduleItem) {
        if (!current.getId().equals(newAdHocScheduleItem.getId())) { return false; }
        if (!current.getTitle().equals(newAdHocScheduleItem.getTitle())) { return false; }
        if (!current.getDescription().equals(newAdHocScheduleItem.getDescription())) { return false; }
        if (!(current.getAllDay() == newAdHocScheduleItem.getAllDay())) { return false; }
        if (!current.getStartTime().equals(newAdHocScheduleItem.getStartTime())) { return false; }
        if (!current.getEndTime().equals(newAdHocScheduleItem.getEndTime())) { return false; }
        if (!current.getReminderMinutesBefore().equals(newAdHocScheduleItem.getReminderMinutesBefore())) { return false; }
        if (!TextUtils.equals(current.getLocationAddress(), newAdHocScheduleItem.getLocationAddress())) { return false; }
        if (!TextUtils.equals(current.getLocationName(), newAdHocScheduleItem.getLocationName())) { return false; }
        return true;
    }

    private boolean hasUnsavedChanges() {
        AdHocScheduleItem adHocScheduleItem = getUpdatedAdHocScheduleItem();
        // Without a snapshot there is nothing to compare against, so the answer is false.
        return (this.adHocScheduleItem == null) ? false : !areAdHocScheduleItemsEqual(this.adHocScheduleItem, adHocScheduleItem);
    }

    private boolean isValidTitle() {
        // A title made only of whitespace counts as empty.
        return !TextUtils.isEmpty(title.getTextActual().trim());
    }

    void deleteEvent() {
        // Doesn't actually delete the event from the database
        adHocScheduleItem.setHidden(true);
        // Sets the edit time in milliseconds and the next version number, then writes with the
        // flag set to true; the sync then runs the change.
        adHocScheduleItem.setEdited(new Date().getTime());
        adHocScheduleItem.setReceived(ScheduleUtil.getAdHocScheduleItemNextVersion(getApplicationContext()));
        ScheduleUtil.updateAdHocScheduleItem(getApplicationContext(), adHocScheduleItem, true);
        syncAdHocSchedule();

        adHocEventMetrics.trackAdHocEvent(GlobalsUtil.GUIDE_ID, "AdHocEventDeleted", null);

        // The deleted event is posted sticky with the item's id before the screen closes.
        new AdHocSessionDeletedEvent(adHocScheduleItem.getId()).postSticky();

        finish();
    }

    /**
     * Shared by the done and delete paths, each calling it after its local write.
     */
    private void syncAdHocSchedule() {
        AdHocScheduleUtil.syncUpDown(getApplicationContext());
    }

    /**
     * Without extras the screen opens an empty new-event form, since both ids read back as -1.
     */
    public static Intent makeIntent(final Context context) {
        return new Intent(context, CreateAdHocEventActivity.class);
    }

    /**
     * Pass -1 as eventId to create a new event; any other id, together with a guide id, loads that
     * stored item for editing.
     */
    public static void start(final Context context, final int guideId, final long eventId) {
        Intent i = makeIntent(context);
        Bundle extras = new Bundle();
        extras.putInt(GUIDE_ID, guideId);
        extras.putLong(EVENT_ID, eventId);
        i.putExtras(extras);
        context.startActivity(i);
    }
}
