package com.BravoZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;

import com.BravoZo.entity.Option;
import com.BravoZo.entity.OptionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private final Context con = RuntimeEnvironment.getApplication();
	private Activity a;

	@Before
	public void setUp() {
		con.getSharedPreferences("Option", Context.MODE_PRIVATE).edit().clear().commit();
	}

	private CompoundButton v(int id) {
		return (CompoundButton) a.findViewById(id);
	}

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
	public void defaultsShownThenEditedAndSaved() {
		a = Robolectric.buildActivity(AcSetting.class).setup().get();
		assertChecked(true, true, true, false, false, false);
		v(R.id.cbAlarm).performClick();
		assertFalse(v(R.id.rbOnce).isEnabled());
		v(R.id.cbAlarm).performClick();
		assertTrue(v(R.id.rbRecycle).isEnabled());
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
	}

	@Test
	public void storedAlarmOffDisablesTypesUntilTicked() {
		OptionInfo o = new OptionInfo();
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
		assertTrue(Option.Save(o, con));
		OptionInfo r = Option.Read(con);
		assertEquals("pw", r.Password);
		assertEquals(16, r.playViewTotal);
		assertEquals(OptionInfo.RECYCLE, r.AlarmType);
		assertFalse(r.IsAuto || r.IsAlarm || r.IsAudio);
		assertTrue(r.IsPassword && r.IsRealTime && r.IsScreenScale && r.IsMainEcode);
	}
}
