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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Plays a channel of a stand-in recorder (see StandInRecorder) as plain frames that name the
 * recorder, the channel, the stream (main or sub) and its PTZ position; parser 103 plays a file
 * recorded by SetSnapVideo; after SeekVideoFile with a date it plays the recorder's recording that
 * covers that moment.
 * States: 0 ready, 1 playing, 2 stopped, 3 no recorder answers (or no such file), 6 paused,
 * -1 wrong password, -2 unknown user, -10 no recording there, -13 no such channel, -15 end of the
 * file or recording.
 */
public class PlayerCore {
	public static TAlarmFrame LastAlarmFrame = new TAlarmFrame();
	public String myAdrress;
	public boolean IsPausing;

	private static final int WIDTH = 352, HEIGHT = 288, FPS = 25;
	private static final String VIDEO_DIR = "/sdcard/videorecord/", MAGIC = "SDK stand-in video (not a real MP4)";
	private final Handler ui = new Handler(Looper.getMainLooper());
	private final int parserType;
	private String address, user, password;
	private int port, channel, mediaType; // mediaType: 0 main stream, 1 sub stream
	private int state, loginState, maxChannel;
	private boolean audio;
	private StandInRecorder recorder;
	private ImageView view;
	private Bitmap frame; // the frame on show
	private String albumPath;
	private File recordFile; // while recording
	private long recordStart;
	private String source; // the recorder the frames come from
	private Properties file; // parser 103: the file played
	private StandInRecorder.Recording recording; // the recorder's recording played
	private long origin; // ms: the moment a SeekVideoFile with a date asked for, play time 0
	private int seekPos;
	private double basePos, speed = 1, end; // play time in s: basePos at baseMs, then on by speed
	private long baseMs;

	public PlayerCore(Context context, int parserType) {
		this.parserType = parserType;
	}

	public synchronized void InitParam(String address, int port, String user, String password, int mediaType) {
		this.address = address;
		this.port = port;
		this.user = user;
		this.password = password;
		this.mediaType = mediaType;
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
		this.view = view;
		IsPausing = false;
		speed = 1;
		if (parserType == 103) {
			file = readFile(address);
			if (file == null) {
				state = 3;
				return;
			}
			source = file.getProperty("source");
			this.channel = Integer.parseInt(file.getProperty("channel"));
			end = Integer.parseInt(file.getProperty("totaltime")) / 1000.0;
			rebase(0);
			state = 1;
			show();
			return;
		}
		this.channel = channel;
		if (connect() != StandInRecorder.LOGGED_IN) {
			state = loginState;
			return;
		}
		if (channel < 0 || channel >= maxChannel) {
			state = -13;
			return;
		}
		source = address + ":" + port;
		if (origin != 0) {
			seekRecording();
			return;
		}
		end = Double.MAX_VALUE;
		rebase(0);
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
		endRecording();
		rebase(position());
		state = 2;
		IsPausing = false;
	}

	public synchronized void StopandRelease() {
		Stop();
		view = null;
	}

	/** -15 once a file played reaches its end. */
	public synchronized int GetPlayerState() {
		if (state == 1 && position() >= end) {
			rebase(end);
			state = -15;
		}
		return state;
	}

	public synchronized void Pause() {
		if (state == 1) {
			rebase(position());
			state = 6;
			IsPausing = true;
		}
	}

	public synchronized void Resume() {
		if (state == 6) {
			rebase(basePos);
			state = 1;
			IsPausing = false;
			show();
		}
	}

	/** Seconds played (live: since Play), running while playing. */
	private double position() {
		double pos = state == 1 ? basePos + (System.currentTimeMillis() - baseMs) / 1000.0 * speed : basePos;
		return Math.min(pos, end);
	}

	private void rebase(double pos) {
		basePos = Math.max(0, Math.min(pos, end));
		baseMs = System.currentTimeMillis();
	}

	public synchronized int GetCurrentPlayTime() {
		return (int) position();
	}

	/** Plays the file at fps frames a second against its own frame rate. */
	public synchronized void ControlMp4PlaySpeed(int fps) {
		if (file != null && fps > 0) {
			rebase(position());
			speed = fps / (double) Integer.parseInt(file.getProperty("fps"));
		}
	}

	public synchronized void SetCurrentPlayTime(int seconds) {
		if (file != null || recording != null) {
			rebase(seconds);
			if (state == 1 || state == 6) {
				show();
			}
		}
	}

	/**
	 * With a zeroed date and time it moves what plays to seconds; with a date it goes to seconds
	 * past that moment of the recorder's recordings (play time counted from the moment), now if
	 * a recording plays, else at the next Play.
	 */
	public synchronized void SeekVideoFile(Utility.Owsp_DATE date, Utility.Owsp_TIME time, int seconds) {
		if (date == null || date.m_year == 0) {
			SetCurrentPlayTime(seconds);
			return;
		}
		origin = StandInRecorder.time(date.m_year, date.m_month, date.m_day, time.m_hour, time.m_minute, time.m_second);
		seekPos = seconds;
		if (recording != null && (state == 1 || state == 6)) {
			seekRecording();
		}
	}

	/** Plays the channel's recording that covers seekPos past origin, or -10 when none does. */
	private void seekRecording() {
		long at = origin + seekPos * 1000L;
		recording = null;
		for (StandInRecorder.Recording r : recorder.recordings) {
			if (r.channel == channel && r.start <= at && at < r.end) {
				recording = r;
			}
		}
		if (recording == null) {
			state = -10;
			return;
		}
		end = (recording.end - origin) / 1000.0;
		rebase(seekPos);
		state = IsPausing ? 6 : 1;
		show();
	}

	/** Fps, length (ms), width and height of a file that SetSnapVideo wrote, or null. */
	public TMp4FileInfo GetMp4FileInfo(String path) {
		Properties p = readFile(path);
		if (p == null) {
			return null;
		}
		TMp4FileInfo info = new TMp4FileInfo();
		info.fps = Integer.parseInt(p.getProperty("fps"));
		info.totaltime = Integer.parseInt(p.getProperty("totaltime"));
		info.width = Integer.parseInt(p.getProperty("width"));
		info.height = Integer.parseInt(p.getProperty("height"));
		return info;
	}

	/** The header of a file in the stand-in video format, or null when it is not one. */
	private static Properties readFile(String path) {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
			if (!MAGIC.equals(r.readLine())) {
				return null;
			}
			Properties p = new Properties();
			p.load(r);
			for (String key : new String[] { "channel", "fps", "totaltime", "width", "height" }) {
				Integer.parseInt(p.getProperty(key));
			}
			return p.getProperty("source") == null ? null : p;
		} catch (IOException | RuntimeException e) {
			return null;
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
		boolean live = state == 1 && recorder != null && recording == null;
		if (live && axis >= 0) {
			recorder.ptz[channel][axis] += step;
			show();
		}
		System.out.println("SDK stand-in PTZ " + address + ":" + port + " " + ch() + " cmd " + cmd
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
		p.setTextSize(17);
		String[] lines = file != null
				? new String[] { "Playback " + new File(address).getName(), "Recorder " + source, ch(),
						clock(position()) + " / " + clock(end) }
				: recording != null
				? new String[] { "Playback " + recording.file, "Recorder " + source, ch(), new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(new Date(origin + (long) (position() * 1000))) }
				: new String[] { "Recorder " + source, ch() + (mediaType == 0 ? " main stream" : " sub stream"), ptzText(),
						audio ? "audio on" : "audio off" };
		for (int i = 0; i < lines.length; i++) {
			c.drawText(lines[i], 16, 40 + 32 * i, p);
		}
		frame = bmp;
		final ImageView v = view;
		if (v != null) {
			ui.post(() -> v.setImageBitmap(bmp));
		}
	}

	/** Folder for snapshots; empty or null means the default /sdcard/snapshot/. */
	public synchronized void SetAlbumPath(String path) {
		albumPath = path;
	}

	/** Writes the frame on show as a JPEG into the album folder. */
	public synchronized void SetSnapPicture(boolean snap) {
		if (!snap || frame == null) {
			return;
		}
		File dir = new File(albumPath == null || albumPath.isEmpty() ? "/sdcard/snapshot/" : albumPath);
		dir.mkdirs();
		File jpeg = new File(dir, (source + "_" + ch() + "_").replaceAll("[^A-Za-z0-9._-]", "_")
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpeg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			System.out.println("SDK stand-in snapshot " + jpeg);
		} catch (IOException e) {
			System.out.println("SDK stand-in snapshot failed: " + e);
		}
	}

	/** Starts (while playing) or ends recording the channel into /sdcard/videorecord/prefix + time + .mp4. */
	public synchronized void SetSnapVideo(boolean record, String prefix) {
		if (!record) {
			endRecording();
		} else if (recordFile == null && state == 1) {
			new File(VIDEO_DIR).mkdirs();
			recordFile = new File(VIDEO_DIR, prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4");
			recordStart = System.currentTimeMillis();
			writeRecording(0);
		}
	}

	public synchronized boolean GetIsSnapVideo() {
		return recordFile != null;
	}

	private void endRecording() {
		if (recordFile != null) {
			writeRecording(System.currentTimeMillis() - recordStart);
			System.out.println("SDK stand-in recorded " + recordFile);
			recordFile = null;
		}
	}

	/** The stand-in video format: a text header that parser 103 reads back. */
	private void writeRecording(long totalMs) {
		try (Writer w = new OutputStreamWriter(new FileOutputStream(recordFile), "UTF-8")) {
			w.write(MAGIC + "\nsource=" + source + "\nchannel=" + channel + "\nfps=" + FPS + "\nwidth=" + WIDTH
					+ "\nheight=" + HEIGHT + "\nstart=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(recordStart))
					+ "\ntotaltime=" + totalMs + "\n");
		} catch (IOException e) {
			System.out.println("SDK stand-in recording failed: " + e);
		}
	}

	private static String clock(double seconds) {
		int s = (int) seconds;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	private String ch() {
		return "CH" + (channel < 9 ? "0" : "") + (channel + 1);
	}
}
