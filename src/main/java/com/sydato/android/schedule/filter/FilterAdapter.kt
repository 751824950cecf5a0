/*
 * Binds each GuideTrack to a FilterItemView and keeps the live set of checked tracks that the
 * dialog compares against its starting selection.
 */
package com.sydato.android.schedule.filter

import android.view.View
import com.sydato.android.R
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.persistence.guide.GuideTrack

class FilterAdapter(tracks: List<GuideTrack>, selectedTracks: Set<GuideTrack>, val listener: Listener) : BindableAdapter<GuideTrack, FilterItemView>(R.layout.schedule_filter_item) {
    /**
     * Starts with only those selected tracks that are also in the list, and changes as the user
     * taps rows.
     */
    var checkedTracks = mutableSetOf<GuideTrack>()

    init {
        addItems(tracks)
        tracks.forEach {
            if (selectedTracks.contains(it)) {
                checkedTracks.add(it)
            }
        }
    }

    /**
     * Check state is set again on every bind because item views are recycled between tracks.
     */
    override fun onBindBindableViewHolder(bindableViewHolder: BindableViewHolder<GuideTrack, FilterItemView>, track: GuideTrack) {
        super.onBindBindableViewHolder(bindableViewHolder, track)
        (bindableViewHolder.itemView as FilterItemView).setChecked(checkedTracks.contains(track))
        // A tap toggles both the view and the set, then notifies the listener so it can refresh
        // buttons that depend on the selection.
        bindableViewHolder.itemView.setOnClickListener(View.OnClickListener {
            if (checkedTracks.contains(track)) {
                (bindableViewHolder.itemView as FilterItemView).setChecked(false)
                checkedTracks.remove(track)
            } else {
                (bindableViewHolder.itemView as FilterItemView).setChecked(true)
                checkedTracks.add(track)
            }
            listener.onTrackItemClicked()
        })
    }

    interface Listener {
        fun onTrackItemClicked()
    }
}
