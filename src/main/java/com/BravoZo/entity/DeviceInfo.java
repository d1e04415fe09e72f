/*
 * Mutable record of one device's connection settings: series (printed as Address by toString),
 * port, display name, credentials, channel count, current channel and a channel list. Values are
 * kept as strings and are filled by a constructor, by the setters, or by GetDeviceInfo from a
 * player-library TDeviceInfor. The fields are public, so callers may skip the getters and setters.
 */
package com.BravoZo.entity;

import com.Player.Source.TDeviceInfor;

import java.util.ArrayList;

public class DeviceInfo
{
	public String Series = "";
	public String Port = "0";
	public String ShowName = "";
	public String UserName = "";
	public String Password = "";
	public String MaxChannel;
	public boolean isNAT;
	public boolean isCustom;
	/**
	 * Stays null until setChannels passes a list or appends the first entry, so getChannels can
	 * return null.
	 */
	private ArrayList<String> channels;
	public String CurrentC = "0";
	public boolean isShowDelete = false;

	public DeviceInfo()
	{
		super();
		// Only this constructor gives MaxChannel a default, "4"; the other constructors take it
		// exactly as passed.
		this.MaxChannel = "4";
	}

	public DeviceInfo(int type, String Ad, String Pt, String SN, String UN, String PW, String MC, String CC)
	{
		super();
		this.Series = Ad;
		this.Port = Pt;
		this.ShowName = SN;
		this.UserName = UN;
		this.Password = PW;
		this.MaxChannel = MC;
		this.CurrentC = CC;
	}

	public DeviceInfo(int type, String Ad, String Pt, String SN, String UN, String PW, String MC, String CC,
			ArrayList<String> channels)
	{
		super();
		this.Series = Ad;
		this.Port = Pt;
		this.ShowName = SN;
		this.UserName = UN;
		this.Password = PW;
		this.MaxChannel = MC;
		this.CurrentC = CC;
		// Keeps the caller's list object itself, so later changes made through either reference
		// are seen by both.
		this.channels = channels;
	}

	public static DeviceInfo GetDeviceInfo(TDeviceInfor device, boolean isnat)
	{
		// Starts from the default constructor, so Port stays "0", MaxChannel "4" and CurrentC "0".
		// Only alias, series, user name and password come from the device.
		DeviceInfo tdevice = new DeviceInfo();

		tdevice.ShowName = device.DeviceAlias;
		tdevice.Series = device.DeviceSeries;
		tdevice.UserName = device.UserName;
		tdevice.Password = device.Password;
		tdevice.isNAT = isnat;
		tdevice.isCustom = false;
		return tdevice;
	}

	public String getSe()
	{
		return Series;
	}

	public void setSe(String Ad)
	{
		this.Series = Ad;
	}

	public String getPt()
	{
		return Port;
	}

	public void setPt(String Pt)
	{
		this.Port = Pt;
	}

	public void setSn(String SN)
	{
		this.ShowName = SN;
	}

	public String getSn()
	{
		return ShowName;
	}

	public void SetUn(String UN)
	{
		this.UserName = UN;
	}

	public String getUn()
	{
		return UserName;
	}

	public void setPw(String PW)
	{
		this.Password = PW;
	}

	public String getPw()
	{
		return Password;
	}

	public void setMC(String MC)
	{
		this.MaxChannel = MC;
	}

	public String getMC()
	{
		return this.MaxChannel;
	}

	public void setCurrentC(String CC)
	{
		this.CurrentC = CC;
	}

	public String getCurrentC()
	{
		return this.CurrentC;
	}

	public ArrayList<String> getChannels()
	{
		return channels;
	}

	public void setChannels(ArrayList<String> channels)
	{
		this.channels = channels;
	}

	public void setChannels(String channel)
	{
		// Creates the list on the first append, so a record built without channels can still
		// collect them one at a time.
		if (channels == null)
		{
			channels = new ArrayList<String>();
		}
		channels.add(channel);
	}

	/**
	 * Shows the first channel, or null while channels is null or empty; the output also includes
	 * the password.
	 */
	public String toString()
	{
		return "Record [Address=" + Series + ", Port=" + Port + ", ShowName=" + ShowName + ", MaxChannel=" + MaxChannel
				+ ", CurrentC=" + CurrentC + ", UserName=" + UserName + ", Password=" + Password + ", channels="
				+ (channels == null || channels.isEmpty() ? null : channels.get(0)) + "]";
	}

}
