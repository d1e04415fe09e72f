/*
 * Drives the recording search screen (AcVideoSearch) through its spinners, date and time pickers
 * and search button, then checks the result count, the result rows and the preview opened from a
 * row. setUp writes two devices to the device file and reads them into StreamData.nodeList before
 * the activity is built, so the device spinner lists them; tearDown deletes that file. The search
 * helper waits on the progress dialog by sleeping in real time and idling the main looper, so
 * whatever the search posts back is applied before the assertions run.
 */
package com.BravoZo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.BravoZo.entity.FileInfoSearchRet;
import com.BravoZo.entity.PlayNode;
import com.BravoZo.entity.StreamData;
import com.BravoZo.entity.VodPlayInfo;
import com.BravoZo.utils.ReadRecord;
import com.BravoZo.utils.SaveRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcVideoSearchTest {
	/**
	 * Built fresh for each test, after the device list is in place.
	 */
	private AcVideoSearch ac;

	@Before
	public void setUp() {
		StreamData.InitAppData(RuntimeEnvironment.getApplication());
		List<PlayNode> nodes = new ArrayList<PlayNode>();
		// Both nodes use the same address and port. "Refuser" differs only in its password, and
		// the refused-login case expects that password to fail.
		nodes.add(node("Recorder", "123456"));
		nodes.add(node("Refuser", "wrong"));
		SaveRecord.saveRecordXml(StreamData.DeviceXmlname, nodes);
		StreamData.nodeList = ReadRecord.readRecord(StreamData.DeviceXmlname);
		StreamData.VODPlayInfo = new VodPlayInfo();
		ac = Robolectric.buildActivity(AcVideoSearch.class).setup().get();
	}

	@After
	public void tearDown() {
		new File(StreamData.DeviceXmlname).delete();
	}

	private static PlayNode node(String name, String password) {
		PlayNode n = new PlayNode(name, "127.0.0.1", 8101, "admin", password);
		// Four channels is what the channel spinner is expected to list, CH01 to CH04.
		n.setMaxChannel(4);
		return n;
	}

	/**
	 * Unchecked cast, so callers can assign straight to the view type they need. A wrong id shows
	 * up as a ClassCastException at the caller.
	 */
	private <T extends View> T v(int id) {
		return (T) ac.findViewById(id);
	}

	private void idle() {
		// Runs every task already due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pick(int spinner, int position) {
		((Spinner) v(spinner)).setSelection(position);
		// Idles so work posted by the selection runs before the next spinner is set.
		idle();
	}

	private void time(int button, int hour, int minute) {
		v(button).performClick();
		// The dialog the button just opened is the latest one. Setting the time and pressing OK
		// goes through the same listener a user's choice would.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Chooses device, channel, type, 2024-03-15 and the times, then searches and waits. */
	private void search(int device, int channel, int type, int startHour, int endHour) throws Exception {
		pick(R.id.spDevice, device);
		pick(R.id.spChannel, channel);
		pick(R.id.spVideoType, type);
		v(R.id.btnDate).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 2 is the third month.
		d.updateDate(2024, 2, 15);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A negative start hour leaves both time buttons as the screen set them, which the
		// earlier-day case relies on.
		if (startHour >= 0) {
			time(R.id.btnStart, startHour, 0);
			time(R.id.btnEnd, endHour, 0);
		}
		v(R.id.btnSearch).performClick();
		// Normally this is the progress dialog. When the search is refused before it starts, this
		// is the already dismissed picker, and the wait below ends at once.
		Dialog progress = ShadowDialog.getLatestDialog();
		// At most 1200 rounds of 50 ms, about 60 s, idling each round so results posted back by
		// the search are applied.
		for (int i = 0; i < 1200 && progress.isShowing(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	private String count() {
		return ((TextView) v(R.id.tvCount)).getText().toString();
	}

	private ListView list() {
		return v(R.id.lvResult);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchListsRecordingsOfTheChosenChannelAndBackGoesToMenu() throws Exception {
		Spinner channels = v(R.id.spChannel);
		assertEquals(4, channels.getCount());
		assertEquals("CH01", channels.getItemAtPosition(0));
		// Device 0, CH01, type position 0, the whole day from hour 0 to hour 23.
		search(0, 0, 0, 0, 23);
		assertEquals("2", count());
		assertEquals(2, list().getAdapter().getCount());
		// Row 1 is the second recording. Its fields are checked as the adapter builds the row.
		View row = list().getAdapter().getView(1, null, list());
		assertEquals("CH01", text(row, R.id.channel));
		assertEquals("09:00:00 - 09:20:00", text(row, R.id.summary1));
		assertEquals("146.00 M ", text(row, R.id.tvSize));
		assertTrue(text(row, R.id.record_type).endsWith("Scheduled"));
		// The settings panel starts hidden, and the toggle shows it.
		assertEquals(View.GONE, v(R.id.layout_searchsettings).getVisibility());
		v(R.id.searchSettingsVisibility).performClick();
		assertEquals(View.VISIBLE, v(R.id.layout_searchsettings).getVisibility());

		v(R.id.back).performClick();
		// Back is expected to start AcMenu and finish this screen.
		assertEquals(AcMenu.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ac.isFinishing());
	}

	@Test
	public void recordTypeIsSpinnerPositionPlusThree() throws Exception {
		// Type position 1 gives 1 + 3 = 4 in VideoRecordType, and only the alarm recording is
		// listed.
		search(0, 0, 1, 0, 23);
		assertEquals(4, ac.VideoRecordType);
		assertEquals("1", count());
		View row = list().getAdapter().getView(0, null, list());
		assertEquals("10:15:00 - 10:16:30", text(row, R.id.summary1));
		assertTrue(text(row, R.id.record_type).endsWith("Alarm"));
	}

	@Test
	public void noMatchAndRefusedLoginGiveErrorVideoWithCountZero() throws Exception {
		// Channel position 2 (CH03) has no recordings, which gives the error toast and an empty
		// list.
		search(0, 2, 0, 0, 23);
		assertEquals(ac.getString(R.string.error_video), ShadowToast.getTextOfLatestToast());
		assertEquals("0", count());
		assertEquals(0, list().getAdapter().getCount());

		search(0, 1, 0, 0, 23);
		assertEquals("1", count());
		// Clears the toast record so the check below can only see a toast from the refused-login
		// search on device 1.
		ShadowToast.reset();
		search(1, 1, 0, 0, 23);
		assertEquals(ac.getString(R.string.error_video), ShadowToast.getTextOfLatestToast());
		assertEquals("0", count());
		assertEquals(0, list().getAdapter().getCount());
	}

	@Test
	public void earlierDayWithoutPickedTimesIsSearchedToTheEndShown() throws Exception {
		// -1 skips both time pickers.
		search(0, 1, 1, -1, -1);
		assertEquals("23:59", ((TextView) v(R.id.btnEnd)).getText().toString());
		// 23 * 60 + 59 = 1439 minutes, the last minute of the day.
		assertEquals(23 * 60 + 59, ac.EndTime.hour * 60 + ac.EndTime.minute);
		assertEquals("1", count()); // 12:05 - 12:06
	}

	@Test
	public void durationRunsAcrossTheMonthEnd() {
		// Apart from the days, only the start hour and end minute are set. The span runs from
		// 23:00 on day 31 of month 1 to 00:30 on day 1 of month 2: 60 + 30 minutes = 5400 s across
		// the month change.
		FileInfoSearchRet f = new FileInfoSearchRet();
		f.setStart_year((short) 2024);
		f.setStart_month((short) 1);
		f.setStart_day((byte) 31);
		f.setStart_hour(23);
		f.setEnd_year((short) 2024);
		f.setEnd_month((short) 2);
		f.setEnd_day((byte) 1);
		f.setEnd_min((byte) 30);
		assertEquals(5400, f.getDifferTimeBySec());
	}

	@Test
	public void endNotAfterStartGivesErrorTime() throws Exception {
		// End hour 9 equals the start hour and end hour 8 is before it. Both must be refused.
		for (int end : new int[] { 9, 8 }) {
			ShadowToast.reset();
			search(0, 0, 0, 9, end);
			assertEquals(ac.getString(R.string.error_time), ShadowToast.getTextOfLatestToast());
			// No ProgressDialog as the latest dialog means the search never started.
			assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
		}
	}

	@Test
	public void previewPlaysPausesStopsAndBackMarksTheRowViewed() throws Exception {
		search(0, 1, 0, 0, 23);
		// Row 0 of the CH02 results. A tap on it is expected to open AcVodPreview for a result.
		shadowOf(list()).performItemClick(0);
		Intent intent = shadowOf(ac).getNextStartedActivityForResult().intent;
		assertEquals(AcVodPreview.class.getName(), intent.getComponent().getClassName());

		// The preview is built from the captured intent, the way the system would start it.
		AcVodPreview p = Robolectric.buildActivity(AcVodPreview.class, intent).setup().get();
		TextView played = (TextView) p.findViewById(R.id.vodtime);
		assertEquals("CH02  2024-3-15", ((TextView) p.findViewById(R.id.title)).getText().toString());
		assertEquals("00:45:00", ((TextView) p.findViewById(R.id.vodendtime)).getText().toString());
		idle();
		// After idling, the preview image is expected to hold a bitmap drawable.
		assertTrue(((ImageView) p.findViewById(R.id.imgVod)).getDrawable() instanceof BitmapDrawable);
		String atPause = tick(p, played);
		assertNotEquals("00:00:00", atPause);
		p.findViewById(R.id.pause).performClick();
		// While paused, the played time must not move over another second.
		assertEquals(atPause, tick(p, played));
		p.findViewById(R.id.play).performClick();
		assertNotEquals(atPause, tick(p, played));
		p.findViewById(R.id.btnStop).performClick();
		// Stop resets the played time to zero.
		assertEquals("00:00:00", tick(p, played));

		p.findViewById(R.id.back).performClick();
		assertTrue(p.isFinishing());
		// Handing back the cancelled result is expected to mark row 0 as viewed by colouring its
		// summary red.
		shadowOf(ac).receiveResult(intent, Activity.RESULT_CANCELED, null);
		View row = list().getAdapter().getView(0, null, list());
		assertEquals(ac.getResources().getColor(R.color.red), ((TextView) row.findViewById(R.id.summary1)).getCurrentTextColor());
	}

	/** Lets over a second pass and returns the time played shown. */
	private String tick(Activity p, TextView played) throws Exception {
		// The real sleep lets the player's own thread run. The looper is then moved one second so
		// timed work on the main thread fires.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		return played.getText().toString();
	}
}
