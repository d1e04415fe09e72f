/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.Player.Source;

public class TAlarmFrame {
	public String Address;
	public int Channel;
	public int nAlarmType;
}
