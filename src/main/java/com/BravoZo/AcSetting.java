/*
 * Settings screen that shows the stored OptionInfo in check boxes and radio buttons and writes the
 * choices back. onCreate reads the options with Option.Read, then InitView binds the views and
 * fills them. OnChange enables the alarm-type radios only while the alarm box is ticked. Save
 * copies every control into the same OptionInfo, stores it with Option.Save, and only on success
 * shows a toast and returns to AcMenu.
 */
package com.BravoZo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.BravoZo.entity.Option;
import com.BravoZo.entity.OptionInfo;

/**
 * 系统设置界面
 *
 */
public class AcSetting extends Activity {
	/**
	 * Read once in onCreate before InitView; Save changes this same object before storing it.
	 */
	private OptionInfo info;
	private Button btnBack;
	private Button btnSave;
	private CheckBox cbAlarm;
	private CheckBox cbAudio;
	private CheckBox cbScreen;
	private RadioButton rbOnce;
	private RadioButton rbRecycle;
	private RadioButton rbSmoooth;
	private RadioButton rbRealTime;
	private RadioButton rbMainEcode;
	private RadioButton rbsubEcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_setting);

		info = Option.Read(this);
		InitView();

	}

	public void InitView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClick());
		cbScreen = (CheckBox) findViewById(R.id.cbscreen);//是否全屏
		rbOnce = (RadioButton) findViewById(R.id.rbOnce);//一次
		rbRecycle = (RadioButton) findViewById(R.id.rbRecycle);//循环
		rbSmoooth = (RadioButton) findViewById(R.id.rbflow);//流畅
		rbRealTime = (RadioButton) findViewById(R.id.rbreal);//实时
		rbMainEcode = (RadioButton) findViewById(R.id.rbmain_ecode);//主码流
		rbsubEcode = (RadioButton) findViewById(R.id.rbsub_ecode);//副码流
		cbScreen.setChecked(info.IsScreenScale);
		// The alarm-type radios are enabled here from the stored value, before the alarm box's
		// listener is attached further down.
		if(info.IsAlarm){
			rbOnce.setEnabled(true);
			rbRecycle.setEnabled(true);
		}
		else
		{
			rbOnce.setEnabled(false);
			rbRecycle.setEnabled(false);
		}
		// Any stored alarm type other than ONCE shows as the recycle option, and Save writes it
		// back as RECYCLE.
		if (info.AlarmType == OptionInfo.ONCE) {
			rbOnce.setChecked(true);
			rbRecycle.setChecked(false);
		} else {
			rbOnce.setChecked(false);
			rbRecycle.setChecked(true);
		}
		if(info.IsRealTime)
		{
			rbRealTime.setChecked(true);
			rbSmoooth.setChecked(false);
		}
		else
		{
			rbRealTime.setChecked(false);
			rbSmoooth.setChecked(true);
		}
		// Only the matching encode button is checked; the other keeps whatever state the layout
		// gives it.
		if(info.IsMainEcode)
		{
			rbMainEcode.setChecked(true);
		}
		else
		{
			rbsubEcode.setChecked(true);
		}
		cbAudio = (CheckBox) findViewById(R.id.cbAudio);//是否开启音频
		cbAudio.setChecked(info.IsAudio);
		cbAlarm = (CheckBox) findViewById(R.id.cbAlarm);//是否开启报警
		// The listener is attached before setChecked, so if the stored value differs from the
		// layout default the listener runs and sets the radios' enabled state again.
		cbAlarm.setOnCheckedChangeListener(new OnChange());
		cbAlarm.setChecked(info.IsAlarm);
	}

	public void Save() {
		//获取系统设置界面的配置项
		info.IsAlarm = cbAlarm.isChecked();
		// Alarm type is saved as ONCE or RECYCLE, even while alarm is off.
		info.AlarmType = rbOnce.isChecked() ? OptionInfo.ONCE : OptionInfo.RECYCLE;
		info.IsAudio = cbAudio.isChecked();
		info.IsRealTime=rbRealTime.isChecked();
		info.IsScreenScale=cbScreen.isChecked();
		// The sub stream choice is saved implicitly, as main not being checked.
		info.IsMainEcode=rbMainEcode.isChecked();
		//保存系统配置信息
		if (Option.Save(info, this)) {
			// When Option.Save returns false there is no message, and the screen stays open with
			// the edited values.
			Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
			back();
		}
	}

 
	class OnClick implements View.OnClickListener {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btnBack:
				back();
				break;
			case R.id.btnSave:
				Save();
				break;
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			back();
		return super.onKeyDown(keyCode, event);
	}

	public void back() {
		Intent intent = new Intent(this, AcMenu.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 是否开启报警的 选择监听内部类
	 * 监听触发的onCheckedChanged方法监听是否开启报警
	 */
	class OnChange implements CompoundButton.OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only changes on the alarm box affect the alarm-type radios.
			if (buttonView == cbAlarm){
				if(isChecked)
				{
					rbOnce.setEnabled(true);
					rbRecycle.setEnabled(true);
				}
				else
				{
					rbOnce.setEnabled(false);
					rbRecycle.setEnabled(false);
				}
			}

		}
	}
}
