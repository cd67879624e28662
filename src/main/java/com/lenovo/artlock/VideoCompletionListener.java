/*
 * When the video finishes, restores the music stream volume to the cling's savedVolume if an
 * AudioManager exists. It then calls relaunchWithPause unless backPressed is set, as
 * SkipClickListener sets it.
 */
package com.lenovo.artlock;

import android.media.AudioManager;
import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoCling cling;

    VideoCompletionListener(VideoCling clingVal) {
        cling = clingVal;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (cling.audioManager != null) {
            cling.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cling.savedVolume,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        if (!cling.backPressed) {
            cling.relaunchWithPause();
        }
    }
}
