/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.Player.Source.TAlarmFrame;
import com.Player.Source.TMp4FileInfo;
import com.Player.Source.Utility;

/**
 * Plays a channel of a stand-in recorder (see StandInRecorder) as plain frames that name the
 * recorder, the channel and its PTZ position. States: 0 ready, 1 playing, 2 stopped, 3 no recorder
 * answers, 6 paused, -1 wrong password, -2 unknown user, -13 no such channel.
 */
public class PlayerCore {
	public static TAlarmFrame LastAlarmFrame = new TAlarmFrame();
	public String myAdrress;
	public boolean IsPausing;

	private static final int WIDTH = 352, HEIGHT = 288;
	private final Handler ui = new Handler(Looper.getMainLooper());
	private final int parserType;
	private String address, user, password;
	private int port, channel;
	private int state, loginState, maxChannel;
	private boolean audio;
	private StandInRecorder recorder;
	private ImageView view;
	private Bitmap frame; // the frame on show

	public PlayerCore(Context context, int parserType) {
		this.parserType = parserType;
	}

	public synchronized void InitParam(String address, int port, String user, String password, int mediaType) {
		this.address = address;
		this.port = port;
		this.user = user;
		this.password = password;
		myAdrress = address;
	}

	/** Logs in to the recorder at address:port; the login state is 10 or the failure state. */
	private int connect() {
		loginState = StandInRecorder.login(address, port, user, password);
		recorder = loginState == StandInRecorder.LOGGED_IN ? StandInRecorder.find(address, port) : null;
		maxChannel = recorder == null ? 0 : recorder.channels;
		return loginState;
	}

	public synchronized boolean Login() {
		if (connect() != StandInRecorder.LOGGED_IN) {
			state = loginState;
			return false;
		}
		return true;
	}

	public synchronized int GetLoginState() {
		return loginState;
	}

	public synchronized int GetMaxChannel() {
		return maxChannel;
	}

	public synchronized void Play(int channel, ImageView view) {
		this.channel = channel;
		this.view = view;
		IsPausing = false;
		if (connect() != StandInRecorder.LOGGED_IN) {
			state = loginState;
			return;
		}
		if (channel < 0 || channel >= maxChannel) {
			state = -13;
			return;
		}
		state = 1;
		show();
		Integer alarm = recorder.alarms.get(channel);
		if (alarm != null) {
			TAlarmFrame f = LastAlarmFrame;
			f.Channel = channel;
			f.nAlarmType = alarm;
			f.Address = address; // set last: a non-null Address marks the alarm
		}
	}

	public synchronized void Stop() {
		state = 2;
		IsPausing = false;
	}

	public synchronized void StopandRelease() {
		Stop();
		view = null;
	}

	public synchronized int GetPlayerState() {
		return state;
	}

	public synchronized void Pause() {
		if (state == 1) {
			state = 6;
			IsPausing = true;
		}
	}

	public synchronized void Resume() {
		if (state == 6) {
			state = 1;
			IsPausing = false;
			show();
		}
	}

	public synchronized void OpenAudio() {
		audio = true;
	}

	public synchronized void CloseAudio() {
		audio = false;
	}

	/** Moves the playing channel's pan/tilt/zoom/focus one step by AcMain's codes; 0 stops. */
	public synchronized void SetPtz(byte cmd, int speed) {
		int axis = -1, step = 1;
		switch (cmd) {
			case 11: axis = 0; step = -1; break; // left
			case 12: axis = 0; break; // right
			case 9: axis = 1; break; // up
			case 10: axis = 1; step = -1; break; // down
			case 5: axis = 2; step = -1; break; // zoom out
			case 6: axis = 2; break; // zoom in
			case 7: axis = 3; break; // focus +
			case 8: axis = 3; step = -1; break; // focus -
		}
		boolean live = state == 1 && recorder != null;
		if (live && axis >= 0) {
			recorder.ptz[channel][axis] += step;
			show();
		}
		System.out.println("SDK stand-in PTZ " + address + ":" + port + " CH" + (channel + 1) + " cmd " + cmd
				+ (live ? " -> " + ptzText() : " ignored, not playing"));
	}

	private String ptzText() {
		int[] p = recorder.ptz[channel];
		return "pan " + p[0] + " tilt " + p[1] + " zoom " + p[2] + " focus " + p[3];
	}

	/** Draws the next frame and sets it on the view on the UI thread. */
	private void show() {
		final Bitmap bmp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.rgb(20, 40 + 30 * (channel % 4), 80));
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		p.setTextSize(20);
		String[] lines = { "Recorder " + address + ":" + port, "CH" + (channel < 9 ? "0" : "") + (channel + 1),
				ptzText(), audio ? "audio on" : "audio off" };
		for (int i = 0; i < lines.length; i++) {
			c.drawText(lines[i], 16, 40 + 32 * i, p);
		}
		frame = bmp;
		final ImageView v = view;
		if (v != null) {
			ui.post(() -> v.setImageBitmap(bmp));
		}
	}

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
