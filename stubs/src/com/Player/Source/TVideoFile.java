/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.Player.Source;

public class TVideoFile {
	public String FileName;
	public int nFileSize;
	public int nFileType;
	public int Channel;
	public short syear, smonth;
	public byte sday, shour, sminute, ssecond;
	public short eyear, emonth;
	public byte eday, ehour, eminute, esecond;
}
