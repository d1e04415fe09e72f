package com.BravoZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.BravoZo.entity.MessageInfo;
import com.BravoZo.entity.PlayNode;
import com.BravoZo.entity.StreamData;
import com.BravoZo.entity.VideoCanvas;
import com.BravoZo.utils.Config;
import com.BravoZo.utils.ReadRecord;
import com.BravoZo.utils.SaveRecord;
import com.BravoZo.utils.Utility;
import com.Player.Core.PlayerCore;
import com.Player.Core.StandInRecorder;
import com.Player.Source.TAlarmFrame;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The live view (AcMain) as the start opens it, against the SDK stand-in's recorder 127.0.0.1:8101. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	/**
	 * Application context used for resources, preferences and the local config file.
	 */
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so tearDown can pause the activity and so one test can destroy it and start again.
	 */
	ActivityController<AcMain> ctrl;
	AcMain main;

	@Before
	@SuppressWarnings("unchecked")
	public void setUp() throws Exception {
		StreamData.InitAppData(app);
		clean();
		// The null parent stops the loader from reusing the already loaded class, so StreamData is
		// loaded and initialised anew. try-with-resources closes the loader after the read.
		try (URLClassLoader fresh = new URLClassLoader(new URL[] { new File("target/classes").toURI().toURL() }, null)) {
			// the event list as a new process starts it
			StreamData.eventList = (List<MessageInfo>) fresh.loadClass(StreamData.class.getName()).getField("eventList").get(null);
		}
		// Blank, so the first test can see the login set it.
		Config.UserImageDir = "";
		// Resets the shared last alarm frame before each test.
		PlayerCore.LastAlarmFrame = new TAlarmFrame();
		// Snapshots and recordings need mounted storage. One test removes it later.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		if (ctrl != null) {
			ctrl.pause(); // ends the status thread
		}
		clean();
	}

	static void clean() {
		new File(StreamData.DeviceXmlname).delete();
		new File(StreamData.EventXmlname).delete();
	}

	static PlayNode node(String name, int port, String password, int maxChannel) {
		PlayNode n = new PlayNode(name, "127.0.0.1", port, "admin", password);
		n.setMaxChannel(maxChannel);
		return n;
	}

	static void save(PlayNode... nodes) {
		// Fails at once if the device file can't be written.
		assertTrue(SaveRecord.saveRecordXml(StreamData.DeviceXmlname, new ArrayList<PlayNode>(Arrays.asList(nodes))));
	}

	/** Starts as the launcher does: AcLogo, its 3 s, then AcMain with AcLogo's intent. */
	void start() throws Exception {
		AcLogo logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		// Moves the main looper 3 s so the logo's delayed start of the next screen fires.
		idle(3000);
		// AcMain gets exactly the intent the logo started.
		ctrl = Robolectric.buildActivity(AcMain.class, shadowOf(logo).getNextStartedActivity()).setup();
		main = ctrl.get();
		settle(100);
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the app's threads (status poll every 500 ms, login) run for realMs, then handles their messages. */
	void settle(long realMs) throws Exception {
		Thread.sleep(realMs);
		// 10 ms of looper time handles the messages the threads posted in the meantime.
		idle(10);
	}

	VideoCanvas cv(int i) throws Exception {
		// canvas is private, so it is read through reflection.
		Field f = AcMain.class.getDeclaredField("canvas");
		f.setAccessible(true);
		return ((VideoCanvas[]) f.get(main))[i];
	}

	String text(int i) throws Exception {
		return cv(i).tvState.getText().toString();
	}

	int shown() throws Exception {
		int n = 0;
		// Counts all 16 canvases. Hidden ones have zero width.
		for (int i = 0; i < 16; i++) {
			n += cv(i).getWidth() > 0 ? 1 : 0;
		}
		return n;
	}

	void click(int id) {
		assertTrue(main.findViewById(id).performClick());
	}

	void touch(int action, float x, float y) {
		// Down time and event time are 0, and meta state is 0. The events go to the layout that
		// holds the canvases.
		main.findViewById(R.id.layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void tap(int i) throws Exception {
		// 5 px inside the canvas's top-left corner, so the touch lands on that canvas.
		int x = cv(i).getLeft() + 5, y = cv(i).getTop() + 5;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	int image(int id) {
		// The drawable resource the button shows, used to tell its states apart.
		return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void liveViewLogsInLearnsChannelsAndPlays() throws Exception {
		// Shop is built without a channel count. The login is expected to learn 4 and save it.
		save(node("Office", 8102, "123456", 4), new PlayNode("Shop", "127.0.0.1", 8101, "admin", "123456"));
		// The history entry makes Shop, the second device, the one opened at start.
		Utility.WriteLocal(app, "config.xml", "history", "Shop");
		start();
		settle(1600); // the login thread waits 1 s before handing over the channel count
		settle(600);
		assertEquals(4, ReadRecord.readRecord(StreamData.DeviceXmlname).get(1).getMaxChannel());
		for (int i = 0; i < 4; i++) {
			assertTrue(cv(i).isPlayed());
			assertEquals("", text(i));
		}
		assertFalse(cv(4).isPlayed());
		assertEquals(app.getString(R.string.ready), text(4));
		assertEquals(View.GONE, cv(0).tvState.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_stop).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.menu_start).getVisibility());
		// The snapshot folder name comes from address, user and password through ToFileName.
		assertEquals("/sdcard/snapshot" + Utility.ToFileName("127.0.0.1", "admin", "123456") + "/", Config.UserImageDir);
	}

	@Test
	public void wrongPasswordAndUnreachablePortShowTheirTexts() throws Exception {
		save(node("Shop", 8101, "wrong", 4), node("Office", 8102, "123456", 4));
		start(); // no history: the first device
		// Shop's wrong password shows passworderro on canvas 0.
		assertEquals(app.getString(R.string.passworderro), text(0));
		click(R.id.menu_setting);
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(AcLiveList.class.getName(), list.getComponent().getClassName());
		// Returning position 1 switches to Office on port 8102, where the recorder isn't reached,
		// so canvas 0 keeps reconnecting.
		shadowOf(main).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("position", 1));
		settle(600);
		assertEquals(app.getString(R.string.reconnect), text(0));
		assertTrue(cv(0).getReconnectCount() > 0);
	}

	@Test
	public void layoutButtonsAndPopupRearrangeAndAreRestored() throws Exception {
		start();
		int w = main.findViewById(R.id.layout).getWidth(), h = main.findViewById(R.id.layout).getHeight();
		assertEquals(8, shown()); // default: 2 columns, 4 rows at 5:4 or squeezed into the height
		// Each of the 4 rows is th high: the 5:4 height of a half-width column, or a quarter of
		// the layout if that is smaller. For example, w 480 and h 800 give min(192, 200) = 192.
		int th = Math.min(w / 2 * 4 / 5, h / 4);
		// Canvas 7 is in the right column, fourth row. Rows start at h / 2 - 2 * th, which centres
		// the 4 rows, and canvas 7 lies 3 rows lower. With the numbers above: 400 - 384 + 576 =
		// 592.
		assertEquals(Arrays.asList(w / 2, h / 2 - 2 * th + 3 * th, w / 2, th),
				Arrays.asList(cv(7).getLeft(), cv(7).getTop(), cv(7).getWidth(), cv(7).getHeight()));
		click(R.id.one_plays_btn);
		assertEquals(2, shown());
		assertEquals(w, cv(1).getWidth());
		click(R.id.sixteen_plays_btn);
		assertEquals(16, shown());
		assertEquals(w / 3, cv(15).getWidth());
		click(R.id.eight_plays_btn);
		assertEquals(8, shown());
		click(R.id.menu_more_playView);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(popup.findViewById(R.id.four_plays_btn).performClick());
		// The four-view choice from the popup shows 5 canvases: canvas 0 at full width and canvas
		// 4 at half width.
		assertEquals(5, shown());
		assertEquals(w, cv(0).getWidth());
		assertEquals(w / 2, cv(4).getWidth());
		ctrl.pause().stop().destroy();
		// The chosen layout must survive destroying and restarting the screen.
		start();
		assertEquals(5, shown());
	}

	@Test
	public void tapSelectsDoubleTapMaximisesSwipeMovesChannel() throws Exception {
		save(node("Shop", 8101, "123456", 4));
		start();
		int w = main.findViewById(R.id.layout).getWidth();
		tap(1);
		assertEquals(1, main.index);
		// The tapped canvas becomes selected and gets a blue background.
		assertEquals(android.graphics.Color.BLUE, ((android.graphics.drawable.ColorDrawable) cv(1).getView().getBackground()).getColor());
		// Waits past the double-tap window so the next tap counts alone.
		idle(300);
		tap(1);
		idle(300); // too slow for a double tap
		tap(1);
		assertEquals(8, shown());
		// Follows within the window, so it counts as a double tap and maximises canvas 1.
		tap(1);
		assertEquals(1, shown());
		assertEquals(w, cv(1).getWidth());
		// A point outside the centred canvas maps to no canvas.
		assertEquals(-1, main.getCanvasIndex(w / 2f, cv(1).getTop() - 1)); // above the centred canvas
		// The PTZ buttons show while a canvas is maximised.
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_up).getVisibility());
		idle(300);
		touch(MotionEvent.ACTION_DOWN, w - 20, cv(1).getTop() + 20);
		// Moving from right to left goes to the next canvas, which takes the full width while the
		// old one gets none.
		touch(MotionEvent.ACTION_UP, 20, cv(1).getTop() + 20); // swipe left: next channel
		assertEquals(2, main.index);
		assertEquals(w, cv(2).getWidth());
		assertEquals(0, cv(1).getWidth());
		idle(300);
		tap(2);
		// Two quick taps restore the 8-canvas view and hide the PTZ buttons.
		tap(2);
		assertEquals(8, shown());
		assertEquals(View.GONE, main.findViewById(R.id.btn_up).getVisibility());
	}

	@Test
	public void uncountedDeviceLogsNoPasswordAndSwipesStayOnItsCanvas() throws Exception {
		save(node("Shop", 8101, "pw-kept", 0)); // refused: the channel count stays 0
		start();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The password must not appear in any log line.
			assertFalse(item.msg, item.msg.contains("pw-kept"));
		}
		int w = main.findViewById(R.id.layout).getWidth();
		tap(0);
		tap(0);
		assertEquals(1, shown());
		int y = cv(0).getTop() + 20;
		// 16 left swipes, each after the double-tap window. With no channel count, the selection
		// must stay on canvas 0.
		for (int i = 0; i < 16; i++) {
			idle(300);
			touch(MotionEvent.ACTION_DOWN, w - 20, y);
			touch(MotionEvent.ACTION_UP, 20, y); // swipe left
		}
		assertEquals(0, main.index);
	}

	@Test
	public void channelListPlaysTheChoiceOnTheSelectedCanvasAndStopStops() throws Exception {
		save(node("Shop", 8101, "123456", 4));
		start();
		tap(4); // a canvas that doesn't play
		settle(600);
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_start).getVisibility());
		click(R.id.menu_start);
		Intent pick = shadowOf(main).getNextStartedActivity();
		AcChannelList channels = Robolectric.buildActivity(AcChannelList.class, pick).setup().get();
		ListView lv = channels.findViewById(R.id.lvChannel);
		assertEquals(4, lv.getCount());
		// Items read the channel label followed by a two-digit number.
		assertEquals(app.getString(R.string.channel) + ":04", lv.getItemAtPosition(3));
		shadowOf(lv).performItemClick(2);
		// The list returns -5 as its result code, and the same code is handed back to AcMain.
		assertEquals(-5, shadowOf(channels).getResultCode());
		shadowOf(main).receiveResult(pick, -5, shadowOf(channels).getResultIntent());
		// The chosen position is played on canvas 4, the selected one.
		assertEquals(2, cv(4).getChannel());
		assertTrue(cv(4).isPlayed());
		settle(600);
		click(R.id.menu_stop);
		assertFalse(cv(4).isPlayed());
		settle(600);
		// Once the selected canvas no longer plays, the start button shows again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_start).getVisibility());
	}

	static File[] emptied(String dir) {
		// listFiles returns null for a missing folder.
		File[] files = new File(dir).listFiles();
		for (File f : files == null ? new File[0] : files) {
			f.delete();
		}
		// Returns the files found before deleting them, so the caller can check what was written.
		return files;
	}

	@Test
	public void snapshotAndRecordingLandOnTheSdcard() throws Exception {
		emptied(Config.IMAGE_DIR);
		emptied(Config.VIDEO_DIR);
		save(node("Shop", 8101, "123456", 4));
		start();
		click(R.id.menu_snap);
		File[] snaps = emptied(Config.IMAGE_DIR);
		assertEquals(1, snaps.length);
		assertTrue(snaps[0].getName().endsWith(".jpeg"));
		click(R.id.menu_record);
		settle(600);
		assertEquals(View.VISIBLE, cv(0).tvisRecordingStatus.getVisibility());
		// The record button shows its active image while recording.
		assertEquals(R.drawable.record_h, image(R.id.menu_record));
		click(R.id.menu_record);
		// Stopping the recording toasts the folder the video went to.
		assertEquals("Video saved in /sdcard/videorecord", ShadowToast.getTextOfLatestToast());
		settle(600);
		assertEquals(View.GONE, cv(0).tvisRecordingStatus.getVisibility());
		File[] videos = emptied(Config.VIDEO_DIR);
		assertEquals(1, videos.length);
		// The file name is expected to start with the device name and a two-digit channel.
		assertTrue(videos[0].getName().startsWith("Shop_01_"));
		tap(5);
		click(R.id.menu_snap);
		// Canvas 5 isn't playing, so no snapshot is taken.
		assertEquals(app.getString(R.string.only_play_snap), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.menu_record);
		// With storage removed, recording is refused.
		assertEquals(app.getString(R.string.sdcard_unavaible), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soundGoesToTheSelectedCanvasOnlyAndIsSaved() throws Exception {
		save(node("Shop", 8101, "123456", 4));
		start();
		tap(2);
		click(R.id.menu_sound);
		for (int i = 0; i < 16; i++) {
			// Only canvas 2 may have sound on.
			assertEquals(i == 2, cv(i).getAudioState());
		}
		assertEquals(R.drawable.sound, image(R.id.menu_sound));
		// The sound canvas is saved with the device. The -1 checked below means no canvas.
		assertEquals(2, ReadRecord.readRecord(StreamData.DeviceXmlname).get(0).getCurrentAudio());
		click(R.id.menu_sound);
		assertFalse(cv(2).getAudioState());
		assertEquals(-1, ReadRecord.readRecord(StreamData.DeviceXmlname).get(0).getCurrentAudio());
	}

	@Test
	public void ptzButtonSendsItsCommandWhileHeld() throws Exception {
		save(node("Shop", 8101, "123456", 4));
		start();
		tap(0);
		tap(0);
		View up = main.findViewById(R.id.btn_up);
		Field ptz = StandInRecorder.class.getDeclaredField("ptz");
		ptz.setAccessible(true);
		// Row 0 of the recorder's private PTZ table for this address and port, read through
		// reflection. The same array is read again after the moves.
		int[] position = ((int[][]) ptz.get(StandInRecorder.find("127.0.0.1", 8101)))[0];
		int tilt = position[1];
		// Pressing shows the pressed image and starts the moves.
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(R.drawable.btn_ptz_up_h, shadowOf(up.getBackground()).getCreatedFromResId());
		Thread.sleep(1200);
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Thread.sleep(600);
		int moved = position[1] - tilt;
		// Held for about 1.2 s, the tilt value is expected to grow by 2 or 3.
		assertTrue("moved " + moved, moved >= 2 && moved <= 3);
		Thread.sleep(600);
		// Another 0.6 s after release it hasn't moved further, so moving stops when the button is
		// released.
		assertEquals(tilt + moved, position[1]);
		assertEquals(R.drawable.btn_ptz_up, shadowOf(up.getBackground()).getCreatedFromResId());
	}

	@Test
	public void alarmIsSavedSoundedShownAndCleared() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every media source reports a 500 ms length, and each created player is collected so the
		// alarm sound can be checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		save(node("Shop", 8101, "123456", 4));
		start(); // first run: no EventList.xml yet
		settle(600);
		// Cleared and read back from EventList.xml, so the check sees what was saved rather than
		// the list in memory.
		StreamData.eventList = null;
		ReadRecord.readEventRecord(); // back from EventList.xml
		assertEquals(1, StreamData.eventList.size());
		// The alarm arrived for channel index 1, which the dialog shows as CH02.
		assertEquals(1, StreamData.eventList.get(0).getChannel());
		assertEquals(R.drawable.alert_h, image(R.id.menu_alert));
		assertEquals(R.raw.alarm, shadowOf(players.get(0)).getSourceResId());
		assertTrue(players.get(0).isPlaying());
		click(R.id.menu_alert);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Alarm received", shadowOf(dialog).getTitle().toString());
		assertEquals("Device:Shop\nChannel:CH02\nAlarm type:Motion detection", shadowOf(dialog).getMessage().toString());
		// Confirming clears the alarm icon and stops the sound.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(R.drawable.alert, image(R.id.menu_alert));
		assertFalse(players.get(0).isPlaying());
		click(R.id.menu_alert);
		// With no alarm pending, the button only toasts no_alarm.
		assertEquals(app.getString(R.string.no_alarm), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksThenSavesOptionsAndHistory() throws Exception {
		save(node("Shop", 8101, "123456", 4));
		start();
		click(R.id.sixteen_plays_btn);
		// Back asks first. Nothing closes until the positive button is pressed.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(ask);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(main.isFinishing());
		// Confirming finishes the screen and kills the process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// The open device's name is kept as history, and the 16-view choice is kept under "total"
		// in the Option preferences.
		assertEquals("Shop", Utility.ReadLocal(app, "config.xml", "history"));
		assertEquals(16, app.getSharedPreferences("Option", 0).getInt("total", 0));
	}

	@Test
	public void homeOpensTheMenu() throws Exception {
		start();
		click(R.id.menu_home);
		assertEquals(AcMenu.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void logoTellsWhenThereIsNoNetwork() {
		// No active network makes the logo toast networkerro.
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(AcLogo.class).setup();
		assertEquals(app.getString(R.string.networkerro), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordsAndEventsComeBackFromTheirXml() throws Exception {
		File dir = new File("target/xml-roundtrip/new"); // folder missing: the save makes it
		// The name and password hold XML special characters, which must come back unchanged.
		PlayNode n = new PlayNode("Shop <1>", "127.0.0.1", 8101, "admin", "p&w\"", "home");
		n.setMaxChannel(4);
		n.setFavorite(true);
		n.setCurrentAudio(-1);
		// The second node is built with defaults. The save must also create the missing folder.
		assertTrue(SaveRecord.saveRecordXml(dir + "/list.xml", Arrays.asList(n, new PlayNode())));
		List<PlayNode> nodes = ReadRecord.readRecord(dir + "/list.xml");
		PlayNode r = nodes.get(0);
		assertEquals(Arrays.asList("Shop <1>", "127.0.0.1", 8101, "admin", "p&w\"", "home", 4, true, -1),
				Arrays.asList(r.getNodeName(), r.getAddress(), r.getPort(), r.getUserName(), r.getPasswrod(),
						r.getAffiliation(), r.getMaxChannel(), r.isFavorite(), r.getCurrentAudio()));
		// The default node reads back with an empty address, an empty password and 0 channels.
		assertEquals(Arrays.asList("", "", 0), Arrays.asList(nodes.get(1).getAddress(), nodes.get(1).getPasswrod(), nodes.get(1).getMaxChannel()));
		assertTrue(SaveRecord.saveEventXml(dir + "/EventList.xml", Arrays.asList(new MessageInfo("Motion", 1700000000000L, 2, 1, "Shop"))));
		MessageInfo e = com.BravoZo.utils.ReadXML.ReadoutEventXML(new java.io.FileInputStream(dir + "/EventList.xml")).get(0);
		assertEquals(Arrays.asList("Motion", 1700000000000L, 2, 1, "Shop"), Arrays.asList(e.getMessage(), e.getTime(), e.getType(), e.getChannel(), e.getName()));
		// Files go first, since File.delete removes only empty folders.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}
}
