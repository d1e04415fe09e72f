/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.Player.Core;

import android.content.Context;

import com.Player.Source.TDvrInfoSetting;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Reads and saves a stand-in recorder's channel settings (see StandInRecorder and
 * tools/SETTINGS-CONTRACT.md for the defaults). Each call logs in with the InitParam details.
 */
public class DvrSettingCore {
	private String address, user, password;
	private int port;

	public DvrSettingCore(Context context, int type) {
	}

	public synchronized void InitParam(String address, int port, String user, String password, int mediaType) {
		this.address = address;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	private StandInRecorder login() {
		return StandInRecorder.login(address, port, user, password) == StandInRecorder.LOGGED_IN
				? StandInRecorder.find(address, port) : null;
	}

	/** The recorder's channel count, 0 when the login fails. */
	public synchronized int GetMaxChannel() {
		StandInRecorder r = login();
		return r == null ? 0 : r.channels;
	}

	/** First entry: the channel's settings (saved, else defaults) with the asked record type; null when the login fails. */
	public synchronized TDvrInfoSetting[] GetDvrSettingEx(int channel, int recordType) {
		StandInRecorder r = login();
		if (r == null || channel < 0 || channel >= r.channels) {
			return new TDvrInfoSetting[] { null };
		}
		TDvrInfoSetting info;
		synchronized (r) {
			info = r.settings[channel] != null ? copy(r.settings[channel]) : defaults(channel, r.nvr);
		}
		info.RecordType = recordType;
		return new TDvrInfoSetting[] { info };
	}

	/** Saves info for its channel; more than 0 on success. */
	public synchronized int SetDvrSetting(TDvrInfoSetting info) {
		StandInRecorder r = login();
		if (r == null || info == null || info.ChanelId < 0 || info.ChanelId >= r.channels) {
			return 0;
		}
		synchronized (r) {
			r.settings[info.ChanelId] = copy(info);
		}
		return 1;
	}

	/** Drops the InitParam details: a released core logs in again only after a new InitParam. */
	public synchronized void StopandRelease() {
		address = user = password = null;
	}

	private static TDvrInfoSetting defaults(int channel, int nvr) {
		TDvrInfoSetting s = new TDvrInfoSetting();
		s.ChanelId = channel;
		s.ChannelName = "CAM " + (channel + 1);
		s.IsNvr = nvr;
		// resolutions QCIF, CIF, HD1, D1, 720P, 1080P; sizes count from 1; bit rates in K
		s.RSupportVideoSize = new byte[] { 0, 1, 0, 1, 1, 0 };
		s.RSupportVideoBitrate = new String[] { "", "256,384,512,768,1024", "", "512,768,1024,1536,2048",
				"1024,1536,2048,3072,4096", "" };
		s.RVideoSize = 4;
		s.RVideoBitRate = 1024;
		s.RVideoQuality = 2;
		s.RVideoFrameRate = 25;
		s.RBitrateType = 0;
		s.RStreamType = 1;
		s.LSupportVideoSize = new byte[] { 1, 1, 0, 0, 0, 0 };
		s.LSupportVideoBitrate = new String[] { "64,128,192,256", "128,256,384,512", "", "", "", "" };
		s.LVideoSize = 2;
		s.LVideoBitRate = 256;
		s.LVideoQuality = 3;
		s.LVideoFrameRate = 15;
		s.LBitrateType = 1;
		s.LStreamType = 0;
		s.nBright = s.nContrast = s.nSaturation = s.nHue = 50;
		s.BaudRate = 3; // 9600
		s.DataBit = 8;
		s.ProtocolName = "PELCO-D,PELCO-P";
		s.Protocol = 0;
		s.Address = 1;
		return s;
	}

	/** A copy of every field, arrays included, so later edits to one don't reach the other. */
	private static TDvrInfoSetting copy(TDvrInfoSetting from) {
		TDvrInfoSetting to = new TDvrInfoSetting();
		try {
			for (Field f : TDvrInfoSetting.class.getFields()) {
				Object v = f.get(from);
				if (v != null && v.getClass().isArray()) {
					Object a = Array.newInstance(v.getClass().getComponentType(), Array.getLength(v));
					System.arraycopy(v, 0, a, 0, Array.getLength(v));
					v = a;
				}
				f.set(to, v);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return to;
	}
}
