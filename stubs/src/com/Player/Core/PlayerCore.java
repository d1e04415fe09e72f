/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.Player.Core;

import android.content.Context;
import android.widget.ImageView;

import com.Player.Source.TAlarmFrame;
import com.Player.Source.TMp4FileInfo;
import com.Player.Source.Utility;

public class PlayerCore {
	public static TAlarmFrame LastAlarmFrame = new TAlarmFrame();
	public String myAdrress;
	public boolean IsPausing;

	public PlayerCore(Context context, int parserType) {
	}

	public void InitParam(String address, int port, String user, String password, int mediaType) {
	}

	public boolean Login() { return false; }
	public int GetLoginState() { return 0; }
	public int GetMaxChannel() { return 0; }
	public void Play(int channel, ImageView view) {}
	public void Stop() {}
	public void StopandRelease() {}
	public int GetPlayerState() { return 0; }
	public void Pause() {}
	public void Resume() {}
	public void OpenAudio() {}
	public void CloseAudio() {}
	public void SetPtz(byte cmd, int speed) {}
	public void SetAlbumPath(String path) {}
	public void SetSnapPicture(boolean snap) {}
	public void SetSnapVideo(boolean record, String prefix) {}
	public boolean GetIsSnapVideo() { return false; }
	public TMp4FileInfo GetMp4FileInfo(String path) { return null; }
	public int GetCurrentPlayTime() { return 0; }
	public void SetCurrentPlayTime(int seconds) {}
	public void ControlMp4PlaySpeed(int fps) {}
	public void SeekVideoFile(Utility.Owsp_DATE date, Utility.Owsp_TIME time, int seconds) {}
}
