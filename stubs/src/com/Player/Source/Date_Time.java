/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.Player.Source;

public class Date_Time {
	public short year;
	public short month;
	public byte day;
	public byte hour;
	public byte minute;
	public byte second;
}
