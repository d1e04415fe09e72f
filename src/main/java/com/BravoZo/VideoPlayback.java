/*
 * Plays a local MP4 recording through PlayerCore into an ImageView, with play, pause, stop,
 * snapshot and back buttons, a seek bar for the position in seconds and a second bar for the
 * playback frame rate. A background thread polls the player state once per second and posts it to
 * MyHandler, which runs on the UI thread and refreshes the time label and seek bar, swaps the play
 * and pause buttons, or shows a dialog and stops or restarts the player, depending on the code.
 * Seeking pauses on touch, then runs the seek on a worker thread behind a modal progress dialog
 * that SeekHandler dismisses. fileTime and playTimeSev, both in seconds, are shared by the label,
 * the seek bar and the seek.
 */
package com.BravoZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZo.entity.StreamData;
import com.BravoZo.utils.Config;
import com.Player.Core.PlayerCore;
import com.Player.Source.TMp4FileInfo;
import com.Player.Source.Utility;

public class VideoPlayback extends Activity {
	
	private final int SHOW_STATE = 0;
	private final int GO_FORWARD = 1;   //快进
	private final int GO_BACKWARD = 0;   //快退
	private final int GO_OFFSET = 30;
    /**
     * Used both as the dialog id for showDialog and onCreateDialog and as the message code
     * SeekHandler receives.
     */
    private static final int PDSEEKING = 2;
   
	private ImageView imgVod;
	
	private String fileName;
	private boolean IsinPlayerView = true;
	public String CompanyID = "";
	
	private int vodTimeSec;
	
	private SeekBar sbProgress;
	private SeekBar fpsProgress;   //帧率快放
    private TMp4FileInfo tmpMp4FileInfo;
    private TextView fpstextview;   //帧率数据显示
	private TextView tvProgress;
	private Button btnPause;
	private Button btnPlay;
	private Button btnStop;
	private Button btnSnap;
	private Button btnBack;
	private RelativeLayout rlTitle;
	private MyHandler handler;

	private PlayerCore player;
	/**
	 * Cleared on the UI thread in onDestroy and read by the polling thread; volatile makes the
	 * loop see the change and exit.
	 */
	private volatile boolean isShowInfo = true;
	/**
	 * Length in seconds. It stays 0 when no file info is returned, which leaves the seek bar max
	 * at 0 and turns off the end-of-file check in MyHandler.
	 */
	private int fileTime = 0;
	private int currentpos = 0;
	private int groupPosition; //the group index of selected item  
	private int childPosition;//the child index of selected item

	private String totalTime;
	private int last;
	/**
	 * Seek target in seconds, written by the seek bar listener on the UI thread and read by
	 * SeekThread.
	 */
	private int playTimeSev = 0;
    private int fpsValues = 6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayback);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must be read before InitView, because the player is initialised with this path.
		fileName = getIntent().getStringExtra("fileName");
		InitView();
		handler = new MyHandler();
		// The handler is created before the thread starts because the thread posts through it.
		new ShowStateInfoThread().start();
	}

	/**
	 * Binds the views, creates a player for MP4 file playback and starts it, then reads the file
	 * info to size the seek bar and set the frame rate bar.
	 */
	public void InitView()
	{
		imgVod = (ImageView)findViewById(R.id.imgVod);
		tvProgress = (TextView)findViewById(R.id.tvProgress);
		fpstextview = (TextView)findViewById(R.id.fpstextview);
		rlTitle = (RelativeLayout)findViewById(R.id.rlTitle);
		OnControlClick onCtontrolClick = new OnControlClick();
		
		btnPlay = (Button)findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(onCtontrolClick);
		btnPause = (Button)findViewById(R.id.btnPause);
		btnPause.setOnClickListener(onCtontrolClick);
		btnSnap = (Button)findViewById(R.id.btnSnap);
		btnSnap.setOnClickListener(onCtontrolClick);
		btnStop = (Button)findViewById(R.id.btnStop);
		btnStop.setOnClickListener(onCtontrolClick);
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onCtontrolClick);

		player = new PlayerCore(VideoPlayback.this,StreamData.MP4FILE);
		player.InitParam(fileName, 0, "", "", StreamData.MediaStreamType);
			player.Play(0, imgVod);
		  tmpMp4FileInfo = player.GetMp4FileInfo(fileName);
          if(tmpMp4FileInfo!=null)
          {
          	System.out.println(player.GetCurrentPlayTime() + "信息:帧" + tmpMp4FileInfo.fps + ",长度"
        			+ tmpMp4FileInfo.totaltime + ",宽" + tmpMp4FileInfo.width + "x高" + tmpMp4FileInfo.height);
          }
		player.Play(0, imgVod);
		if(tmpMp4FileInfo!=null)
		{
			// totaltime is in milliseconds and integer division truncates, e.g. 95500 gives 95
			// seconds.
			fileTime = tmpMp4FileInfo.totaltime/1000;
			fpsValues = tmpMp4FileInfo.fps;
		}
		sbProgress = (SeekBar)findViewById(R.id.sbProgressNew);
		sbProgress.setMax(fileTime);

		sbProgress.setOnSeekBarChangeListener(new OnSeekBarChange());
		
		fpsProgress = (SeekBar)findViewById(R.id.fpsProgress);
		// The bar is offset by 2, so progress p means p+2 fps; a 25 fps file sets progress 23.
		// onStopTrackingTouch adds the 2 back.
		fpsProgress.setProgress(fpsValues-2);
		fpsProgress.setOnSeekBarChangeListener(new OnFpsSeekBarChange());

		fpstextview.setText(fpsValues+" fps");
}
	/**
	 * Blocks the calling thread (the UI thread when called from MyHandler) for 100 ms between Stop
	 * and Play.
	 */
	public void Reconnect()
	{
		if(player != null)
		{
			Stop();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Play();
			System.out.println("重新连接");
		}
	}
	public void Pause()
	{
		// State 6 is the state Play resumes from, so pausing an already paused player does not
		// call Pause again.
		if(player.GetPlayerState()!=6)
		{
			player.Pause();
			btnPlay.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 视频播放
	 */
	public void Play()
	{
		// MyHandler treats state 1 as playing and updates progress in it, so Play does nothing
		// then.
		if(player.GetPlayerState()==1)
			return;
		
		// In state 6 the player is resumed in place, keeping its position; in any other state it
		// is reinitialised and started the same way InitView does.
		if(player.GetPlayerState()==6)
		{
			player.Resume();
			btnPlay.setVisibility(View.GONE);
			btnPause.setVisibility(View.VISIBLE);
		}
		else 
		{
			if(player.GetPlayerState() != 1)
			{
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
					player.InitParam(fileName, 0, "", "", StreamData.MediaStreamType);
					player.Play(0, imgVod);
			}
			System.out.println("-------------播放-----------------");
		}
	}
	
	public void Stop()
	{
		// MyHandler treats state 2 as stopped, so a second Stop leaves the label and buttons
		// alone; otherwise the label resets to 00:00:00 over the total.
		if(player.GetPlayerState()==2)
			return;
		player.Stop();	
		tvProgress.setText(getTotalTime(0)+"/"+getTotalTime(fileTime));
		btnPlay.setVisibility(View.VISIBLE);
		btnPause.setVisibility(View.GONE);
		System.out.println("-------------停止-----------------");
	}

	/**
	 * Maps each polled state code to UI changes; most negative codes show a dialog and stop the
	 * player, while -10 and -11 start playback again.
	 */
	class MyHandler extends Handler{
		@Override  
		public void dispatchMessage(Message msg) {
			super.handleMessage(msg);
			int ret = msg.what;
				if(ret==3)
				{
					Log.e("Reconect","SDKError.Statue_ConnectFail");
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					player.Stop();
				}
				else if(ret==-9)
				{
					Log.e("Reconect","SDKError.Exception_ERRO");
					player.Stop();
				}
				else if(ret==-10)
				{
					Log.e("Reconect","SDKError.NET_NODATA_ERROR");
					player.Stop();
					player.Play(0, imgVod);
				}
				else if(msg.what==-11)
				{
					Log.e("Reconect","SDKError.Exception_ERROR");
					player.Play(0, imgVod);
				}
				else if(msg.what==-15)
				{
					Log.e("Reconect","SDKError.Statue_RecordFileOver");
					player.Stop();
					
				}
				else if(msg.what==6)
				{
					Log.e("Reconect","SDKError.Statue_PAUSE");
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
				}
				else if(msg.what==1)
				{
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
					// The current time is used as seconds, on the same scale as the seek bar max;
					// current 65 with fileTime 125 shows "00:01:05/00:02:05".
					int current = player.GetCurrentPlayTime();
						tvProgress.setText(getTotalTime(current) + "/"+getTotalTime(fileTime));
						sbProgress.setProgress(current);
					int total = fileTime;
					
					if(msg.arg1 == 3 ||
							msg.arg1 == -10)
						Reconnect();
					
					// The zero checks keep playback from stopping at the start or when the length
					// is unknown.
					if((current != 0) && (total != 0) && (current >= total))
						Stop();
					// Rotation is allowed only while playing; state 2 forces portrait again.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				else if(ret==-1)
				{
					openOptionsDialog(getResources().getString(R.string.passworderro));
					player.Stop();
				}
				else if(ret==-2)
				{
					openOptionsDialog(getResources().getString(R.string.usererro));
					player.Stop();
				}
				else if(ret==-3)
				{
					openOptionsDialog(getResources().getString(R.string.loginfail));
					player.Stop();
				}
				else if(ret == -5)
				{
					player.Stop();	
				}
				else if(ret == -6)
				{
					openOptionsDialog("Server is busying now!");
					player.Stop();	
				}
				else if(ret == -16)
				{
					openOptionsDialog(getResources().getString(R.string.havenorighterro));
					player.Stop();	
				}
				else if(ret == -14)
				{
					openOptionsDialog(getResources().getString(R.string.maxusererro));
					player.Stop();	
				}
				else if(ret == 4 ||
						ret == 5)
				{
				}
				else if(ret == -12)
				{
					openOptionsDialog(getResources().getString(R.string.invaliddevice));
					player.Stop();	
				}
				else if(ret == -13)
				{
					openOptionsDialog(getResources().getString(R.string.Maxchannel));
					player.Stop();	
				}
				else if(ret == 2)
				{
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				
				// Only playing and paused keep the position; every other code resets playTimeSev
				// and the seek bar to 0.
				if(ret != 1 && ret != 6)
				{
					playTimeSev = 0;
					sbProgress.setProgress(playTimeSev);
				}
				// Checked after the code-specific branch, so a pausing player always shows the
				// play button whatever code arrived.
				if(player.IsPausing)
				{
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
				}
			}
	}
	
	/**
	 * Shows a message with a single button whose handler is empty, so pressing it only closes the
	 * dialog.
	 */
	private void openOptionsDialog(String MessageTip){
		new AlertDialog.Builder(VideoPlayback.this)
		.setTitle(getResources().getString(R.string.message))
		.setMessage(MessageTip)
		.setPositiveButton(getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
					}
		})
		
		.show();
	}
	/**
	 * Sends the raw state as message.what once per second; arg1 is left at its default of 0.
	 */
	class ShowStateInfoThread extends Thread{
		@Override
		public void run() {
			while(isShowInfo){
				if(IsinPlayerView && player != null)
				{
					int state = player.GetPlayerState();
					Message message = handler.obtainMessage();
					message.what = state;
					handler.sendMessage(message);
				}
				try {
						Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape stretches the video to fill the view and hides the title bar; portrait keeps
		// the aspect ratio and shows the title again.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			Log.d("Changel", "横屏" + newConfig);
			imgVod.setScaleType(ImageView.ScaleType.FIT_XY);
			rlTitle.setVisibility(View.GONE);
		}else{
			Log.d("Changel", "竖屏"+newConfig);
			imgVod.setScaleType(ImageView.ScaleType.FIT_CENTER);
			rlTitle.setVisibility(View.VISIBLE);
			}
	}
	public class OnControlClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnPlay:
				Play();
				break;
			case R.id.btnPause:
				Pause();
					break;	
			case R.id.btnStop:
				currentpos =0;
					Stop();
					break;
			case R.id.btnSnap:
				// Snapshots are only requested in state 1; the album path is set before
				// SetSnapPicture so the picture goes to Config.UserImageDir.
				if(player.GetPlayerState() == 1)
				{
                if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))  //判断sd卡是否存在
                {/***获取截图并保存在sd卡相应位置**/
					player.SetAlbumPath(Config.UserImageDir);
					player.SetSnapPicture(true);
					Toast.makeText(VideoPlayback.this,getString(R.string.savetips) +Config.UserImageDir + getString(R.string.directory_name), Toast.LENGTH_SHORT).show();
                }
                  else{  
                    Toast.makeText(VideoPlayback.this,R.string.NoSdcard,Toast.LENGTH_SHORT).show();
                  } 
				}
				else{
					
					Toast.makeText(VideoPlayback.this,R.string.nopictips,Toast.LENGTH_SHORT).show();/** 提示截图之前播放视频 **/
					
				}
				
				break;	
			default:
				break;
			}
		}
	}
	public class OnFpsSeekBarChange implements SeekBar.OnSeekBarChangeListener
	{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
				

				}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			  // Applied only when the thumb is released, since onProgressChanged does nothing;
			  // progress 10 sets 12 fps.
			  int SelectFps = seekBar.getProgress()+2;
      		fpstextview.setText(SelectFps+" fps");
      		player.ControlMp4PlaySpeed(SelectFps);

		}
		

	}
	
	public class OnSeekBarChange implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(final SeekBar seekBar, int progress,
				boolean fromUser) {
				
				// Fires for user drags and for setProgress calls from MyHandler alike, so the
				// label and playTimeSev follow the bar either way.
				playTimeSev = seekBar.getProgress();
				tvProgress.setText(getTotalTime(playTimeSev) + "/"+getTotalTime(fileTime) );
				}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Pausing stops playback updates from moving the bar while it is dragged.
			player.Pause();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			playTimeSev = seekBar.getProgress();
			
			// The dialog is shown before the worker starts so that it exists when SeekHandler
			// dismisses it.
			showDialog(PDSEEKING);
			Thread t = new Thread(SeekThread);
			t.start();
		}
		
	}
	/**
	 * Runs off the UI thread. It passes a zeroed date and time with the offset in seconds to
	 * SeekVideoFile, resumes the player paused on touch, then signals SeekHandler because the
	 * dialog can only be dismissed on the UI thread.
	 */
	private Runnable SeekThread = new Runnable() {
		
		@Override
		public void run() {
			player.SetCurrentPlayTime(playTimeSev);
			System.out.println(playTimeSev + "+" +player.GetCurrentPlayTime());
			Utility.Owsp_DATE mydate = new Utility.Owsp_DATE();
			Utility.Owsp_TIME myTime = new Utility.Owsp_TIME();
			 mydate.m_year       = 0;
			 mydate.m_month      = 0;
			 mydate.m_day        = 0;
			 myTime.m_hour       = 0;
			 myTime.m_minute     = 0;
			 myTime.m_second     = 0;
			 
			player.SeekVideoFile(mydate,myTime,playTimeSev);
			player.Resume();
			SeekHandler.sendEmptyMessage(PDSEEKING);
		}
	};
	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there.
	 */
	private Handler SeekHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			dismissDialog(PDSEEKING);
			super.handleMessage(msg);
		}
		
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The polling thread may still post one more state within its one-second sleep after the
		// flag is cleared.
		Stop();
		isShowInfo = false;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PDSEEKING:
			// Not cancelable and indeterminate, so the screen is blocked until the seek finishes.
			ProgressDialog pd = new ProgressDialog(this);
			dialog = pd;
			pd.setMessage(getString(R.string.seeking));
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			break;
		default:
			dialog= super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	/**
	 * Splits seconds into parts, e.g. 3725 gives 1 h, 2 min, 5 s and "01:02:05"; hours are not
	 * capped, so 360000 gives "100:00:00".
	 */
	public String getTotalTime(int fileTime) {
		String totalTime = null;
		long hour;
        long min;
        long sec;
	
		hour = fileTime / 3600;
		min = fileTime % 3600 /60;
		sec = fileTime % 60;
		totalTime =  getStartTime((int)hour,(int)min,(int)sec);
		return totalTime;
		
	}
	/**
	 * Pads each part to two digits; any part at or below zero becomes "00", e.g. hour -1 first
	 * becomes "0-1" and is then replaced.
	 */
	public String getStartTime(int hour,int min,int sec){
		String starttime = null;
		String Hour = String.valueOf(hour);
		String Min= String.valueOf(min);
		String Sec = String.valueOf(sec);
		if(hour<10)
			Hour = "0"+Hour;
		if(min<10)
			Min = "0"+Min;
		if(sec<10)
			Sec = "0"+sec;
		if(hour<=0)
			Hour = "00";
		if(min<=0)
			Min = "00";
		if(sec<=0)
			Sec = "00";
		starttime = Hour+":"+Min+":"+Sec;
		
		return starttime;
		
	}
		
}
