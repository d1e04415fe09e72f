/*
 * Plain holder of the app settings that Option reads and writes. ONCE and RECYCLE are constants
 * for AlarmType, which starts as ONCE.
 */
package com.BravoZo.entity;

public class OptionInfo
{
	public String Password = "";
	public boolean IsAuto = true;
	public boolean IsPassword = false;
	public boolean IsAlarm = true;
	public int AlarmType = ONCE;
	public boolean IsAudio = true;
	public boolean IsRealTime = false;
	public boolean IsScreenScale = true;
	public boolean IsMainEcode = false;
	public int playViewTotal = 8;
	public static final int ONCE = 1;
	public static final int RECYCLE = 2;
}
