/*
 * Robolectric tests that drive the menu screen. For each of its six list entries, a fresh menu is
 * built, the entry's label is checked, and a click must start the matching screen and finish the
 * menu. The back key on the menu finishes it. After StreamData is initialised, the alarm list and
 * settings screens are each opened twice, once left by their back button and once by the back key.
 * Both paths must start the menu again and finish the screen.
 */
package com.BravoZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZo.entity.StreamData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void entriesOpenTheirScreensAndTheirBackReturns() throws Exception {
		// screens and names are parallel arrays indexed by list position, so their order must
		// follow the menu adapter's order.
		Class<?>[] screens = { AcMain.class, AcLiveList.class, AcPhotosList.class,
				AcVideoSearch.class, AcAlarmList.class, AcSetting.class };
		String[] names = { "Live view", "Devices", "Photos", "Recordings", "Alarm history", "Settings" };
		for (int i = 0; i < screens.length; i++) {
			// A new menu is built for every entry because a click finishes the activity, so the
			// same instance cannot be clicked again.
			AcMenu menu = Robolectric.buildActivity(AcMenu.class).setup().get();
			ListView lv = menu.findViewById(R.id.lvMenu);
			assertEquals(screens.length, lv.getCount());
			TextView name = lv.getAdapter().getView(i, null, lv).findViewById(R.id.txt);
			assertEquals(names[i], name.getText().toString());
			shadowOf(lv).performItemClick(i);
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			assertTrue(menu.isFinishing());
		}
		AcMenu menu = Robolectric.buildActivity(AcMenu.class).setup().get();
		menu.onBackPressed();
		assertTrue(menu.isFinishing());

		new File("/data/data/com.BravoZo").mkdirs();
		StreamData.InitAppData(RuntimeEnvironment.getApplication());
		// As on a first run: the live view has created an empty EventList.xml.
		StreamData.eventList = null;
		new File(StreamData.EventXmlname).createNewFile();
		// Both screens are built after StreamData is initialised and the empty event file exists,
		// so they start from the same shared state.
		for (Class<? extends Activity> c : new Class[] { AcAlarmList.class, AcSetting.class }) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			// The settings screen's back button has the id btnBack, while the alarm list uses
			// back.
			a.findViewById(c == AcSetting.class ? R.id.btnBack : R.id.back).performClick();
			assertBackToMenu(a);
			a = Robolectric.buildActivity(c).setup().get();
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertBackToMenu(a);
		}
		// The event file is removed so it does not linger for other tests.
		new File(StreamData.EventXmlname).delete();
	}

	/**
	 * Checks that the activity's next started intent targets the menu and that the activity is
	 * finishing.
	 */
	private static void assertBackToMenu(Activity a) {
		assertEquals(AcMenu.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
