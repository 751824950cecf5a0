/*
 * Binds a list of ScheduleRowData to RecyclerView rows and to sticky section headers, where rows
 * that share a headerId form one section. refresh swaps the whole list and rebuilds the
 * NowPositionCalculator, while refreshItem replaces one row's GuideEvent found by id; both then
 * notify the RecyclerView. Each bind fills in the texts and track colors, sets the add/remove
 * action button's state, visibility and alpha, and builds a spoken content description. A tap on a
 * row opens the event details screen, and a tap on the action button passes the row's current
 * index to the listener. The position helpers at the end decide whether checking an item is
 * allowed and which toast message to show.
 */
package com.sydato.android.schedule.eventlist.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.EventLimitedData
import com.sydato.android.model.ScheduleRowData
import com.sydato.android.schedule.details.EventDetailsActivity
import com.sydato.android.schedule.eventlist.ui.TrackColorCircles
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.util.NowPositionCalculator
import com.sydato.android.view.SessionAlertButton
import com.sydato.android.view.SessionAlertImageView
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.Keyline
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.DateUtil

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import java.util.Date

import org.joda.time.DateTimeZone

class ScheduleAdapter(
    var context: Context,
    private val dateTimeZone: DateTimeZone,
    private var isMySchedule: Boolean,
    var rowData: List<ScheduleRowData>
) : RecyclerView.Adapter<ScheduleAdapter.ViewHolder>(), StickyRecyclerHeadersAdapter<ScheduleAdapter.ViewHolder?> {
    private val inflater: LayoutInflater
    private var nowPositionCalculator: NowPositionCalculator
    /**
     * Receives taps on the action button; while it is null, those taps do nothing.
     */
    var listener: OnAddToMyScheduleListener? = null

    init {
        // Stable ids come from getItemId, which returns each row's eventId, so every row needs a
        // distinct eventId for RecyclerView to keep rows apart.
        setHasStableIds(true)
        this.inflater = LayoutInflater.from(context)
        // The calculator keeps the list given here; refresh() rebuilds it with the new rows.
        this.nowPositionCalculator = NowPositionCalculator(rowData, dateTimeZone)
    }

    interface OnAddToMyScheduleListener {
        fun onAddToMySchedule(context: Context, position: Int)
    }

    inner class ViewHolder(var view: View) : RecyclerView.ViewHolder(view)

    /**
     * The calculator has to be rebuilt here as well, or getNowPosition would keep working from the
     * old rows.
     */
    fun refresh(rowData: List<ScheduleRowData>) {
        this.rowData = rowData
        this.nowPositionCalculator = NowPositionCalculator(rowData, dateTimeZone)
        notifyDataSetChanged()
    }

    /**
     * Scans the rows in order by GuideEvent id and returns the first match, or -1 when no row
     * holds that event.
     */
    private fun findIndexOfGuideEvent(event: GuideEvent): Int {
        for (i in 0 until itemCount) {
            val guideEvent: GuideEvent = rowData[i].guideEvent
            if (guideEvent.id == event.id) {
                return i
            }
        }
        return -1
    }

    /**
     * Changes the row object in place, so any other holder of the same list sees the new event.
     * Only that one row is redrawn, and events that are not in the list are ignored.
     */
    fun refreshItem(event: GuideEvent) {
        val index: Int = findIndexOfGuideEvent(event)
        if (index == -1) {
            return
        }
        val rowData: ScheduleRowData = rowData[index]
        rowData.guideEvent = event
        notifyItemChanged(index)
    }

    /**
     * For today's date this returns the TODAY string; for any other date it returns the ON string,
     * a space, and the localized date.
     */
    private fun getContentDescriptionDayString(date: Date): String {
        val description: String
        if (DateUtil.isToday(date)) {
            description = context.getString(R.string.TODAY)
        } else {
            description = context.getString(R.string.ON) + " " + DateUtil.getLocalizedDateString(context, date)
        }
        return description
    }

    override fun getItemCount(): Int {
        return rowData.size
    }

    override fun getItemId(position: Int): Long {
        return rowData[position].eventId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = inflater.inflate(R.layout.schedule_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Get the element from your dataset at this position and replace the contents of the view
        // with that element
        val data: ScheduleRowData = rowData[position]

        // A row ends its section when it is the last row or when the next row has a different
        // headerId. The size check runs first so position + 1 is never read past the end. Example:
        // with headerIds 1, 1, 2, row 1 is last in its section and hides its divider.
        val lastInSection: Boolean = position == rowData.size - 1 || getHeaderId(position) != getHeaderId(position + 1)
        // A null or empty end-time string counts as all-day here, which hides the end-time view.
        val allDay: Boolean = TextUtils.isEmpty(data.eventEndTimeString)
        // Tracks show when the color list is non-empty, or for any event that is not ad hoc even
        // when the list is empty; a null list always hides them.
        val showTracks: Boolean = data.trackColorsList != null && (data.trackColorsList.size != 0 || !data.isAdHocEvent)

        val view: View = viewHolder.itemView

        (view.findViewById<View>(R.id.eventTitle) as TextView).text = data.eventTitleString

        (view.findViewById<View>(R.id.eventStartTime) as TextView).text = data.eventStartTimeString

        (view.findViewById<View>(R.id.adhocLock) as ImageView).visibility =
            (if (data.isAdHocEvent) View.VISIBLE else View.GONE)

        (view.findViewById<View>(R.id.divider) as Keyline).visibility =
            (if (lastInSection) View.GONE else View.VISIBLE)

        // The all-day branch tolerates a missing end-time view, while the other branch asserts
        // that it exists.
        if (allDay) {
            view.findViewById<TextView>(R.id.eventEndTime)?.visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.eventEndTime)!!.also {
                it.text = data.eventEndTimeString
                it.visibility = View.VISIBLE
            }
        }

        if (showTracks) {
            view.findViewById<TrackColorCircles>(R.id.tracks_view)!!
                .setColors(data.trackColorsList)

            (view.findViewById<View>(R.id.tracksContainer) as LinearLayout)
                .visibility = View.VISIBLE

            (view.findViewById<View>(R.id.tracks_view) as TrackColorCircles)
                .visibility = View.VISIBLE
        } else {
            (view.findViewById<View>(R.id.tracks_view) as TrackColorCircles)
                .visibility = View.GONE
        }

        var detailsView: ScheduleDetailsView = ScheduleDetailsView(view)
        detailsView.setDetails(context, data, true)

        // Listeners are set again on every bind because views are recycled and would otherwise
        // still act on the previous row's data.
        setItemClickListener(view, data)
        setActionClickListener(view, data)
        setActionVisibility(view, data)
        // Runs last and also sets the action button's description and state.
        setSessionItemContentDescription(view, data, position)
    }

    /**
     * Picks one of five templates: all-day, last day of a multi-day event, no end date, start and
     * end on the same day, or an event that crosses days. A non-empty location then appends the
     * EVENT_AT phrase.
     */
    private fun setSessionItemContentDescription(
        view: View,
        data: ScheduleRowData,
        position: Int
    ) {
        var contentDescription: String
        // This checks data.allDay, not the empty end-time test that onBindViewHolder uses for the
        // end-time view.
        if (data.allDay) {
            contentDescription = context.getString(R.string.EVENT_MULTI_DAY_ALL_DAY, data.eventTitleString)
        } else if (data.lastDayOfMultiDay) {
            contentDescription = context.getString(
                R.string.EVENT_MULTI_DAY_LAST_DAY,
                data.eventTitleString, getContentDescriptionDayString(data.endDate),
                DateUtil.getLocalizedTimeString(context, data.endDate)
            )
        } else {
            // With no end date, only the start day and start time are spoken.
            if (data.endDate == null) {
                contentDescription = context.getString(
                    R.string.EVENT_SINGLE_DAY_NO_END_TIME,
                    data.eventTitleString, getContentDescriptionDayString(data.startDate),
                    DateUtil.getLocalizedTimeString(context, data.startDate)
                )
            } else if (DateUtil.isSameDay(data.startDate, data.endDate)){
                contentDescription = context.getString(
                    R.string.EVENT_SINGLE_DAY,
                    data.eventTitleString,
                    getContentDescriptionDayString(data.startDate),
                    DateUtil.getLocalizedTimeString(context, data.startDate),
                    DateUtil.getLocalizedTimeString(context, data.endDate)
                )
            } else {
                // For an event that crosses days, the start is spoken as a day phrase plus a time,
                // and the end as a plain localized date plus a time, so the end never says TODAY.
                contentDescription = context.getString(
                    R.string.EVENT_MULTI_DAY_DEFAULT,
                    data.eventTitleString,
                    getContentDescriptionDayString(data.startDate),
                    DateUtil.getLocalizedTimeString(context, data.startDate),
                    DateUtil.getLocalizedDateString(context, data.endDate),
                    DateUtil.getLocalizedTimeString(context, data.endDate)
                )
            }
        }
        if (!TextUtils.isEmpty(data.locationText)) {
            contentDescription += " " + context.getString(R.string.EVENT_AT, data.locationText)
        }
        view.contentDescription = contentDescription
        setActionContentDescription(view, data, position)
    }

    /**
     * Opens EventDetailsActivity with this row's guide id, event id and ad-hoc flag, using the
     * clicked view's context.
     */
    private fun setItemClickListener(view: View, data: ScheduleRowData) {
        (view.findViewById<View>(R.id.schedule_item_row) as RelativeLayout)
            .setOnClickListener { v ->
                val context: Context = v.context
                val intent: Intent = EventDetailsActivity.getIntent(
                    context,
                    data.guideId,
                    data.eventId,
                    data.isAdHocEvent
                )
                v.context.startActivity(intent)
            }
    }

    /**
     * Decides in this order: ad-hoc rows always show a fully opaque button; preset schedules and
     * rows that do not allow adding hide it; otherwise the limited-registration data decides
     * visibility and whether the alpha is 0.5.
     */
    private fun setActionVisibility(view: View, data: ScheduleRowData) {
        if (data.isAdHocEvent) {
            (view.findViewById<View>(R.id.myAlertImage) as SessionAlertButton)
                .visibility = View.VISIBLE
            (view.findViewById<View>(R.id.myAlertImage) as SessionAlertButton)
                .setAlpha(1f)
            return
        }

        if (data.isPresetSchedule || !data.allowAdd) {
            (view.findViewById<View>(R.id.myAlertImage) as SessionAlertButton)
                .visibility = View.GONE
            return
        }

        val limitedData: EventLimitedData? = data.eventLimitedData
        // The button is dimmed when there is no limited data, or when registration is required but
        // not currently possible.
        val disabled: Boolean =
            limitedData == null || (!limitedData.canRegister && limitedData.registrationRequired)

        // Hidden while registration hasn't opened yet, or when the event is full without a wait list
        // and the user isn't registered for it
        val hide: Boolean =
            if (limitedData == null) {
                // Without limited data the button stays visible, but disabled is true, so it is
                // drawn at 0.5 alpha.
                false
            } else if (limitedData.eventRegistrationTime != null && limitedData.eventRegistrationTime!!.isAfterNow) {
                true
            } else {
                // The registration lookup in ScheduleUtil runs only in this branch, after the
                // cheaper checks above.
                val isRegistered: Boolean = ScheduleUtil.isRegistered(
                    (view.findViewById<View>(R.id.schedule_item_row) as RelativeLayout).context,
                    data.eventId
                )
                // Example: registration required, event full, no wait list and user not registered
                // gives hidden; the same event with a wait list stays visible.
                limitedData.registrationRequired && limitedData.isEventFull && !limitedData.waitList && !isRegistered
            }

        (view.findViewById<View>(R.id.myAlertImage) as SessionAlertButton)
            .visibility = if (hide) View.GONE else View.VISIBLE
        (view.findViewById<View>(R.id.myAlertImage) as SessionAlertButton)
            .setAlpha(
                if (disabled) {
                    0.5f
                } else {
                    1f
                }
            )
    }

    /**
     * The index is looked up with indexOf when the tap happens, not taken from the bind position,
     * so it follows the row after list changes; indexOf gives -1 if no equal row remains in
     * rowData.
     */
    private fun setActionClickListener(view: View, rowItem: ScheduleRowData) {
        (view.findViewById<View>(R.id.myAlertImage) as SessionAlertButton).setOnClickListener { v ->
            if (listener != null) {
                listener!!.onAddToMySchedule(v.context, rowData.indexOf(rowItem))
            }
        }
    }

    private fun setActionContentDescription(view: View, data: ScheduleRowData, position: Int) {
        // Whether the event is added is looked up by the row's eventId through getItemId. That
        // result picks the remove or the add description and, for rows that are not ad hoc, the
        // REGISTERED or UNREGISTERED state.
        val added: Boolean = ScheduleUtil.isAddedToMySchedule(context, getItemId(position))
        val descriptionStringResource: Int =
            if (added) {
                R.string.SCHEDULE_REMOVE_BUTTON_CONTENT_DESCRIPTION
            } else {
                R.string.SCHEDULE_ADD_BUTTON_CONTENT_DESCRIPTION
            }
        // Unlike the other lookups, a missing button is tolerated here and simply skipped.
        val actionButton: SessionAlertButton? = view.findViewById<View>(R.id.myAlertImage) as SessionAlertButton?
        if (actionButton != null) {
            actionButton.contentDescription = context.getResources()
                .getString(
                    descriptionStringResource,
                    data.eventTitleString
                )
            actionButton.setState(
                if (data.isAdHocEvent) SessionAlertImageView.State.ADHOC
                else if (added) SessionAlertImageView.State.REGISTERED
                else SessionAlertImageView.State.UNREGISTERED
            )
        }
    }

    /**
     * Delegates to the calculator built from the current rows in init or refresh.
     */
    fun getNowPosition(): Int {
        return nowPositionCalculator.calculate()
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): ViewHolder {
        val view: View = inflater.inflate(R.layout.schedule_list_header, parent, false)
        return ViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: ViewHolder?, position: Int) {
        val itemView: View = holder!!.itemView
        val sectionName: CharSequence? = rowData[position].headerTextString

        // The header background is the themed list_header_bgd color passed through ColorUtil with
        // an amount of 0.02.
        val darker: Int =
            ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(context, R.color.list_header_bgd), .02f, true)
        (itemView.findViewById<View>(R.id.sectionDivider) as TextView)
            .setBackgroundColor(darker)

        // An extra header needs the text to contain a comma and split into at least two parts.
        val hasExtraHeader: Boolean = !TextUtils.isEmpty(sectionName) && sectionName?.contains(",") == true && sectionName.split(",").size > 1
        if (hasExtraHeader) {
            val split: List<String> = sectionName?.split(",")!!

            val sb: StringBuilder = StringBuilder()

            // Example: "A,B" shows extra title "A" and main title "B". "A,B,C" shows extra title
            // "AB", joined without a separator, and main title "C". Any parts after the third are
            // dropped.
            sb.append(split[0])

            if (split.size > 2) {
                sb.append(split[1])
            }

            (itemView.findViewById<View>(R.id.extraTitle) as TextView)
                .setText(sb)
            (itemView.findViewById<View>(R.id.extraTitle) as TextView)
                .visibility = View.VISIBLE

            (itemView.findViewById<View>(R.id.sectionDivider) as TextView)
                .setText(
                    if (split.size > 2) {
                    split[2]
                    } else {
                    split[1]
                    }
                )
        } else {
            (itemView.findViewById<View>(R.id.extraTitle) as TextView)
                .setVisibility(View.GONE)

            // An empty name leaves the sectionDivider text as it was on the recycled header view.
            if (sectionName!!.length > 0) {
                (itemView.findViewById<View>(R.id.sectionDivider) as TextView)
                        .setText(sectionName)
            }
        }
    }

    /**
     * Rows with equal headerId share one sticky header; the same value drives lastInSection in
     * onBindViewHolder.
     */
    override fun getHeaderId(position: Int): Long {
        return rowData[position].headerId
    }

    /**
     * Returns false when the row does not allow adding, or when registration is required and
     * GlobalsUtil.CURRENT_USER is null; otherwise it returns true.
     */
    fun isCheckItemAllowed(position: Int): Boolean {
        val allowAdd: Boolean = rowData[position].allowAdd
        if (!allowAdd) {
            return false
        }

        val limitedData: EventLimitedData = rowData[position].eventLimitedData

        val loggedIn: Boolean = (GlobalsUtil.CURRENT_USER != null)
        return !(limitedData.registrationRequired && !loggedIn)
    }

    fun getRegistrationRequired(position: Int): Boolean {
        val limitedData: EventLimitedData = rowData[position].eventLimitedData
        return limitedData.registrationRequired
    }

    /**
     * Returns 0 when there is no message. The only message is the sign-in prompt, given in exactly
     * the case where adding is allowed but isCheckItemAllowed returns false.
     */
    @StringRes
    fun getItemClickToastMessage(position: Int): Int {
        val allowAdd: Boolean = rowData[position].allowAdd
        if (!allowAdd) {
            return 0
        }

        val limitedData: EventLimitedData = rowData[position].eventLimitedData

        val loggedIn: Boolean = (GlobalsUtil.CURRENT_USER != null)
        if (limitedData.registrationRequired && !loggedIn)
            return R.string.SIGN_IN_TO_ADD_SESSION

        return 0
    }
}
