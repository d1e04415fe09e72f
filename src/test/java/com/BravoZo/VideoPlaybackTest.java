/*
 * Plays one shared recording in the VideoPlayback activity and checks its controls: the frame-rate
 * label, the progress text and bar, pause, play, stop, seeking by drag, the speed bar, snapshots
 * and the total-time format. The recording is made once by record(), reused by every test and
 * deleted after the class. Because playback runs on real time, the helpers sleep and then idle the
 * main looper so posted UI updates land before the asserts.
 */
package com.BravoZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BravoZo.utils.Config;
import com.Player.Core.PlayerCore;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
	static File recording; // a 5 s recording of CH01, made once as the live view's record button does
	/**
	 * Kept so close() can destroy the activity after each test.
	 */
	ActivityController<VideoPlayback> controller;
	VideoPlayback a;

	/**
	 * Made lazily on first use, so only tests that call open() pay the five seconds of recording.
	 * The 5300 ms sleep lets the saved length reach a full 5 s.
	 */
	static File record() throws Exception {
		if (recording == null) {
			PlayerCore live = new PlayerCore(RuntimeEnvironment.getApplication(), 1);
			live.InitParam("127.0.0.1", 8101, "admin", "123456", 1);
			live.Play(0, null);
			live.SetSnapVideo(true, "PlaybackTest_01_");
			Thread.sleep(5300);
			live.SetSnapVideo(false, "PlaybackTest_01_");
			live.Stop();
			// Takes the first file whose name starts with the prefix; with no match the array is
			// empty and [0] throws.
			recording = new File(Config.VIDEO_DIR).listFiles((d, n) -> n.startsWith("PlaybackTest_01_"))[0];
		}
		return recording;
	}

	@AfterClass
	public static void deleteRecording() {
		// Still null when no test opened the player.
		if (recording != null) {
			recording.delete();
		}
	}

	void open() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayback.class)
				.putExtra("fileName", record().getPath());
		controller = Robolectric.buildActivity(VideoPlayback.class, i).setup();
		a = controller.get();
	}

	@After
	public void close() {
		// Null in tests that never call open(), such as the total-time test.
		if (controller != null) {
			controller.destroy();
		}
	}

	/**
	 * Checks before the first sleep, so a condition that already holds passes at once; otherwise
	 * it waits at most 100 rounds of 50 ms, about 5 s, idling the main looper each round. The
	 * final assert fails the test on a timeout.
	 */
	void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	String progress() {
		return ((TextView) a.findViewById(R.id.tvProgress)).getText().toString();
	}

	boolean shows(int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Drags the bar's thumb from its left end to fraction of its width. */
	void drag(int id, double fraction) {
		// The thumb lands at the left padding plus fraction times the track width; for a 200 px
		// bar with 10 px padding on each side, 0.6 gives 10 + 0.6 * 180 = 118 px.
		SeekBar bar = a.findViewById(id);
		float y = bar.getHeight() / 2f, x = (float) (bar.getPaddingLeft()
				+ fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp: down at the track's left end, then a move and an
		// up at x.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	int bar() {
		return ((SeekBar) a.findViewById(R.id.sbProgressNew)).getProgress();
	}

	/** Lets the status thread (once a second) post at least once more. */
	void poll() throws Exception {
		// 1200 ms leaves a margin past one status period before idling the main looper.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsFpsAndPlaysWithProgress() throws Exception {
		open();
		assertEquals("25 fps", ((TextView) a.findViewById(R.id.fpstextview)).getText().toString());
		// A max of 5 for the five-second recording means one bar step per second.
		assertEquals(5, ((SeekBar) a.findViewById(R.id.sbProgressNew)).getMax());
		waitFor(() -> bar() >= 2);
		// The text can already be a second or two past the bar's value, so 2 to 4 elapsed seconds
		// are accepted.
		assertTrue(progress().matches("00:00:0[2-4]/00:00:05"));
		assertTrue(shows(R.id.btnPause) && !shows(R.id.btnPlay));
	}

	@Test
	public void pauseAndPlayResume() throws Exception {
		open();
		waitFor(() -> bar() >= 2);
		a.findViewById(R.id.btnPause).performClick();
		assertTrue(shows(R.id.btnPlay) && !shows(R.id.btnPause));
		String paused = progress();
		int at = bar();
		// A full status period passes while paused, so an unchanged text shows the position held.
		poll();
		assertEquals(paused, progress());
		a.findViewById(R.id.btnPlay).performClick();
		poll();
		assertTrue(bar() >= at); // resumed, not started over
		waitFor(() -> bar() > at);
		assertTrue(shows(R.id.btnPause));
	}

	@Test
	public void stopResetsToZeroAndPlayStartsOver() throws Exception {
		open();
		waitFor(() -> bar() >= 2);
		a.findViewById(R.id.btnStop).performClick();
		// The text is zero straight after the click, while the bar and the play button may only
		// follow on a later status post, hence the waitFor.
		assertEquals("00:00:00/00:00:05", progress());
		waitFor(() -> bar() == 0 && shows(R.id.btnPlay));
		a.findViewById(R.id.btnPlay).performClick();
		poll();
		// About 1.2 s after Play, a bar of at most 1 means playback started again from zero.
		assertTrue(bar() <= 1 && shows(R.id.btnPause));
	}

	@Test
	public void draggingTheProgressBarSeeksAndTheEndStops() throws Exception {
		open();
		// 0.6 of a max of 5 puts the thumb at 3 s, and a dialog shows while the player seeks.
		drag(R.id.sbProgressNew, 0.6);
		Dialog seeking = ShadowDialog.getLatestDialog();
		assertTrue(seeking.isShowing());
		waitFor(() -> !seeking.isShowing());
		poll();
		assertTrue(bar() >= 3);
		// Playing on from about 3 s reaches the 5 s end within waitFor's limit, after which the
		// bar returns to 0 and Play shows again.
		waitFor(() -> shows(R.id.btnPlay) && bar() == 0);
	}

	@Test
	public void speedBarChangesTheFps() throws Exception {
		open();
		drag(R.id.fpsProgress, 0);
		assertEquals("2 fps", ((TextView) a.findViewById(R.id.fpstextview)).getText().toString());
		// Dragging to 0 restarts from the beginning at the new speed.
		drag(R.id.sbProgressNew, 0);
		// 2.5 s at 2 of 25 fps plays 2.5 × 2 / 25 = 0.2 s.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("00:00:00/00:00:05", progress()); // 2 of 25 fps: under a second played
		assertTrue(shows(R.id.btnPause));
	}

	@Test
	public void snapshotSavesIntoTheUserFolderOnlyWhilePlayingWithStorage() throws Exception {
		File dir = new File(Config.IMAGE_DIR + "PlaybackTest/");
		// Set before open(), with a trailing slash, because the saved-in toast appends "folder"
		// straight after this value.
		Config.UserImageDir = dir.getPath() + "/";
		open();
		// With storage removed, the click only toasts NoSdcard and writes no file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		a.findViewById(R.id.btnSnap).performClick();
		assertEquals(a.getString(R.string.NoSdcard), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.btnSnap).performClick();
		assertEquals("Picture saved in " + Config.UserImageDir + " folder", ShadowToast.getTextOfLatestToast());
		File[] shots = dir.listFiles();
		// Exactly one file proves that the earlier click without storage saved nothing.
		assertEquals(1, shots.length);
		// The folder is emptied first, since File.delete removes only an empty directory.
		shots[0].delete();
		dir.delete();
		// Once stopped, a snap gives the nopictips toast instead of saving.
		a.findViewById(R.id.btnStop).performClick();
		a.findViewById(R.id.btnSnap).performClick();
		assertEquals(a.getString(R.string.nopictips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void totalTimeIsHoursMinutesSeconds() {
		// Built without setup: getTotalTime needs no lifecycle.
		VideoPlayback v = Robolectric.buildActivity(VideoPlayback.class).get();
		assertEquals("00:00:00", v.getTotalTime(0));
		assertEquals("00:02:05", v.getTotalTime(125));
		assertEquals("01:02:05", v.getTotalTime(3725));
		// Hours are not wrapped: 360000 s is 100 h, so the field grows to three digits.
		assertEquals("100:00:00", v.getTotalTime(360000));
	}
}
