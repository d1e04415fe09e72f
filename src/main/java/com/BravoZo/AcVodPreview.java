package com.BravoZo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZo.entity.FileInfoSearchRet;
import com.BravoZo.entity.StreamData;
import com.BravoZo.entity.VodPlayInfo;
import com.Player.Core.PlayerCore;
import com.Player.Source.Utility;

/**
 * Plays the recording chosen in AcVideoSearch (StreamData.VODPlayInfo) from its recorder: the
 * player seeks to the recording's start date and time, then plays its channel. Back returns to
 * the search.
 */
public class AcVodPreview extends Activity implements View.OnClickListener {

	private PlayerCore player;
	private ImageView imgVod;
	private TextView tvPlayed;
	private FileInfoSearchRet file;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vodpreview);
		VodPlayInfo info = StreamData.VODPlayInfo;
		file = info.getFileInfoSearchRet();

		// Channels count from 0 on the recorder and from CH01 on screen: channel 0 shows as CH01,
		// channel 11 as CH12, with no padding from 10 on.
		int number = file.getChannel() + 1;
		((TextView) findViewById(R.id.title)).setText(getString(R.string.channel_CH)
				+ (number > 9 ? "" : "0") + number + "  " + file.getStart_year() + "-"
				+ file.getStart_month() + "-" + file.getStart_day());
		((TextView) findViewById(R.id.vodstarttime)).setText(file.getStartTime());
		((TextView) findViewById(R.id.vodendtime)).setText(file.getEndTime());
		tvPlayed = (TextView) findViewById(R.id.vodtime);
		tvPlayed.setText(getPlayedTime(0));
		imgVod = (ImageView) findViewById(R.id.imgVod);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.play).setOnClickListener(this);
		findViewById(R.id.pause).setOnClickListener(this);
		findViewById(R.id.btnStop).setOnClickListener(this);

		// The player must exist and be given the recorder's account before Play(), which reads its
		// state and seeks through it.
		player = new PlayerCore(this, StreamData.HBGK);
		player.InitParam(info.getAddress(), info.getPort(), info.getUsername(),
				info.getPassword(), StreamData.MediaStreamType);
		Play();
		// The first played-time update comes one second after opening. From then on showPlayed
		// reposts itself.
		handler.postDelayed(showPlayed, 1000);
	}

	/**
	 * Resumes a paused recording; otherwise seeks to the recording's start and plays it from
	 * there. State 1 is playing and 6 paused, as in VideoPlayback.
	 */
	public void Play() {
		int state = player.GetPlayerState();
		if (state == 1) {
			return;
		}
		if (state == 6) {
			player.Resume();
			return;
		}
		// Playback starts at the recording's start, down to the second. The seek is issued before
		// Play(channel) is called.
		Utility.Owsp_DATE date = new Utility.Owsp_DATE();
		Utility.Owsp_TIME time = new Utility.Owsp_TIME();
		date.m_year = file.getStart_year();
		date.m_month = file.getStart_month();
		date.m_day = file.getStart_day();
		time.m_hour = file.getStart_hour();
		time.m_minute = file.getStart_min();
		time.m_second = file.getStart_sec();
		player.SeekVideoFile(date, time, 0);
		player.Play(file.getChannel(), imgVod);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.play:
			Play();
			break;
		case R.id.pause:
			player.Pause();
			break;
		case R.id.btnStop:
			player.Stop();
			// Stop shows 00:00:00 at once rather than waiting for the next tick.
			tvPlayed.setText(getPlayedTime(0));
			break;
		}
	}

	// Shows the time played once a second while the screen is open.
	private Runnable showPlayed = new Runnable() {
		public void run() {
			// In state 2 the shown time is left as it is, but the update still reschedules every
			// second.
			if (player.GetPlayerState() != 2) {
				tvPlayed.setText(getPlayedTime(player.GetCurrentPlayTime()));
			}
			handler.postDelayed(this, 1000);
		}
	};

	/** Whole seconds as HH:mm:ss, e.g. 3725 gives 01:02:05. */
	public static String getPlayedTime(int seconds) {
		// Hours are not capped at 24: 90000 seconds gives 25:00:00.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	@Override
	protected void onDestroy() {
		// The callback is removed before the player stops, so showPlayed never runs again against
		// a stopped player after the screen is gone.
		handler.removeCallbacks(showPlayed);
		player.Stop();
		super.onDestroy();
	}
}
