/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.Player.Core;

import android.content.Context;

import com.Player.Source.TDvrInfoSetting;

public class DvrSettingCore {
	public DvrSettingCore(Context context, int type) {
	}

	public void InitParam(String address, int port, String user, String password, int mediaType) {
	}

	public int GetMaxChannel() {
		return 0;
	}

	public TDvrInfoSetting[] GetDvrSettingEx(int channel, int recordType) {
		return null;
	}

	public int SetDvrSetting(TDvrInfoSetting info) {
		return 0;
	}

	public void StopandRelease() {
	}
}
