/*
 * Checks the alarm list screen against events saved the way the live view saves them. Rows show
 * device, message, channel and time. A confirmed tap deletes one event, events added while the
 * screen is paused appear on resume, and the ok button clears both the list and the file. setUp
 * starts each test with an empty shared event list, and tearDown removes the event file.
 */
package com.BravoZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZo.entity.MessageInfo;
import com.BravoZo.entity.PlayNode;
import com.BravoZo.entity.StreamData;
import com.BravoZo.utils.SaveRecord;
import com.Player.Source.TAlarmFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
	private final Context con = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		new File("/data/data/com.BravoZo").mkdirs();
		StreamData.InitAppData(con);
		StreamData.eventList = new ArrayList<MessageInfo>();
	}

	@After
	public void tearDown() {
		new File(StreamData.EventXmlname).delete();
	}

	/** Saves alarms the way the live view does on an alarm frame. */
	private void liveViewSaves(List<MessageInfo> list, int... types) {
		// Each frame goes through MessageInfo.changeToMessageinfo. The whole list is rewritten
		// after each add, so the file always holds every entry of the list.
		for (int type : types) {
			TAlarmFrame frame = new TAlarmFrame();
			// Channel 2 is expected to show as "CH3" in the rows.
			frame.Channel = 2;
			frame.nAlarmType = type;
			list.add(MessageInfo.changeToMessageinfo(con, new PlayNode("Gate", "", 0, "", ""), frame));
			SaveRecord.saveEventXml(StreamData.EventXmlname, list);
		}
	}

	private int savedEvents() throws Exception {
		// Counts the "<Event>" openings. Two events split the text into three pieces, which gives
		// 2.
		return new String(Files.readAllBytes(new File(StreamData.EventXmlname).toPath())).split("<Event>").length - 1;
	}

	@Test
	public void listsDeletesClearsAndReloads() throws Exception {
		// Types 2 and 3 become "Motion detection" and "Video loss", listed in that order.
		liveViewSaves(new ArrayList<MessageInfo>(), 2, 3);
		ActivityController<AcAlarmList> c = Robolectric.buildActivity(AcAlarmList.class).setup();
		ListView lv = c.get().findViewById(R.id.alarmlistview);
		assertEquals(2, lv.getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Gate", ((TextView) row.findViewById(R.id.txtname)).getText().toString());
		assertEquals("Motion detection", ((TextView) row.findViewById(R.id.txtmessage)).getText().toString());
		assertEquals("CH3", ((TextView) row.findViewById(R.id.txtchannel)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.txttime)).getText().toString()
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		shadowOf(lv).performItemClick(0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Motion detection", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lv.getCount());
		assertEquals("Video loss", ((MessageInfo) lv.getAdapter().getItem(0)).getMessage());
		assertEquals(1, savedEvents());

		c.pause();
		// Adds to StreamData.eventList, the list the screen reads, while the screen is paused.
		// Resume must show the new type 4 entry last.
		liveViewSaves(StreamData.eventList, 4);
		c.resume();
		assertEquals(2, lv.getCount());
		assertEquals("Hard disk full", ((MessageInfo) lv.getAdapter().getItem(1)).getMessage());

		c.get().findViewById(R.id.ok).performClick();
		assertEquals(0, lv.getCount());
		assertEquals(0, savedEvents());
	}
}
