package com.BravoZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BravoZo.entity.PlayNode;
import com.Player.Core.DvrSettingCore;
import com.Player.Source.TDvrInfoSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcServerSettingTest {
	/**
	 * The 18 values shown for channel 1 on the main stream, in the order of the ids in shown.
	 */
	static final String CH1 = "CH 1|All|Main stream|CAM 1|D1|Better|25|CBR|1M|true|50|50|50|50|9600|8|PELCO-D|1";

	static AcServerSetting open(String password) {
		PlayNode node = new PlayNode("DVR", "127.0.0.1", 8101, "admin", password);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AcServerSetting.class).putExtra("node", node);
		// setup drives the activity through its start lifecycle; the settings load only after
		// that, so the result is passed to waitLoaded.
		return waitLoaded(Robolectric.buildActivity(AcServerSetting.class, i).setup().get());
	}

	static AcServerSetting waitLoaded(AcServerSetting a) {
		// Allows up to 200 rounds of 20 ms looper time plus 20 ms real sleep, about 4 s in all.
		// The real sleep lets work that does not run on the looper finish and post its result.
		for (int i = 0; i < 200 && a.pd.isShowing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
		// Runs anything posted during the last round, after the dialog has closed.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Taps a row and picks an item of the dialog it opens. */
	static void choose(AcServerSetting a, int row, int item) {
		View v = a.findViewById(row);
		// A DOWN and then an UP at 0,0 count as a tap on the row, which opens its choice dialog.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// item is the index within the dialog, e.g. lay_channel with item 1 selects CH 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		waitLoaded(a);
	}

	static String shown(AcServerSetting a) {
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.channel, R.id.record_type, R.id.setting_type, R.id.channel_name, R.id.resolution,
				R.id.image_quality, R.id.frame, R.id.stream, R.id.video_rate, R.id.audio, R.id.text_liang,
				R.id.text_duibi, R.id.text_baohe, R.id.text_sedu, R.id.text_wave_rate, R.id.text_data_rate,
				R.id.text_rule_name, R.id.text_address }) {
			View v = a.findViewById(id);
			// The audio row is a CheckBox and reads as true or false; every other id is a TextView
			// and reads as its text.
			s.append(s.length() > 0 ? "|" : "").append(id == R.id.audio ? String.valueOf(((CheckBox) v).isChecked())
					: ((TextView) v).getText());
		}
		return s.toString();
	}

	@Test
	public void readsChannelOneAndReadsAgainForAnotherChannelOrRecordType() {
		AcServerSetting a = open("123456");
		assertEquals(CH1, shown(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_no_nvr).getVisibility());
		choose(a, R.id.lay_channel, 1);
		// Picking another channel loads it again, so the name changes with the channel: CAM 2 for
		// CH 2.
		assertTrue(shown(a).startsWith("CH 2|All|Main stream|CAM 2|"));
		choose(a, R.id.lay_record, 2);
		assertEquals("Alarm", a.recordType.getText().toString());
		// Item 2 of the record types is Alarm, stored as code 4, while the channel chosen before
		// stays at index 1.
		assertEquals(4, a.info.RecordType);
		assertEquals(1, a.info.ChanelId);
	}

	@Test
	public void mainAndSubStreamShowTheirOwnValues() {
		AcServerSetting a = open("123456");
		choose(a, R.id.lay_type, 1);
		assertTrue(shown(a).startsWith("CH 1|All|Sub stream|CAM 1|CIF|Good|15|VBR|256K|false|"));
		choose(a, R.id.lay_type, 0);
		assertEquals(CH1, shown(a));
	}

	@Test
	public void changedValuesAreSavedAndReadBack() {
		// Reads channel index 3, which the test edits as CH 4, so the finally block can put it
		// back.
		TDvrInfoSetting before = core().GetDvrSettingEx(3, 15)[0];
		try {
			AcServerSetting a = open("123456");
			choose(a, R.id.lay_channel, 3);
			choose(a, R.id.lay_resolu, 2);
			choose(a, R.id.lay_image, 0);
			choose(a, R.id.lay_frame, 10);
			choose(a, R.id.lay_stream, 1);
			choose(a, R.id.lay_video, 1);
			a.findViewById(R.id.audio).performClick();
			int[] seeks = { R.id.seek_liang, R.id.seek_duibi, R.id.seek_baohe, R.id.seek_sedu };
			// Progress values 9, 19, 29 and 39 are read back as 10, 20, 30 and 40, one above the
			// bar.
			for (int i = 0; i < 4; i++) {
				((SeekBar) a.findViewById(seeks[i])).setProgress(9 + 10 * i);
			}
			choose(a, R.id.lay_baud_rate, 7);
			choose(a, R.id.lay_data_bit, 1);
			choose(a, R.id.lay_protoco, 1);
			((SeekBar) a.findViewById(R.id.seek_address)).setProgress(200);
			// Door, the last name saved, is the one the second screen must read back.
			for (String name : new String[] { "Gate", "Door" }) { // a second save without reading again
				((EditText) a.findViewById(R.id.channel_name)).setText(name);
				a.findViewById(R.id.btnSave).performClick();
				waitLoaded(a);
				assertEquals(a.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
			}

			AcServerSetting b = open("123456");
			choose(b, R.id.lay_channel, 3);
			// Each value comes from an item chosen above, e.g. resolution item 2 gives 720P, baud
			// item 7 gives 115200 and protocol item 1 gives PELCO-P.
			assertEquals("CH 4|All|Main stream|Door|720P|Best|12|VBR|1.5M|false|10|20|30|40|115200|7|PELCO-P|200",
					shown(b));
		} finally {
			core().SetDvrSetting(before);
		}
	}

	static DvrSettingCore core() {
		DvrSettingCore c = new DvrSettingCore(RuntimeEnvironment.getApplication(), 2);
		c.InitParam("127.0.0.1", 8101, "admin", "123456", 0);
		return c;
	}

	@Test
	public void nameOver30BytesIsRefused() {
		AcServerSetting a = open("123456");
		((EditText) a.findViewById(R.id.channel_name)).setText("0123456789012345678901234567890");
		a.findViewById(R.id.btnSave).performClick();
		assertEquals(a.getString(R.string.channel_name_too_long), ShadowToast.getTextOfLatestToast());
		// The refused name never reaches the recorder, which still names channel 0 CAM 1.
		assertEquals("CAM 1", core().GetDvrSettingEx(0, 15)[0].ChannelName);
	}

	@Test
	public void refusedLoginReturnsToTheDeviceList() {
		AcServerSetting a = open("wrong");
		assertEquals(a.getString(R.string.get_device_info_failed), ShadowToast.getTextOfLatestToast());
		// A failed login starts AcLiveList and finishes the settings screen.
		assertEquals(AcLiveList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void rules() {
		AcServerSetting a = open("123456");
		// null and "" both show 0. Values of 1024 or more are divided by 1024 and shown in M, e.g.
		// 1536 gives 1.5M; smaller values keep K, e.g. 512K.
		String[] k = { null, "", "512", "1024", "2048", "1536" };
		String[] shown = { "0", "0", "512K", "1M", "2M", "1.5M" };
		for (int i = 0; i < k.length; i++) {
			assertEquals(shown[i], a.changeValue(k[i]));
		}
		String[] codes = a.getResources().getStringArray(R.array.video_array_vuale);
		// setRecordType stores the code at position i of video_array_vuale, and getRecordType maps
		// that code back to i.
		for (int i = 0; i < 5; i++) {
			a.setRecordType(i);
			assertEquals(codes[i], String.valueOf(a.info.RecordType));
			assertEquals(i, a.getRecordType());
		}
		// Code 3 maps to position 4.
		a.info.RecordType = 3;
		assertEquals(4, a.getRecordType());

		assertEquals(1, a.getSResolutionPosition()); // D1 of CIF, D1, 720P
		choose(a, R.id.lay_type, 1);
		assertEquals(1, a.getSResolutionPosition()); // CIF of QCIF, CIF
		// With LVideoSize 4 the main-stream resolution list has no D1, so position 0 is returned.
		a.info.LVideoSize = 4;
		assertEquals(0, a.getSResolutionPosition()); // D1 is not offered
	}
}
