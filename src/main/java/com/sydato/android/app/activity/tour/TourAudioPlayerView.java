/*
 * A horizontal row holding a play/pause button and the audio's title, with playback delegated to
 * AudioPlayerService. The view keeps no playing flag of its own. It asks the service whether this
 * view's URI is the one playing, so the button stays right when the service is shared with other
 * views. updateButton refreshes the icon and enabled state after every change. The stream type is
 * stored, then used on the next play or applied at once while this URI plays.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.ui.util.AppThemeUtil;

/**
 * A play/pause button and the title of a stop's audio, played through the AudioPlayerService.
 * Each start of playback tracks the event it was given.
 */
public class TourAudioPlayerView extends LinearLayout {

    private final ImageView playButton;
    private final TextView titleView;
    /**
     * Null until setAudioService. Until then the button is disabled and play() does nothing.
     */
    private AudioPlayerService audioService;
    private Uri audioUri;
    private TrackerEvent trackerEvent;
    /**
     * Defaults to the speaker stream.
     */
    private int streamType = AudioManager.STREAM_MUSIC;

    public TourAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageView(context);
        titleView = new TextView(context);
        addView(playButton);
        addView(titleView);
        playButton.setOnClickListener(v -> {
            // Pauses only when this view's URI is the one playing. A paused, stopped or different
            // track goes to play() instead.
            if (audioService != null && audioUri != null && audioService.isPlaying(audioUri)) {
                audioService.pause();
                updateButton();
            } else {
                play();
            }
        });
        // Starts disabled with the play icon, because neither the service nor the URI is set yet.
        updateButton();
    }

    public void setAudioService(AudioPlayerService audioService) {
        this.audioService = audioService;
        // Refreshes the button, because the service may already be playing this URI.
        updateButton();
    }

    public void setAudioUri(Uri audioUri) {
        this.audioUri = audioUri;
    }

    public void setAudioMetadata(MediaMetadataCompat metadata) {
        // The metadata must not be null. Only the display title is used.
        titleView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
    }

    public void setTrackerEvent(TrackerEvent trackerEvent) {
        this.trackerEvent = trackerEvent;
    }

    public boolean isAudioAvailable() {
        return audioUri != null;
    }

    public boolean isWiredHeadsetOn() {
        // Reads the current state from the system AudioManager on each call.
        return ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
    }

    /**
     * AudioManager.STREAM_MUSIC (speaker) or STREAM_VOICE_CALL (earpiece).
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
        // Applied at once only while this URI plays. Otherwise the value is used by the next
        // play().
        if (audioService != null && audioUri != null && audioService.isPlaying(audioUri)) {
            audioService.setStreamType(streamType);
        }
    }

    public void setIconTintColor(int colorRes) {
        // The argument is a colour resource, resolved through AppThemeUtil before tinting.
        playButton.setColorFilter(AppThemeUtil.getColor(getContext(), colorRes));
    }

    /**
     * Does nothing before the service is bound or without audio.
     */
    public void play() {
        if (audioService == null || audioUri == null) {
            return;
        }
        // The event is tracked only when the service reports that playback started and an event
        // has been set. The callback refreshes the button whenever the service invokes it.
        if (audioService.play(audioUri, streamType, mp -> updateButton()) && trackerEvent != null) {
            AnalyticsTrackerUtil.trackEvent(trackerEvent);
        }
        // Refreshes the button at once, whatever play returned.
        updateButton();
    }

    /**
     * Stops this view's audio when it is the one playing.
     */
    public void cleanup() {
        if (audioService != null && audioUri != null && audioService.isPlaying(audioUri)) {
            // Stops, rather than pauses, and only when this view's URI is the one playing, so
            // another view's audio is left alone.
            audioService.stop();
        }
        updateButton();
    }

    private void updateButton() {
        // Playing means the service is playing this view's URI, not just any audio.
        boolean playing = audioService != null && audioUri != null && audioService.isPlaying(audioUri);
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // The button is enabled only once both the service and a URI exist.
        playButton.setEnabled(audioService != null && audioUri != null);
    }
}
