/*
 * Saves and loads an OptionInfo in the private SharedPreferences file "Option", with one key per
 * field and playViewTotal stored under "total". Save also updates StreamData.MediaStreamType, so
 * the shared stream type matches the saved setting at once.
 */
package com.BravoZo.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class Option
{

	/**
	 * This method save information
	 */
	public static boolean Save(OptionInfo Info, Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("Option", Context.MODE_PRIVATE).edit();
		editor.putString("Password", Info.Password);
		editor.putBoolean("IsPassword", Info.IsPassword);
		editor.putBoolean("IsAuto", Info.IsAuto);
		editor.putBoolean("IsAlarm", Info.IsAlarm);
		editor.putInt("AlarmType", Info.AlarmType);
		editor.putBoolean("IsAudio", Info.IsAudio);
		editor.putBoolean("IsRealTime", Info.IsRealTime);
		editor.putBoolean("IsScreenScale", Info.IsScreenScale);
		editor.putBoolean("IsMainEcode", Info.IsMainEcode);
		editor.putInt("total", Info.playViewTotal);
		// Main encoding maps to stream type 0 and anything else to 1, the same rule InitAppData
		// applies.
		StreamData.MediaStreamType = Info.IsMainEcode ? 0 : 1;
		// commit() writes synchronously and returns whether the write succeeded, and Save returns
		// that result.
		return editor.commit();
	}

	/**
	 * This method read information
	 */
	public static OptionInfo Read(Context context)
	{
		OptionInfo optionInfo = new OptionInfo();
		SharedPreferences pref = context.getSharedPreferences("Option", Context.MODE_PRIVATE);
		// The defaults apply only to missing keys. Before any Save, this returns IsAuto, IsAlarm
		// and IsAudio as true, AlarmType as ONCE and a total of 8.
		optionInfo.Password = pref.getString("Password", "");
		optionInfo.IsAuto = pref.getBoolean("IsAuto", true);
		optionInfo.IsPassword = pref.getBoolean("IsPassword", false);
		optionInfo.IsAlarm = pref.getBoolean("IsAlarm", true);
		optionInfo.AlarmType = pref.getInt("AlarmType", OptionInfo.ONCE);
		optionInfo.IsAudio = pref.getBoolean("IsAudio", true);
		optionInfo.IsRealTime = pref.getBoolean("IsRealTime", false);
		optionInfo.IsScreenScale = pref.getBoolean("IsScreenScale", false);
		optionInfo.IsMainEcode = pref.getBoolean("IsMainEcode", false);
		optionInfo.playViewTotal = pref.getInt("total", 8);
		return optionInfo;
	}
}
