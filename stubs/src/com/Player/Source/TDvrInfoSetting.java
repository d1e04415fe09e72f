/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.Player.Source;

public class TDvrInfoSetting {
	public int ChanelId;
	public String ChannelName;
	public int IsNvr;
	public int RecordType;
	public byte[] RSupportVideoSize;
	public byte[] LSupportVideoSize;
	public String[] RSupportVideoBitrate;
	public String[] LSupportVideoBitrate;
	public int RVideoSize, LVideoSize;
	public int RVideoQuality, LVideoQuality;
	public int RVideoFrameRate, LVideoFrameRate;
	public int RBitrateType, LBitrateType;
	public int RVideoBitRate, LVideoBitRate;
	public int RStreamType, LStreamType;
	public int nBright, nContrast, nSaturation, nHue;
	public int BaudRate;
	public int DataBit;
	public String ProtocolName;
	public int Protocol;
	public int Address;
}
