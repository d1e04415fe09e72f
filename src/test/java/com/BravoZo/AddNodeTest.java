/*
 * Checks saving devices through the AcAddNode form. A new entry is appended to the device file. An
 * edit opened with the isEdit, node and position extras rewrites that position in both the file
 * and StreamData.nodeList. Blank or repeated input keeps the form open with nothing saved. setUp
 * leaves one device, "Hall", in the file for each test.
 */
package com.BravoZo;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/** Adding and editing a device in AcAddNode, and the checks that stop a save. */
@RunWith(RobolectricTestRunner.class)
public class AddNodeTest {
	@Before
	public void setUp() {
		StreamData.InitAppData(RuntimeEnvironment.getApplication());
		SaveRecord.saveRecordXml(StreamData.DeviceXmlname,
				Arrays.asList(new PlayNode("Hall", "127.0.0.1", 8101, "admin", "123456")));
		StreamData.nodeList = ReadRecord.readRecord(StreamData.DeviceXmlname);
	}

	@After
	public void tearDown() {
		new File(StreamData.DeviceXmlname).delete();
	}

	private static AcAddNode open(Intent it) {
		return Robolectric.buildActivity(AcAddNode.class, it).setup().get();
	}

	/**
	 * Sets the three fields and presses save. The user id field keeps whatever it holds unless the
	 * caller sets it first.
	 */
	private static void fill(AcAddNode ac, String name, String address, String port) {
		((EditText) ac.findViewById(R.id.name)).setText(name);
		((EditText) ac.findViewById(R.id.address)).setText(address);
		((EditText) ac.findViewById(R.id.port)).setText(port);
		ac.findViewById(R.id.btnsure).performClick();
	}

	private static boolean toasted(int resId) {
		return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(resId));
	}

	@Test
	public void addThenEditInPlace() {
		AcAddNode ac = open(new Intent());
		((EditText) ac.findViewById(R.id.userid)).setText("guest");
		fill(ac, "Gate", "127.0.0.3", "8103");
		assertTrue(toasted(R.string.save_success));
		assertTrue(ac.isFinishing());
		List<PlayNode> saved = ReadRecord.readRecord(StreamData.DeviceXmlname);
		// The new device goes after "Hall", at index 1.
		assertEquals(2, saved.size());
		assertEquals("Gate", saved.get(1).getNodeName());
		assertEquals(8103, saved.get(1).getPort());
		assertEquals("guest", saved.get(1).getUserName());

		// The node read back from the file is passed whole, with position 1, so the form edits
		// that entry.
		ac = open(new Intent().putExtra("isEdit", true).putExtra("node", saved.get(1)).putExtra("position", 1));
		assertEquals(ac.getString(R.string.edit), ((TextView) ac.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("8103", ((EditText) ac.findViewById(R.id.port)).getText().toString());
		fill(ac, "Hall", "127.0.0.4", "9000");
		assertTrue(ac.isFinishing());
		saved = ReadRecord.readRecord(StreamData.DeviceXmlname);
		// Still two entries: the edit replaces index 1 instead of appending.
		assertEquals(2, saved.size());
		assertEquals("Hall", saved.get(1).getNodeName());
		assertEquals("127.0.0.4", saved.get(1).getAddress());
		// The shared list is updated as well, not only the file.
		assertEquals(9000, StreamData.nodeList.get(1).getPort());
	}

	@Test
	public void emptyFieldsAndUsedNameStopTheSave() {
		AcAddNode ac = open(new Intent());
		// A name of only a space counts as empty.
		fill(ac, " ", "127.0.0.3", "8103");
		assertTrue(toasted(R.string.username_erro));
		fill(ac, "Gate", "", "8103");
		assertTrue(toasted(R.string.input_not_empty_address));
		fill(ac, "Gate", "127.0.0.3", "");
		// An empty port is flagged on the field itself, not with a toast.
		assertNotNull(((EditText) ac.findViewById(R.id.port)).getError());
		fill(ac, "Hall", "127.0.0.3", "8103");
		// "Hall" already exists, so adding it again is refused.
		assertTrue(toasted(R.string.name_repeat));
		assertFalse(ac.isFinishing());
		assertEquals(1, ReadRecord.readRecord(StreamData.DeviceXmlname).size());
	}
}
