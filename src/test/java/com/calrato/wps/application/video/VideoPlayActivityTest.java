/*
 * Opens the player screen from the exact intent its companion start builds, using a small file
 * that Robolectric's MediaPlayer shadow is told lasts 5000 ms. It then checks the title, the
 * playing state across pause and a full stop-restart-resume, and that the back key is kept while
 * the controls are locked. A second test passes only a title and expects the screen to close. find
 * walks the view tree to reach the controller.
 */
package com.calrato.wps.application.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calrato.wps.application.R;
import com.calrato.wps.application.video.player.VideoPlayActivity;
import com.we.player.controller.controller.StandardController;
import com.we.player.view.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** The player screen: a local video file opens with its title and plays through MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void opensALocalFileWithItsTitleAndPlaysIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File video = new File(context.getCacheDir(), "clip.mp4");
        // Four bytes are enough, since the shadow player does not decode the file; it only needs
        // the path registered on the next line.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // MediaInfo(5000, 0) means a 5000 ms duration and no preparation delay, so the player is
        // ready as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // start only sends an intent from the given activity. The test catches it and builds the
        // player from that intent, so the extras are what the app sends.
        VideoPlayActivity.Companion.start(list, video.getAbsolutePath(), "本地待上传");
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class, started).setup();
        // Idling runs the prepare and start work posted to the main looper before isPlaying is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        VideoView player = screen.get().findViewById(R.id.videoview);
        assertTrue(player.isPlaying());
        assertEquals(5000, player.getDuration());
        StandardController controller = find(player, StandardController.class);
        assertEquals("本地待上传", controller.getTitleControlView().getTitle().getText().toString());

        // Pausing the screen must pause playback, and the full stop-restart-start-resume cycle
        // must start it again.
        screen.pause();
        assertFalse(player.isPlaying());
        screen.stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        // Locked, the back key stays with the player; unlocked, the screen handles it.
        controller.setLocked(true);
        // A true return means the key was consumed, and the screen stays open.
        assertTrue(screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void withoutAVideoTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("title", "x");
        // With no video path in the intent, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when none matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
