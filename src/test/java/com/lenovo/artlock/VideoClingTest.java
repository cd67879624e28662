/*
 * Checks the VideoCling activity under Robolectric. One test skips the intro video and follows the
 * pause screen's two buttons. The other fires the video's completion listener itself and checks
 * that the music volume comes back.
 */
package com.lenovo.artlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoClingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void skipShowsThePauseScreenWhoseButtonsOpenTheLockOrThePasswordScreen() {
        // setup() runs create, start and resume, so the video view already has its URI by the
        // first lookup.
        VideoCling cling = Robolectric.buildActivity(VideoCling.class).setup().get();
        VideoView video = cling.findViewById(R.id.surface);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.cling_video));
        cling.findViewById(R.id.skip).performClick();
        // After skip, the surface view is no longer in the hierarchy, so the content has been
        // replaced by the pause screen.
        assertNull(cling.findViewById(R.id.surface));

        cling.findViewById(R.id.close_lock_screen).performClick();
        // The host gives the latest started activity first: DialogActivity lands on the password screen.
        assertEquals(DialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("android.app.action.SET_NEW_PASSWORD", shadowOf(app).getNextStartedActivity().getAction());
        // The close button starts its activities but leaves the cling open; the experience button
        // below finishes it.
        assertFalse(cling.isFinishing());

        cling.findViewById(R.id.experience_lock).performClick();
        assertEquals(ArtLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cling.isFinishing());
    }

    @Test
    public void theVideoEndRestoresTheVolumeAndShowsThePauseScreen() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The level is set to 5 before the activity starts and to 1 while the video plays.
        // Completion must bring back the 5 that was in place at creation.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        VideoCling cling = Robolectric.buildActivity(VideoCling.class).setup().get();
        VideoView video = cling.findViewById(R.id.surface);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        // Robolectric plays no media, so the captured completion listener is called directly with
        // a fresh MediaPlayer.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNotNull(cling.findViewById(R.id.experience_lock));
    }
}
