/*
 * Checks the device list screen (AcLiveList), which follows one of two flows depending on the
 * isFromLive extra. Opened from the menu, a tap starts AcMain and back starts AcMenu. Opened from
 * the live view, a tap returns the position as the result and back just finishes. Edit mode turns
 * the edit button's text into finish and shows a menu whose add, favourite and delete buttons
 * change what a row tap does. setUp writes two devices, Hall and Shop, to the device file and the
 * shared list.
 */
package com.BravoZo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.BravoZo.entity.PlayNode;
import com.BravoZo.entity.StreamData;
import com.BravoZo.utils.ReadRecord;
import com.BravoZo.utils.SaveRecord;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The device list: open a device, edit mode (add sheet, favourite, delete, edit a row), back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	@Before
	public void setUp() {
		StreamData.InitAppData(RuntimeEnvironment.getApplication());
		SaveRecord.saveRecordXml(StreamData.DeviceXmlname, Arrays.asList(
				new PlayNode("Hall", "127.0.0.1", 8101, "admin", "123456"),
				new PlayNode("Shop", "127.0.0.2", 8102, "admin", "")));
		StreamData.nodeList = ReadRecord.readRecord(StreamData.DeviceXmlname);
	}

	@After
	public void tearDown() {
		new File(StreamData.DeviceXmlname).delete();
	}

	private static AcLiveList open(boolean fromLive) {
		// isFromLive picks which of the two flows the screen follows.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), AcLiveList.class).putExtra("isFromLive", fromLive);
		return Robolectric.buildActivity(AcLiveList.class, it).setup().get();
	}

	private static void tapRow(Activity ac, int position) {
		ListView lv = ac.findViewById(R.id.lvNode);
		// Lays out the rows so getChildAt finds them. The two-row list fits on screen.
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(position), position, position);
	}

	@Test
	public void tapOpensDeviceInLiveViewOrReturnsItToIt() {
		AcLiveList ac = open(false);
		tapRow(ac, 1);
		Intent it = shadowOf(ac).getNextStartedActivity();
		assertEquals(AcMain.class.getName(), it.getComponent().getClassName());
		// The tapped position goes to AcMain as an extra.
		assertEquals(1, it.getIntExtra("position", -1));
		assertTrue(ac.isFinishing());

		ac = open(true);
		// When opened from the live view, the edit button is hidden.
		assertEquals(View.GONE, ac.findViewById(R.id.btnEdit).getVisibility());
		tapRow(ac, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
		assertEquals(1, shadowOf(ac).getResultIntent().getIntExtra("position", -1));
		assertNull(shadowOf(ac).getNextStartedActivity());
	}

	@Test
	public void editModeAddsFavouritesDeletesAndEdits() {
		AcLiveList ac = open(false);
		Button edit = ac.findViewById(R.id.btnEdit);
		View menu = ac.findViewById(R.id.layout_menu);
		assertEquals(View.GONE, menu.getVisibility());
		edit.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(ac.getString(R.string.finish), edit.getText().toString());

		ac.findViewById(R.id.menu_add).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.add).performClick();
		// Choosing add closes the sheet before starting AcAddNode.
		assertFalse(sheet.isShowing());
		assertEquals(AcAddNode.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());

		ac.findViewById(R.id.menu_iVview).performClick();
		// In favourite mode a tap marks that device and saves the flag to the file.
		tapRow(ac, 1);
		assertTrue(ReadRecord.readRecord(StreamData.DeviceXmlname).get(1).isFavorite());
		ListView lv = ac.findViewById(R.id.lvNode);
		shadowOf(lv).populateItems();
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.imgFavorite).getVisibility());
		// Only the favourite row shows the star.
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.imgFavorite).getVisibility());

		ac.findViewById(R.id.menu_delete).performClick();
		tapRow(ac, 0);
		// Confirming the delete removes Hall from the file, from the shared list and from the
		// adapter.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<PlayNode> saved = ReadRecord.readRecord(StreamData.DeviceXmlname);
		assertEquals(1, saved.size());
		assertEquals("Shop", saved.get(0).getNodeName());
		assertEquals(1, StreamData.nodeList.size());
		assertEquals(1, lv.getAdapter().getCount());

		// After the delete, a tap on a row is expected to open AcAddNode to edit that device.
		tapRow(ac, 0);
		Intent it = shadowOf(ac).getNextStartedActivity();
		assertEquals(AcAddNode.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getBooleanExtra("isEdit", false));
		assertEquals(0, it.getIntExtra("position", -1));
		assertEquals("Shop", ((PlayNode) it.getSerializableExtra("node")).getNodeName());
	}

	@Test
	public void backGoesToMenuOrToLiveView() {
		AcLiveList ac = open(false);
		ac.findViewById(R.id.btnBack).performClick();
		assertEquals(AcMenu.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ac.isFinishing());

		ac = open(true);
		// From the live view, back finishes without starting another screen.
		ac.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(ac).getNextStartedActivity());
		assertTrue(ac.isFinishing());
	}
}
