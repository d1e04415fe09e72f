/*
 * Robolectric tests for the settings screen, the Option store and SeekBarPrefernce. Each test
 * starts from a cleared "Option" preferences file and freshly initialised StreamData.
 * assertChecked checks the screen's check boxes and radio pairs together. Saving writes through
 * Option and sets StreamData.MediaStreamType, which liveStreamType reads back from the live view's
 * first canvas after saving one device with the LiveViewTest helpers. The preference test measures
 * and lays out the seek bar's view itself, so a touch at a given x lands on a definite progress.
 */
package com.BravoZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.BravoZo.entity.Option;
import com.BravoZo.entity.OptionInfo;
import com.BravoZo.entity.SeekBarPrefernce;
import com.BravoZo.entity.StreamData;
import com.BravoZo.entity.VideoCanvas;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private final Context con = RuntimeEnvironment.getApplication();
	private Activity a;

	@Before
	public void setUp() {
		// commit writes synchronously, so the stored options are empty before anything reads them.
		con.getSharedPreferences("Option", Context.MODE_PRIVATE).edit().clear().commit();
		StreamData.InitAppData(con);
	}

	/** The stream type that the live view's canvases hand to the player, with one device saved. */
	private int liveStreamType() throws Exception {
		new File("/data/data/com.BravoZo").mkdirs();
		LiveViewTest.save(LiveViewTest.node("Yard", 8101, "123456", 4));
		ActivityController<AcMain> live = Robolectric.buildActivity(AcMain.class).setup();
		// canvas is a private field of AcMain, so it is read by reflection; only the first
		// canvas's stream type is returned.
		Field canvas = AcMain.class.getDeclaredField("canvas");
		canvas.setAccessible(true);
		int type = ((VideoCanvas[]) canvas.get(live.get()))[0].MediaStreamType;
		live.pause();
		// The saved device is removed again so each call starts from the same single-device state.
		LiveViewTest.clean();
		return type;
	}

	private CompoundButton v(int id) {
		return (CompoundButton) a.findViewById(id);
	}

	/**
	 * Each radio pair is asserted both ways, so exactly one of each pair must be checked. The two
	 * alarm type radios must be enabled only while the alarm box is ticked.
	 */
	private void assertChecked(boolean alarm, boolean once, boolean audio, boolean real, boolean scale, boolean main) {
		assertEquals(alarm, v(R.id.cbAlarm).isChecked());
		assertEquals(once, v(R.id.rbOnce).isChecked());
		assertEquals(!once, v(R.id.rbRecycle).isChecked());
		assertEquals(audio, v(R.id.cbAudio).isChecked());
		assertEquals(real, v(R.id.rbreal).isChecked());
		assertEquals(!real, v(R.id.rbflow).isChecked());
		assertEquals(scale, v(R.id.cbscreen).isChecked());
		assertEquals(main, v(R.id.rbmain_ecode).isChecked());
		assertEquals(!main, v(R.id.rbsub_ecode).isChecked());
		assertEquals(alarm, v(R.id.rbOnce).isEnabled());
		assertEquals(alarm, v(R.id.rbRecycle).isEnabled());
	}

	@Test
	public void defaultsShownThenEditedAndSaved() throws Exception {
		a = Robolectric.buildActivity(AcSetting.class).setup().get();
		// With nothing stored, the screen shows alarm on, once, audio on, not real time, no screen
		// scaling and the sub stream.
		assertChecked(true, true, true, false, false, false);
		v(R.id.cbAlarm).performClick();
		assertFalse(v(R.id.rbOnce).isEnabled());
		v(R.id.cbAlarm).performClick();
		assertTrue(v(R.id.rbRecycle).isEnabled());
		// Each click flips one setting: recycle, audio off, real time, screen scaling on and main
		// stream.
		for (int id : new int[] { R.id.rbRecycle, R.id.cbAudio, R.id.rbreal, R.id.cbscreen, R.id.rbmain_ecode })
			v(id).performClick();
		assertChecked(true, false, false, true, true, true);
		a.findViewById(R.id.btnSave).performClick();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(AcMenu.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		OptionInfo o = Option.Read(con);
		assertTrue(o.IsAlarm && o.IsRealTime && o.IsScreenScale && o.IsMainEcode);
		assertFalse(o.IsAudio);
		assertEquals(OptionInfo.RECYCLE, o.AlarmType);
		// main stream (0) reaches the preview's player and the live view's, also after a restart
		assertEquals(0, StreamData.MediaStreamType);
		assertEquals(0, liveStreamType());
		StreamData.MediaStreamType = 1; // a new process starts with the default
		// Getting 0 again after the static field was reset to 1 shows the live view takes the
		// stream type from the saved options.
		assertEquals(0, liveStreamType());
		a = Robolectric.buildActivity(AcSetting.class).setup().get();
		v(R.id.rbsub_ecode).performClick();
		a.findViewById(R.id.btnSave).performClick();
		// Choosing the sub stream and saving stores stream type 1.
		assertEquals(1, StreamData.MediaStreamType);
		assertEquals(1, liveStreamType());
	}

	@Test
	public void storedAlarmOffDisablesTypesUntilTicked() {
		OptionInfo o = new OptionInfo();
		// IsScreenScale is left at OptionInfo's default, which the screen then shows ticked.
		o.IsAlarm = false;
		o.AlarmType = OptionInfo.RECYCLE;
		o.IsAudio = false;
		o.IsRealTime = true;
		o.IsMainEcode = true;
		Option.Save(o, con);
		a = Robolectric.buildActivity(AcSetting.class).setup().get();
		assertChecked(false, false, false, true, true, true);
		v(R.id.cbAlarm).performClick();
		assertTrue(v(R.id.rbOnce).isEnabled() && v(R.id.rbRecycle).isEnabled());
	}

	/**
	 * A bare PreferenceActivity host that gives the seek bar preference a preference manager and a
	 * context.
	 */
	public static class Prefs extends PreferenceActivity {
	}

	@Test
	public void seekBarPreferenceReportsAndSavesADragAlsoOnANewView() {
		PreferenceActivity pa = Robolectric.buildActivity(Prefs.class).setup().get();
		SeekBarPrefernce p = new SeekBarPrefernce(pa);
		p.setKey("bright");
		// Adding the preference to a screen from this manager gives it the shared preferences it
		// saves into.
		pa.getPreferenceManager().createPreferenceScreen(pa).addPreference(p);
		final List<Object> told = new ArrayList<Object>();
		p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			// Records every reported value; add returns true, so every change is accepted.
			public boolean onPreferenceChange(Preference pref, Object value) { return told.add(value); } });
		for (int x : new int[] { 50, 150 }) { // the second drag is on a view made anew
			View view = p.getView(null, null);
			// Fixing the width at 200 pixels makes touches at x 50 and x 150 land on different
			// progress values.
			view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			view.layout(0, 0, 200, view.getMeasuredHeight());
			SeekBar bar = view.findViewById(R.id.seek);
			// On the second pass, the freshly made view must already show the progress saved by
			// the first drag.
			assertEquals(p.getProgress(), bar.getProgress());
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
				bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
			assertEquals(bar.getProgress(), told.get(told.size() - 1));
			// The default of -1 makes a missing key fail the comparison.
			assertEquals(bar.getProgress(), p.getSharedPreferences().getInt("bright", -1));
		}
	}

	@Test
	public void optionSavesAndReadsEveryKey() {
		OptionInfo o = new OptionInfo();
		o.Password = "pw";
		o.IsAuto = false;
		o.IsPassword = true;
		o.IsAlarm = false;
		o.AlarmType = OptionInfo.RECYCLE;
		o.IsAudio = false;
		o.IsRealTime = true;
		o.IsScreenScale = true;
		o.IsMainEcode = true;
		o.playViewTotal = 16;
		// Save returns true when the write succeeds.
		assertTrue(Option.Save(o, con));
		OptionInfo r = Option.Read(con);
		assertEquals("pw", r.Password);
		assertEquals(16, r.playViewTotal);
		assertEquals(OptionInfo.RECYCLE, r.AlarmType);
		assertFalse(r.IsAuto || r.IsAlarm || r.IsAudio);
		assertTrue(r.IsPassword && r.IsRealTime && r.IsScreenScale && r.IsMainEcode);
	}
}
