/*
 * Activity that shows two layouts in turn. onCreate shows the video layout, wires the prepared,
 * completion and skip listeners, and loads the raw video. relaunchWithPause later replaces that
 * layout with the pause layout and wires its two buttons. The listener classes receive this
 * activity and work through its fields and relaunchWithPause.
 */
package com.lenovo.artlock;

import android.app.Activity;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.widget.VideoView;

/**
 * Intro video, opened by the settings screen on first launch and by "watch the video again". Skip
 * or the end of the video shows the pause screen, whose buttons open the lock screen or the
 * system password screen.
 */
public class VideoCling extends Activity {

    // VideoPreparedListener keeps the video width and height here.
    int videoWidth;
    int videoHeight;
    Display display;
    VideoView videoView;
    AudioManager audioManager;
    // Music volume when the video opened; VideoCompletionListener sets it back.
    int savedVolume;
    boolean backPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_cling);
        display = getWindowManager().getDefaultDisplay();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The volume is read before playback starts, so the value set back later is the one the
        // user had before the video.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        videoView = (VideoView) findViewById(R.id.surface);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        // The listeners are set before the URI, because setting the URI starts preparing the
        // player.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/"
                + R.raw.cling_video));
        findViewById(R.id.skip).setOnClickListener(new SkipClickListener(this));
    }

    /**
     * Stops the video and shows the pause screen in its place.
     */
    void relaunchWithPause() {
        videoView.stopPlayback();
        // setContentView swaps the whole layout, so the buttons are looked up again in the pause
        // layout.
        setContentView(R.layout.video_cling_pause);
        findViewById(R.id.experience_lock).setOnClickListener(new OpenArtLockClickListener(this));
        findViewById(R.id.close_lock_screen).setOnClickListener(new SetPasswordClickListener(this));
    }
}
