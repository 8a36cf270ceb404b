/*
 * Takes microlecture homework 5009 from HomeworkDetail, which forwards itself to Homepage, and
 * checks that handing in stays refused until VideoPlay reports the video watched to its end. The
 * video's length is registered with ShadowMediaPlayer before the player is built. Watching is
 * simulated by dragging the seek bar to one second before the end and letting the looper run. A
 * second test drags back after the end and checks that playback does not resume.
 */
package com.up360.student.android.activity.ui.homework2.microlecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.up360.common.widget.VideoPlayerView;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;
import com.up360.student.android.activity.ui.olympics_math.OlympicsMathTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import server.StandInServer;

/** A microlecture homework: its video must be watched to the end before it can be handed in. */
@RunWith(RobolectricTestRunner.class)
public class MicrolectureTest {

    @Test
    public void theVideoWatchedToItsEndUnlocksHandingIn() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HomeworkDetail.class)
                .putExtra("studentUserId", 20001L).putExtra("homeworkId", 5009L).putExtra("homeworkType", "8");
        HomeworkDetail detail = Robolectric.buildActivity(HomeworkDetail.class, open).setup().get();
        // HomeworkDetail starts Homepage by itself once the homework is loaded.
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Homepage home = Robolectric.buildActivity(Homepage.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("未观看", ((TextView) home.findViewById(R.id.tag_unwatch)).getText().toString());
        home.findViewById(R.id.do_homework).performClick();
        // Before watching, the tag shows its unwatched text and the answer button only raises a
        // toast.
        assertEquals("请先观看视频，再答题", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.watch_video).performClick();
        // Taken as a for-result start, so the player's result can later be handed back to
        // Homepage.
        Intent watch = shadowOf(home).getNextStartedActivityForResult().intent;
        // Gives the video URL a length of 95000 ms, so the seek bar's range matches it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(watch.getStringExtra("url"))), new ShadowMediaPlayer.MediaInfo(95000, 0));
        OlympicsMathTest.wifi();
        VideoPlay play = Robolectric.buildActivity(VideoPlay.class, watch).setup().get();
        VideoPlayerView player = play.findViewById(R.id.video_player_view);
        TestSupport.waitFor(player::isPlaying);
        SeekBar bar = OlympicsMathTest.find(player, SeekBar.class);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        // A drag to 94000 of 95000 leaves one second, which plays out within the two seconds of
        // looper time that follow.
        bar.setProgress(94000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        play.onBackPressed();
        // Reaching the end makes the player return RESULT_OK when left with back.
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());

        shadowOf(home).receiveResult(watch, Activity.RESULT_OK, null);
        assertEquals("已观看", ((TextView) home.findViewById(R.id.tag_unwatch)).getText().toString());
        // Receiving the result marks the video watched and reports it to the server's finish path,
        // which is waited for before going on.
        TestSupport.waitFor(() -> StandInServer.calls().stream().anyMatch(c -> c.startsWith("/hw/ml/s/finish/micro")));
        // Drains the screens Homepage started before, so the next peek sees only the one from the
        // answer button.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before
        }
        home.findViewById(R.id.do_homework).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(HomeworkDetail.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Handing in stored a result for student 20001 on homework 5009.
        assertTrue(StandInServer.data().homework(5009).getJSONObject("results").containsKey("20001"));
    }

    @Test
    public void aDragAfterTheVideoEndedDoesNotPlayItBehindTheReplayTip() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
        String url = StandInServer.address() + "/files/lecture.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(95000, 0));
        OlympicsMathTest.wifi();
        VideoPlay play = Robolectric.buildActivity(VideoPlay.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlay.class).putExtra("url", url)).setup().get();
        VideoPlayerView player = play.findViewById(R.id.video_player_view);
        TestSupport.waitFor(player::isPlaying);
        SeekBar bar = OlympicsMathTest.find(player, SeekBar.class);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(94000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The result is already RESULT_OK once the end is reached, without pressing back.
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());

        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(10000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds after a drag back to 10000 the bar is still at 10000, so the video did not
        // play on.
        assertEquals(10000, bar.getProgress());
    }
}
