/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.Player.Source;

public class TDeviceInfor {
	public String DeviceAlias;
	public String DeviceSeries;
	public String UserName;
	public String Password;
}
