/*
 * Plays the raw beep resource once per start through one MediaPlayer created with the application
 * context. If creation fails the player stays null, and startRing and releaseRing then do nothing.
 * After releaseRing the instance cannot play again. The completion callback only records that
 * playback finished.
 */
package com.jalnolor.shecare.activity.vip;

import android.content.Context;
import android.media.MediaPlayer;

import com.jalnolor.shecare.R;

public class BeepPlayer implements MediaPlayer.OnCompletionListener {

    private static final float VOLUME_LEVEL = 0.10f;
    private boolean completed = false;
    private MediaPlayer mediaPlayer;

    public BeepPlayer(Context context) {
        mediaPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.beep);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        completed = true;
    }

    /**
     * Release the ringtone. Should be called when the media player is no longer required.
     */
    public void releaseRing() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void startRing() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
