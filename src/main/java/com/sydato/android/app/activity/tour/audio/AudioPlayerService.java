/*
 * Keeps at most one MediaPlayer, together with the uri and stream type it was built for. play
 * reuses that player when both match; otherwise it releases it and prepares a new one.
 * setStreamType rebuilds the player at the same position, and stop releases it and clears the uri.
 * Callers that bind through LocalBinder all use this one instance.
 */
package com.sydato.android.app.activity.tour.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays one tour audio file at a time. Bound by the tour navigation, which hands it to the pages'
 * audio players through LocalBinder.
 */
public class AudioPlayerService extends Service {

    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;
    private Uri uri;
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Replaced on every play call. Because the player's completion callback reads this field,
     * completion goes to the latest caller even when an earlier player is resumed.
     */
    private MediaPlayer.OnCompletionListener completionListener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * Starts the file, or resumes it when it is the one paused; false when it cannot be read.
     */
    public boolean play(Uri uri, int streamType, MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
        // With the same uri and stream type, the player resumes at its position instead of
        // reloading. A different file or stream starts from position 0.
        if (player != null && uri.equals(this.uri) && streamType == this.streamType) {
            player.start();
            return true;
        }
        stop();
        this.uri = uri;
        this.streamType = streamType;
        if (!prepare(0)) {
            return false;
        }
        player.start();
        return true;
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPlaying(Uri uri) {
        return isPlaying() && uri.equals(this.uri);
    }

    /**
     * Moves the file that is loaded to the stream (speaker or earpiece), at the same position.
     */
    public void setStreamType(int streamType) {
        if (player == null || streamType == this.streamType) {
            // Without a player, the type is only stored, and the next prepare uses it.
            this.streamType = streamType;
            return;
        }
        boolean playing = player.isPlaying();
        int position = player.getCurrentPosition();
        player.release();
        this.streamType = streamType;
        // The player is rebuilt because its audio attributes are set before prepare. A player at
        // 42 s that switches stream continues at 42 s, and a paused one stays paused.
        if (prepare(position) && playing) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        uri = null;
    }

    private boolean prepare(int position) {
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        try {
            player.setDataSource(this, uri);
            player.prepare();
            player.seekTo(position);
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure, stop releases the half-built player and clears the uri, so isPlaying
            // returns false and the next play starts fresh.
            stop();
            return false;
        }
    }
}
