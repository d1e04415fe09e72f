/*
 * Drives a live-view screen that plays up to 16 video channels of one recorder node, arranges them
 * in several multi-pane or single-pane layouts, and sends pan/tilt/zoom commands while a control
 * button is held. onCreate builds 16 VideoCanvas objects with matching CanvasInfo hit rectangles,
 * picks a node from StreamData.nodeList and prepares every canvas against it, starting playback on
 * channels below the node's maximum channel. While resumed, a background thread posts STATE
 * messages to handler, which refreshes the play/stop and record buttons, picks up alarm frames
 * from PlayerCore and reconnects failing channels. The selected canvas index is shared by touch
 * handling, the toolbar, the status poller and the PTZ command thread, and
 * optionInfo.playViewTotal carries the chosen layout across size changes and into saved options.
 */
package com.BravoZo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.BravoZo.entity.CanvasInfo;
import com.BravoZo.entity.MessageInfo;
import com.BravoZo.entity.Option;
import com.BravoZo.entity.OptionInfo;
import com.BravoZo.entity.PlayNode;
import com.BravoZo.entity.Show;
import com.BravoZo.entity.StreamData;
import com.BravoZo.entity.Tool;
import com.BravoZo.entity.VideoCanvas;
import com.BravoZo.utils.Config;
import com.BravoZo.utils.ReadRecord;
import com.BravoZo.utils.SaveRecord;
import com.BravoZo.utils.Utility;
import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmFrame;

/**
 * The activity is also its own Runnable: run is posted 200 ms after a first tap to clear the
 * double-tap counter.
 */
public class AcMain extends Activity implements View.OnClickListener,View.OnTouchListener,Runnable {
	/**
	 * What codes for handler: STATE carries the selected canvas's played flag in arg1 and its
	 * state in arg2; GET_MAXCHANNEL asks for the channel count after a login.
	 */
	public static final int STATE = 0;
	public static final int GET_MAXCHANNEL=1;
	/**
	 * Command bytes passed to player.SetPtz by CloudThread; MD_STOP is sent after each 500 ms step
	 * to halt the movement.
	 */
	public static final byte  MD_STOP=0;	//停止
	public static final byte  MD_LEFT=11;	//向左
	public static final byte  MD_RIGHT=12;	//向右
	public static final byte  MD_UP=9;		//向上
	public static final byte  MD_DOWN=10;	//向下
	public static final byte  ACTION_Circle_Add=13; // 旋转云台
	public static final byte  ACTION_Circle_Reduce=14;
	public static final byte  ACTION_ZOOMReduce=5;	//缩小
	public static final byte  ACTION_ZOOMADD=6;		//放大
	public static final byte  ACTION_FOCUSADD=7;	//光圈加
	public static final byte  ACTION_FOCUSReduce=8;	//光圈减
	/**
	 * Loaded in onResume and saved by back; canvas, canvas2, canvas5 and canvas16 overwrite its
	 * playViewTotal, so the last multi-pane layout is rebuilt after the next read.
	 */
	public static OptionInfo optionInfo;//系统选项对象
	
	//布局
	LinearLayout parentLayout;
	RelativeLayout layout;
	ImageButton moreBtn,stopBtn,playBtn,snapBtn,recordBtn,settingBtn,homeBtn,soundBtn,alertBtn;
	LinearLayout menuLayout;
	private Context con;
	/**
	 * Last measured size of layout, set by the pre-draw listener; every layout method divides
	 * these, so they stay 0 until the first draw.
	 */
	int playWidth=0,playHeight;//整体的宽和高
	/**
	 * Read by the status poller and CloudThread off the main thread, and changed by taps, swipes
	 * and selectCanvas.
	 */
	public int index=0;//当前被点击的画布编号
	/**
	 * canvas[i] and ci[i] are parallel: ci[i] keeps the on-screen rectangle last given to
	 * canvas[i], used for hit testing in getCanvasIndex.
	 */
	private VideoCanvas[] canvas=new VideoCanvas[16];//画布数组
	private CanvasInfo[] ci=new CanvasInfo[16];//画布信息数组
	private PlayNode node;//录像机节点
	/**
	 * Loop flag of the status poll thread started in onResume; cleared by onPause and back.
	 */
	private boolean isRun=true;
	/**
	 * Set by handler when any channel is reconnecting; the poll thread then waits 5000 ms instead
	 * of 500 ms between messages.
	 */
	private boolean isReConnect=false;//是否在重连的标志
	private MediaPlayer mediaPlayerAlarm = null;
	/**
	 * 0 or 1; set to 1 by the first tap on the selected canvas and reset by run.
	 */
	private int count=0;//双击的计数变量
	/**
	 * Must remain consistent with the double-tap check, whose window is shortened by the 200 ms
	 * reset posted in isSingleClick.
	 */
	private long fTime=0;//一次点击的时间,在双击的时候判断两次点击时间间隔小于500毫秒
	/**
	 * Pane count of the layout that a double tap returns to when leaving single view.
	 */
	private int currentPlayViewTotal=1;
	private boolean isSinglePlayView=false;
	private boolean isLand=false;
	/**
	 * Position of node in StreamData.nodeList; -1 means no position came with the intent.
	 */
	private int currenPosition = 0; // 所选设备的下标
	private Button up,down,left,right,btnZoomIn,btnZoomOut,btnNear,btnFar;
	//将画布按顺序从0到15,建立数组
	private int[] number={0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
	/**
	 * Posts this activity's run to reset the tap counter.
	 */
	public Handler clickHandler=new Handler();
	/**
	 * Non-null from the moment handler takes an alarm frame until its dialog is confirmed;
	 * menu_alert shows the dialog only when it is set.
	 */
	private TAlarmFrame LastAlarmFrame=null;
	/**
	 * Written on the main thread and read by CloudThread, hence volatile; true ends the current
	 * command loop.
	 */
	private volatile boolean isStopCloudCommand=false;
	private volatile CloudThread cloudThread;//the thread now sending a PTZ command
	/**
	 * Touch-down coordinates, kept so ACTION_UP can measure a horizontal swipe.
	 */
	float x=0,y=0;
	
	//重写OnCreate方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: app data is initialised before the device and event records are read,
		// initeView must create the 16 canvases before initePara uses them, and initePara runs
		// only when initeValue found a node, which it does not when the device list is empty.
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		con = this;
		currenPosition = getIntent().getIntExtra("position", -1); // 所在设备的位置
		StreamData.InitAppData(con);

		// 录像机列表读取
		StreamData.nodeList = ReadRecord.readRecord(StreamData.DeviceXmlname);

		// 应用事件Event读取
		ReadRecord.readEventRecord();

		initeView();
		initeValue();
		if (node != null) {
			initePara();
		}
	}

	//重写OnResume方法
	@Override
	protected void onResume() {
		// Applies the saved scale option to all 16 canvases, then starts a poll thread that
		// reports the selected canvas until isRun goes false.
		Log.i("OnResume", "OnResume``~~~~~~~~~~~~~~~~~");
		optionInfo = Option.Read(this); // 读取选项
		for (int i = 0; i < canvas.length; i++) {
			canvas[i].setScreenScale(optionInfo.IsScreenScale); // 设置视频显示比例
		}
		isRun = true;
		new Thread() {
			public void run() {
				try {
					while (isRun) {
						// handler was created on the main thread, so the UI changes this message
						// triggers happen there rather than on this thread.
						handler.sendMessage(Message.obtain(handler, STATE,
								canvas[index].isPlayed() ? 1 : 0, canvas[index].getState()));
						if (isReConnect) {
							Thread.sleep(5000);
						} else {
							Thread.sleep(500);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		// The first call installs the pre-draw listener that lays out the canvases once layout has
		// a size.
		setLand(isLand);
		super.onResume();
	}

	//初始化布局控件
	@SuppressLint({ "SdCardPath", "ClickableViewAccessibility" })
	void initeView(){
		// The root layout gets the touch listener used for tap selection and swipes; the toolbar
		// buttons and the popup buttons share onClick.
		layout=(RelativeLayout)findViewById(R.id.layout);
		layout.setOnTouchListener(this);
		parentLayout=(LinearLayout)findViewById(R.id.layout_parent);
		menuLayout=(LinearLayout)findViewById(R.id.table_menu_layout);
		
		//对按钮进行初始化,并实现监听事件
		moreBtn=(ImageButton)findViewById(R.id.menu_more_playView);
		stopBtn=(ImageButton)findViewById(R.id.menu_stop);
		playBtn=(ImageButton)findViewById(R.id.menu_start);
		snapBtn=(ImageButton)findViewById(R.id.menu_snap);
		recordBtn=(ImageButton)findViewById(R.id.menu_record);
		settingBtn=(ImageButton)findViewById(R.id.menu_setting);
		homeBtn=(ImageButton)findViewById(R.id.menu_home);
		soundBtn=(ImageButton)findViewById(R.id.menu_sound);
		alertBtn=(ImageButton)findViewById(R.id.menu_alert);
		alertBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		stopBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		snapBtn.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		soundBtn.setOnClickListener(this);
		
		// The same ids exist in the popup view, so both copies reach the same cases in onClick.
		findViewById (R.id.one_plays_btn).setOnClickListener(this);
		findViewById(R.id.four_plays_btn).setOnClickListener(this);
		findViewById(R.id.eight_plays_btn).setOnClickListener(this);
		findViewById(R.id.sixteen_plays_btn).setOnClickListener(this);
		
		initePopup();
		// One listener instance serves all eight PTZ buttons and tells them apart by view id.
		OnCloudClick onCloudClick=new OnCloudClick();
		down=(Button)findViewById(R.id.btn_down);
		left=(Button)findViewById(R.id.btn_left);
		up=(Button)findViewById(R.id.btn_up);
		right=(Button)findViewById(R.id.btn_right);
		
		btnZoomIn=(Button)findViewById(R.id.btnZoomIn);
		btnZoomOut=(Button)findViewById(R.id.btnZoomOut);
		btnNear=(Button)findViewById(R.id.btnNear);
		btnFar=(Button)findViewById(R.id.btnFar);
		
		down.setOnTouchListener(onCloudClick);
		up.setOnTouchListener(onCloudClick);
		right.setOnTouchListener(onCloudClick);
		left.setOnTouchListener(onCloudClick);
		btnZoomIn.setOnTouchListener(onCloudClick);
		btnZoomOut.setOnTouchListener(onCloudClick);
		btnNear.setOnTouchListener(onCloudClick);
		btnFar.setOnTouchListener(onCloudClick);
		
		// Canvases are created with zero size and added in index order; a layout method later
		// gives them position and size.
		for (int i = 0; i < 16; i++) {
			canvas[i] = new VideoCanvas(0, 0, this,true);
			canvas[i].SetStreamParserType(StreamData.HBGK); // 包头解析
			ci[i] = new CanvasInfo();
			layout.addView(canvas[i].getView());
		}
	}
	
	//初始化值
	void initeValue() {
		// Chooses node: the intent's position if given, otherwise the entry whose name matches the
		// saved history, otherwise the first entry. With an empty list node stays null.
		if (StreamData.nodeList.size() > 0) {
			if (currenPosition == -1) {
				// The history value is written by back when the activity ends.
				String history = Utility.ReadLocal(this, "config.xml", "history");
				boolean isExist = false;
				for (int i = 0; i < StreamData.nodeList.size(); i++) {
					if (history.equals(StreamData.nodeList.get(i).getNodeName())) {
						node = StreamData.nodeList.get(i);
						isExist = true;
						currenPosition = i;
						break;
					}
				}
				if (!isExist) {
					currenPosition = 0;
					node = StreamData.nodeList.get(currenPosition);
				}
			} else {
				node = StreamData.nodeList.get(currenPosition);
			}
		}
	}
	
	//初始化参数
	void initePara() {
		// Prepares all 16 canvases with the node's address and credentials, turns audio on only
		// for the canvas equal to node.getCurrentAudio(), and plays channel i on canvas i for each
		// i below the maximum channel. Example: a max channel of 4 plays channels 0 to 3 on
		// canvases 0 to 3; canvases already playing are left as they are.
		Log.i("node", new StringBuilder(String.valueOf(node.getNodeName())).append(",")
				.append(node.getAddress()).append(",").append(node.getPort()).toString());
		Config.InitUserDir(node.getAddress(), node.getUserName(), node.getPasswrod());
		for (int i = 0; i < 16; i++) {
			canvas[i].Prepare(node.getNodeName(),node.getAddress(), node.getPort(),
							node.getUserName(), node.getPasswrod(), StreamData.MediaStreamType, true);
			if (i == node.getCurrentAudio()) {
				canvas[i].setAudioState(true);
				canvas[i].setIsAudio(true);
			} else {
				canvas[i].setAudioState(false); // 默认所有通道静音
				canvas[i].setIsAudio(false);
			}
			if (i < node.getMaxChannel() && node.getMaxChannel() != 0
					&& !canvas[i].isPlayed()) {
				canvas[i].Play(i);
			}
		}
		// 尝试登录
		if (node.getMaxChannel() == 0) {
			new Thread() {
				public void run() {
					boolean isLoginSucc = canvas[0].player.Login(); // 尝试登录取得最大通道信息
					if (isLoginSucc) { // 登录成功
						try {
							Thread.sleep(1000);
							handler.sendMessage(Message.obtain(handler, GET_MAXCHANNEL,0, 0));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		}
	}
	
	/**
	 * Non-null once installed, so later setLand calls only record the orientation.
	 */
	private ViewTreeObserver.OnPreDrawListener preDrawListener;
	public void setLand(boolean isLand){
		this.isLand=isLand;
		ViewTreeObserver vto = layout.getViewTreeObserver(); 
		// The pre-draw listener is added on the first call only. It rebuilds the grid whenever the
		// width or the height differs from the last recorded size. Returning true lets the frame
		// draw.
		if (preDrawListener != null) {
			return;
		}
		vto.addOnPreDrawListener
			(preDrawListener = new ViewTreeObserver.OnPreDrawListener() { 
			@SuppressWarnings("deprecation")
			@Override 
			public boolean onPreDraw() {
				int hight=layout.getHeight();
				int width=layout.getWidth();
				if (width != playWidth || playHeight != hight) {
					Log.e("hmaaaa", "land , w:" + width + ",h:" + hight + ",rows:");
					playHeight = hight;
					playWidth = width;
					// The pane count comes from the options, so a size change restores the last
					// layout chosen; a value not matched below leaves the canvases where they
					// were.
					currentPlayViewTotal = optionInfo.playViewTotal;
					if (currentPlayViewTotal == 1) {
						isSinglePlayView = true;
					} else {
						isSinglePlayView = false;
					}

					if (isSinglePlayView) {
						canvasToOne(index);
					} else {
						switch (optionInfo.playViewTotal) {
						case 2:
							canvas2();
							break;
						case 5:
							canvas5();
							break;
						case 8:
							canvas(2, 8);
							break;
						case 16:
							canvas16();
							break;
						default:
							break;
						}
					}
					// Re-selecting restores the highlight and brings the selected view to the
					// front after the rebuild.
					selectCanvas(index);
				}
				return true; 
			} 
		});	
	}
	
	//popupWindow初始化
	private PopupWindow pwPlayView;
	/**
	 * Inflates the layout picker shown by menu_more_playView; its four buttons go to onClick. The
	 * window is focusable and outside-touchable, so a touch outside it closes it.
	 */
	public void initePopup(){
		View view=LayoutInflater.from(this).inflate(R.layout.popup_layout,null);
		view.findViewById(R.id.one_plays_btn).setOnClickListener(this);
		view.findViewById(R.id.four_plays_btn).setOnClickListener(this);
		view.findViewById(R.id.eight_plays_btn).setOnClickListener(this);
		view.findViewById(R.id.sixteen_plays_btn).setOnClickListener(this);
		pwPlayView=new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		pwPlayView.setBackgroundDrawable(new BitmapDrawable());
		pwPlayView.setOutsideTouchable(true);
	}
	
	/**
	 * 布局设置界面，可以由不同的参数构成各种不同的界面
	 * */
	public void canvas(int line,int total){
		optionInfo.playViewTotal=total;
		if(total>1){
			 hideControlBtn();
		}
		int m=0;//窗口顶部需要留出时在Y方向偏移
		int w=playWidth/line;//每个窗口的宽度
		int h=w*4/5;//通过固定长宽比计算窗口的高度
		Log.d("h", "h:"+h+",height"+playHeight);
		if(!isLand){
			if(((total/line)*h)>playHeight){//窗口总高度大于手机屏幕高度
				h=playHeight/(total/line);//重新计算窗口高度
			}
			m=(playHeight/2)-(((total/line)*h)/2);//窗口顶部需要留出的偏移量
		}else{
			line=total/line;//y方向行数
			w=playWidth/line;
			h=playHeight/(total/line);
		}
		int j=0;
		int k=0;
		for (int i = 0; i < 16; i++) {
			if(i<total){
				layout(canvas[i],ci[i],j*w,k*h+m,w,h);
				j++;
				// Wraps to the next row after every line panes.
				if((i+1)%line==0){
					k++;j=0;
				}
			}else{
				layout(canvas[i],ci[i],0,0,0,0);
			}
		}
	}
	
	/**
	 * 布局设置
	 * **/
	void layout(VideoCanvas vc,CanvasInfo ci,int left,int top,int w,int h){
		// Moves and sizes the canvas and records the same rectangle in ci, so hit testing matches
		// what is drawn.
		vc.setPosition(left,top);
		vc.setSize(w, h);
		ci.left=left;
		ci.right=left+w;
		ci.top=top;
		ci.bottom=top+h;
	}
	
	/**
	 * 布局设置
	 * */
	@SuppressWarnings("unused")
	void layout(VideoCanvas vc,CanvasInfo ci,float left,float top,float w,float h){
		// Float variant used by canvas16; each edge is truncated separately, so right is
		// (int)(left+w) rather than left plus (int)w.
		vc.setPosition((int)left, (int)top);
		vc.setSize((int)w, (int)h);
		ci.left=(int)left;
		ci.right=(int)(left+w);
		ci.top=(int)top;
		ci.bottom=(int)(top+h);
	}
	
	/**
	 * 选择两个画面的方法
	 * */
	void canvas2(){
		// Two equal panes: stacked and centred in portrait, with height 4/5 of width capped at
		// half the height; side by side in landscape. Example: 1080x2000 portrait gives h 864 and
		// m 1000-864=136; 1080x1500 gives h 750 and m 0. Canvases 2 to 15 get zero size.
		optionInfo.playViewTotal=2;
		hideControlBtn();
		int m=0;
		int w=playWidth;
		int h=w*4/5;
		if(!isLand){
			if(h*2>playHeight){
				h=playHeight/2;
			}
			m=(playHeight/2)-(h);//窗口顶部需要留出的偏移量
			layout(canvas[0],ci[0],0,m,w,h);
			layout(canvas[1],ci[1],0,m+h,w,h);
		}else{
			w=playWidth/2;//每个窗口的宽度
			h=playHeight;//每个窗口的高度
			layout(canvas[0], ci[0], 0, m, w, h);
			layout(canvas[1], ci[1], w, m, w, h);
		}
		for(int i=2;i<16;i++){
			layout(canvas[i], ci[i], 0, 0, 0, 0);
		} 
	}

	/**
	 * 选择5个画面窗口的方法
	 * */
	void canvas5(){
		// One large pane plus four quarter-size panes in a 2x2 block: below it in portrait, in the
		// right half in landscape. The large pane is sized as in canvas2, so in portrait the whole
		// arrangement is two large-pane heights tall.
		optionInfo.playViewTotal=5;
		hideControlBtn();
		int m=0;
		int w=playWidth;//每个窗口的宽度
		int h=w*4/5;//通过固定长宽比计算窗口的高度
		if(!isLand){
			if(h*2>playHeight){//窗口总高度大于手机屏幕高度
				h=playHeight/2;//重新计算窗口高度
			}
			m=(playHeight/2)-(h);//窗口顶部需要留出的偏移量
			layout(canvas[0],ci[0],0,m,w,h);//布局第一个窗口
			layout(canvas[1],ci[1],0,m+h,w/2,h/2 );
			layout(canvas[2],ci[2],w/2,m+h,w/2,h/2 );
			layout(canvas[3],ci[3],0,m+h+h/2,w/2,h/2 );
			layout(canvas[4],ci[4],w/2,m+h+h/2,w/2,h/2);
		}else{
			w=playWidth/2;
			h=playHeight;
			layout(canvas[0],ci[0],0,0,w,h);//布局第一个窗口
			layout(canvas[1],ci[1],w,0,w/2,h/2 );
			layout(canvas[2],ci[2],w+w/2,0,w/2,h/2 );
			layout(canvas[3],ci[3],w,h/2,w/2,h/2 );
			layout(canvas[4],ci[4],w+w/2,h/2,w/2,h/2);
		}
		
		for(int i=5;i<16;i++){
			layout(canvas[i], ci[i], 0, 0, 0, 0);
		} 
	}

	/**
	 * A 2x2 block of half-size panes followed by 12 small panes in 3 columns and 4 rows; the small
	 * grid sits below the block in portrait and in the right half in landscape, and each part
	 * covers one large-pane area. Example portrait 1080 wide with room to spare: h 864, block
	 * panes 540x432, small panes 360x216.
	 */
	void canvas16(){
		optionInfo.playViewTotal=16; // 记录选项
		hideControlBtn();
		float m=0;//窗口顶部需要留出时在Y方向偏移
		float w=(float)playWidth;//每个窗口的宽度
		float h=w*4/5;//通过固定长宽比计算窗口的高度
		int rows=4;
		int column=3;
		int j=0;
		int k=0;
		if(!isLand){
			if(h*2>playHeight){//窗口总高度大于手机屏幕高度
				h=playHeight/2;//重新计算窗口高度
			}
			m=(playHeight/2)-(h);//窗口顶部需要留出的偏移量
			layout(canvas[0],ci[0],0,m,w/2,h/2 );
			layout(canvas[1],ci[1],w/2,m,w/2,h/2 );
			layout(canvas[2],ci[2],0,m+h/2,w/2,h/2 );
			layout(canvas[3],ci[3],w/2,m+h/2,w/2,h/2);
			m=m+h;
			
			// With j starting at 0 and wrapping when i is a multiple of 3, the rows hold canvases
			// 4-6, 7-9, 10-12 and 13-15.
			for(int i=4;i<16;i++){
				layout(canvas[i], ci[i], j*(w/column), k*(h/rows)+m, w/column, h/rows);
				j++;
				if(i%column==0){
					k++;j=0;
				}
			}
		}else{
			w=playWidth/2;
			h=playHeight;
			// m is now an x offset, putting the small grid in the right half.
			m=w;
			layout(canvas[0],ci[0],0,0,w/2,h/2);
			layout(canvas[1],ci[1],w/2,0,w/2,h/2 );
			layout(canvas[2],ci[2],0,h/2,w/2,h/2 );
			layout(canvas[3],ci[3],w/2,h/2,w/2,h/2 );
			for(int i=4;i<16;i++){
				layout(canvas[i], ci[i],j*(w/column)+m,k*(h/rows), w/column, h/rows);
				j++;
				if(i%column==0){
					k++;j=0;
				}
			}
		}
	}

	/**
	 * 最大化显示某个画布
	 * @param index 画布编号
	 * */
	public void canvasToOne(int index){
		// Shows the PTZ buttons and gives only the given canvas a size, the others zero. Portrait
		// uses full width with height 4/5 of width, centred: 1080x1500 gives 1080x864 at m=318.
		// Landscape fills the whole layout.
		showControlBtn();
		isSinglePlayView=true;
		int w=playWidth;
		int h;
		if(isLand){
			h=playHeight;
		}else {
			h=w*4/5;
		}
		int m=(playHeight/2)-(h/2);//每个窗口留出的偏移量
		// 如果为竖屏
		if(!isLand ){
			for(int i=0;i<16;i++){
				if(i==index){
					canvas[i].setPosition(0, m);
					canvas[i].setSize(w, h);
					ci[i].left=0;	ci[i].right=w;
					ci[i].top=m;		ci[i].bottom=h+m;
				}else{
					canvas[i].setPosition(0,0);
					canvas[i].setSize(0, 0);
					ci[i].left=0;	ci[i].right=0;
					ci[i].top=0;		ci[i].bottom=0;
				}
			}
		}else{
			for (int i = 0; i < 16; i++) {
				if (i == index) {
					canvas[i].setPosition(0, 0);
					canvas[i].setSize(w, h);
					ci[i].left = 0;
					ci[i].right = w;
					ci[i].top = 0;
					ci[i].bottom = h;
				} else {
					canvas[i].setPosition( 0, 0);
				    canvas[i].setSize(0, 0);
					ci[i].left=0;	ci[i].right=0;
					ci[i].top=0;		ci[i].bottom=0;
				}
			}
		}										
	}
	
	/**
	 * 通过画布编号选择画布
	 * @param index 画布编号
	 * */
	public void selectCanvas(int index){
		// Stores index, moves the highlight to it, sets the sound icon to show whether this canvas
		// is the node's audio canvas, and brings its view to the front so it draws over
		// overlapping panes.
		this.index=index;
		ResetCanvasBackground();
		canvas[index].setHightLight(true);
		if(node!=null){
			if(index==node.getCurrentAudio()){
				soundBtn.setImageResource(R.drawable.sound);
			}else{
				soundBtn.setImageResource(R.drawable.sound_h);
			}
		}else{
			soundBtn.setImageResource(R.drawable.sound_h);
		}
		canvas[index].getView().bringToFront();
	}
	
	/**
	 * 重设所有画布背景的方法
	 * */
	public void ResetCanvasBackground(){
		// Clears the highlight on all 16 canvases before one is set.
		for(int i=0;i<canvas.length;i++){
			canvas[i].setHightLight(false);
		}
	}
	
	/**
	 * 通过坐标获取在canvas范围内的索引
	 * @return 画布索引,未找到时返回-1
	 * */
	public int getCanvasIndex(float x,float y){
		// Returns the lowest index whose rectangle contains the point, edges included, among
		// canvases reporting isEnable, so a point on an edge shared by two panes goes to the lower
		// index. Returns -1 when none matches.
		for(int i=0;i<canvas.length;i++){
			if(ci[i]!=null){
				if(canvas[i].isEnable() && x>=ci[i].left && x<=ci[i].right && y>=ci[i].top && y<=ci[i].bottom ){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * 系统设置的方法
	 */
	public void settingIsAutoPlay() {
		// Opens AcSetting; no result is read back, and changed options are read again in onResume.
		Intent intent = new Intent(con, AcSetting.class);
		startActivity(intent);
	}
	
	/**
	 * 双击执行方法
	 * */
	public boolean isSingleClick(final int n){
		// Returns false only when this tap completes a double tap. A tap on a canvas not yet
		// selected only selects it, since counting needs index==n; the next tap on it starts the
		// count. A double tap enters single view on n, or leaves it for the layout of
		// currentPlayViewTotal.
		if(count==0 &&  index==n){
			count++;
			fTime=System.currentTimeMillis();
			clickHandler.postDelayed(this, 200);
	      }else if(count==1 && index==n){
	    	  long sTime=System.currentTimeMillis()-fTime; 
	    	  if(sTime<500){
	    		  Log.i("count", "click~~~~~~!!!count is "+count);
	    		  if(!isSinglePlayView){
		    		  canvasToOne(n);
		    		  return false;
		    	  }else{
		    		  isSinglePlayView=false;
		    		  if(currentPlayViewTotal==5){
		    			  canvas5();
		    			  return false;
		    		  }
		    		  else if(currentPlayViewTotal==2){
		    			  canvas2();
		    			  return false;
		    		  }
		    		  else if(currentPlayViewTotal==8){
			    			  canvas(2,8);
			    		  
			    			  return false;
			    	  }else if(currentPlayViewTotal==16){
			    		  canvas16();
			    		  return false;
			    	  }
		    		  return false;
		    	 }
	    	  }else{
	    		   count=0;
	    	  }	    	
	      }
	     return true;
	}

	/**
	 * 显示云台控制条
	 */
	private void showControlBtn() {
		// Called only from canvasToOne, when a single pane is shown.
		down.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		up.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		btnZoomIn.setVisibility(View.VISIBLE);
		btnZoomOut.setVisibility(View.VISIBLE);
		btnNear.setVisibility(View.VISIBLE);
		btnFar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏云台控制条
	 */
	private void hideControlBtn() {
		// Every multi-pane layout calls this, so the PTZ buttons are hidden whenever more than one
		// pane is shown.
		down.setVisibility(View.GONE);
		left.setVisibility(View.GONE);
		up.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		btnZoomIn.setVisibility(View.GONE);
		btnZoomOut.setVisibility(View.GONE);
		btnNear.setVisibility(View.GONE);
		btnFar.setVisibility(View.GONE);
	}
	
	//设置监听事件
	@Override
	public void onClick(View v) {
		// Layout buttons set currentPlayViewTotal so a later double tap can return to that layout;
		// toolbar buttons act on the selected canvas.
		int id=v.getId();
		switch (id) {
		case R.id.one_plays_btn:
			currentPlayViewTotal = 2;
			isSinglePlayView = false;
			selectCanvas(0);
			canvas2();
			break;
		case R.id.four_plays_btn:
			canvas5();
			currentPlayViewTotal=5;
			isSinglePlayView=false;
			break;
		case R.id.eight_plays_btn:
			currentPlayViewTotal = 8;
			isSinglePlayView = false;
			canvas(2,8);
			break;
		case R.id.sixteen_plays_btn:
			currentPlayViewTotal = 16;
			isSinglePlayView = false;
			canvas16();
			break;
		case R.id.menu_more_playView:
			pwPlayView.showAsDropDown(v);
			break;
		case R.id.menu_start:// 点击播放按钮
			// The channel list opens only with a known channel count; with a node but a count of 0
			// nothing happens.
			if (node!=null) {
				if (node.getMaxChannel()!=0) {
					Intent intent=new Intent(this, AcChannelList.class);
					intent.putExtra("total", node.getMaxChannel());
					startActivityForResult(intent, 0);
				}
			}else{
				Show.toast(this, R.string.no_device);
			}
			break;
		case R.id.menu_stop:// 点击停止按钮
			// Stop, snap and record apply to the selected canvas only once it is prepared;
			// exceptions are logged.
			if (canvas[index].isPrepared()) {
				try {
					canvas[index].Stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.menu_snap:// 点击抓拍
			if (canvas[index].isPrepared()) {
				try {
					canvas[index].Snap();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.menu_record:// 点击录制
			if (canvas[index].isPrepared()) {
				try {
					canvas[index].Video();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.menu_alert: // 开启报警显示
			if (LastAlarmFrame != null) {
				alertinfo();
			} else {
				Show.toast(con, R.string.no_alarm);
			}
			break;
		case R.id.menu_setting: // 点击直播列表
			// Request 1; the chosen node's position comes back in onActivityResult.
			Intent intent = new Intent(this, AcLiveList.class);
			intent.putExtra("isFromLive", true);
			startActivityForResult(intent, 1);
			break;
		case R.id.menu_home:// 点击家
			Intent home = new Intent(this, AcMenu.class);
			startActivity(home);
			finish();
			break;
		case R.id.menu_sound:	// 点击音量
			// Toggles audio on the selected canvas and mutes every other one, so at most one
			// canvas plays sound. The choice is stored on both the list entry and node as the
			// canvas index or -1, then the whole list is saved.
			if(node!=null){
				for(int i=0;i<canvas.length;i++){
					if(i==index){
						if(!canvas[i].getAudioState()){
							canvas[i].setAudioState(true);
							canvas[i].setIsAudio(true); // 音量开启
							StreamData.nodeList.get(currenPosition).setCurrentAudio(index);
							node.setCurrentAudio(index);
						}else{
							canvas[i].setAudioState(false);
							canvas[i].setIsAudio(false); // 音量关闭
							StreamData.nodeList.get(currenPosition).setCurrentAudio(-1);
							node.setCurrentAudio(-1);
						}
					}else{
						canvas[i].setAudioState(false);
						canvas[i].setIsAudio(false); // 音量关闭
					}
				}
				SaveRecord.saveRecordXml(StreamData.DeviceXmlname,StreamData.nodeList);
				if(index==node.getCurrentAudio()){
					soundBtn.setImageResource(R.drawable.sound);
				}else{
					soundBtn.setImageResource(R.drawable.sound_h);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开启报警提示
	 */
	 public void alertinfo(){
		 // Builds the alarm text from LastAlarmFrame; types without a matching string show their
		 // number. Channel is zero-based and shown as two digits: Channel 4 gives CH05 because
		 // "CH" + 0 concatenates a literal 0, and Channel 9 gives CH10.
		 String Tip=getResources().getString(R.string.haverecivealarm);
		 String chlin = getResources().getString(R.string.descriptions);
		 String Dev = getResources().getString(R.string.channel);
		 String type = getResources().getString(R.string.alarmtype);
		 String typename="";
		 String fmtTip;
		 if (LastAlarmFrame.nAlarmType == 2) { // 移动侦测
			 typename = getResources().getString(R.string.alarm_motion_detect);
		 } else if (LastAlarmFrame.nAlarmType == 3) {// 视频丢失
			 typename = getResources().getString(R.string.alarm_video_loss);
		 } else if (LastAlarmFrame.nAlarmType == 4) {// 磁盘空间
			 typename = getResources().getString(R.string.alarm_hdd_space);
		 } else if (LastAlarmFrame.nAlarmType == 5) {// 视频隐藏
			 typename = getResources().getString(R.string.alarm_hideAlarm);
		 } else if (LastAlarmFrame.nAlarmType == 20) {// IO报警
			 typename = getResources().getString(R.string.alarm_ioalarm);
		 } else if (LastAlarmFrame.nAlarmType == 7) {// 硬盘丢失
			 typename = getResources().getString(R.string.alarm_hdd_loss);
		 }else {
			 typename+=LastAlarmFrame.nAlarmType;
		 }
		 if(LastAlarmFrame.Channel+1 > 9){
			 fmtTip = chlin + ":" + node.getNodeName() + "\n" + Dev + ":CH"
					 + (LastAlarmFrame.Channel + 1) + "\n" + type + ":"
					 + typename;
 		 }else{
			 fmtTip = chlin + ":" + node.getNodeName() + "\n" + Dev + ":CH"
					 + 0+(LastAlarmFrame.Channel + 1) + "\n" + type + ":"
					 + typename;
		 }
		 showAlertDialog(Tip, fmtTip);
	 }
	 
	 /**
	  * 运行报警提示框
	  */
	 private void showAlertDialog(String title, String MessageTip) {
		 // Confirming clears LastAlarmFrame, stops the alarm sound if it is playing and resets the
		 // alert icon.
		 new AlertDialog.Builder(this)
		 .setTitle(title)
		 .setMessage(MessageTip)
		 .setPositiveButton(
				 getResources().getString(R.string.positive),
				 new DialogInterface.OnClickListener() {

					 @Override
					 public void onClick(DialogInterface dialog,
							 int which) {
						 LastAlarmFrame = null;
						 if (mediaPlayerAlarm != null
								 && mediaPlayerAlarm.isPlaying()) {
							 mediaPlayerAlarm.stop();
						 }
						 alertBtn.setImageResource(R.drawable.alert);
					 }
				 }).show();
	 }
 
 /**
  * Request 1 with RESULT_OK switches to the returned node: all canvases stop, initeValue picks the
  * returned position and initePara prepares and plays again. Request 0 with result code -5
  * restarts the selected canvas on the returned channel.
  */
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	 Log.i("onActivityResult", "onActivityResult``~~~~~~~~~~~~~~~~~");
	 if (requestCode == 1 && resultCode == RESULT_OK) {
		 currenPosition = data.getIntExtra("position", -1);
		 Log.e("from", "from ------------>liveList:" + currenPosition);
		 for (int i = 0; i < 16; i++) {
			 try {
				 canvas[i].Stop();
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 initeValue();
		 initePara();

	 }
	 if (requestCode==0 && resultCode==-5) {
		 int position=data.getIntExtra("position", 0);
		 Log.i("onActivityResult", "onActivityResult``channel~~~~~~~~~~~~~~~~~"+position);
		 try {
			 canvas[index].Stop();
			 canvas[index].Play(position);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }
 }
 
	 /**
	  * STATE refreshes the buttons for the selected canvas, takes any new alarm frame and updates
	  * every channel's status text, reconnecting channels in state 3, -10 or -9. GET_MAXCHANNEL
	  * completes the login path started in initePara.
	  */
	 private Handler handler = new Handler() {
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			 case STATE:
				boolean isPlayed = false; // 在播放标记
				if (msg.arg1 == 1) {
					isPlayed = true;
				} else {
					isPlayed = false;
				}
				if (isPlayed) { // 正在播放
					playBtn.setVisibility(View.GONE);
					stopBtn.setVisibility(View.VISIBLE);
				} else {
					playBtn.setVisibility(View.VISIBLE);
					stopBtn.setVisibility(View.GONE);
				}
				if (canvas[index].player.GetIsSnapVideo()) { // 正在录像
					recordBtn.setImageResource(R.drawable.record_h);
				} else {
					recordBtn.setImageResource(R.drawable.record);
				}
				if (isPlayed) {
					canvas[index].setTextVisible(View.GONE);
				} else { // 未播放
					canvas[index].setTextVisible(View.VISIBLE);
				}
				// A non-null Address marks a new alarm; it is appended to the event list and
				// saved, and Address is cleared so the next poll does not add it again.
				if (PlayerCore.LastAlarmFrame.Address != null) { // 收到报警信息
					LastAlarmFrame = PlayerCore.LastAlarmFrame;
					StreamData.eventList.add(MessageInfo.changeToMessageinfo(con, node, LastAlarmFrame));
					SaveRecord.saveEventXml(StreamData.EventXmlname,StreamData.eventList);
					PlayerCore.LastAlarmFrame.Address = null;
					alertBtn.setImageResource(R.drawable.alert_h);
					// 播放提示音
					if (optionInfo.IsAudio && optionInfo.IsAlarm) {// 有启用声音、有启用报警提示音
						try {
							if (mediaPlayerAlarm == null) {
								mediaPlayerAlarm = MediaPlayer.create(con, R.raw.alarm);
							}
							if (!mediaPlayerAlarm.isPlaying()) {
								if (optionInfo.AlarmType == OptionInfo.RECYCLE) {// 循环播放
									mediaPlayerAlarm.setLooping(true);
								} else { // 非循环播放
									mediaPlayerAlarm.setLooping(false);
								}
								// The player is stopped and prepared before start so the alarm
								// sound restarts from the beginning. AlarmType RECYCLE makes it loop
								// until the dialog is confirmed.
								mediaPlayerAlarm.stop();
								mediaPlayerAlarm.prepare(); // 准备
								mediaPlayerAlarm.start(); // 播放报警音
							}
						} catch (Exception e) {
							System.out.println("播放报警出错");
							e.printStackTrace();
						}
					}
				}
				if (node != null) {
					isReConnect = false;
					// Only channels below the max channel are checked; with a count of 0 this loop
					// does nothing.
					for (int i = 0; i < node.getMaxChannel(); i++) {
						int state = canvas[i].player.GetPlayerState();

							// The state is checked for every channel below max channel.
							// isReConnect is set while any of them reconnects.
							if (state == -13) {
								canvas[i].setText(""); // 正在播放状态
							}else{
							canvas[i].setText(Tool.GetDescription(con, state));
						}
						canvas[i].setRecordingState(canvas[i].player
								.GetIsSnapVideo());
						if (state == 3 || state == -10 || state == -9) {// 超时、连接失败、登陆失败
							isReConnect = true;
							Log.e("connect", i + "的重连次数"
									+ canvas[i].getReconnectCount() + "的状态："
									+ state);
							canvas[i].Reconnect();// 重连

							// The reconnect text and a black picture replace the status text set
							// above.
							canvas[i].setText(R.string.reconnect);
							canvas[i].imgVideo.setImageDrawable(new ColorDrawable(Color.BLACK));
						}
					}
				}
				break;
			case GET_MAXCHANNEL: // 获取当前通道
				int channel = canvas[0].player.GetMaxChannel();
				// A count of 0 or less changes nothing, so playback does not start.
				if (channel > 0) { // 最大通道大于0
					// 重设参考的源节点的最大通道
					StreamData.nodeList.get(currenPosition).setMaxChannel(channel);
					node.setMaxChannel(channel);
					SaveRecord.saveRecordXml(StreamData.DeviceXmlname,StreamData.nodeList);
					// node now has a channel count, so initePara plays channels instead of logging
					// in again.
					initePara(); // 重新配置
					Log.i("maxChannel","maxCnannel:" + node.getMaxChannel());
				}
				break;
			default:
				break;
			}
		}
	 };
	
	 /**
	  * 画面触摸事件:点击选择画布,单画面时左右滑动切换通道
	  */
	public boolean onTouch(View view, MotionEvent event) {
		// Handles touches on the video area only; it always returns true, so the layout keeps
		// receiving the gesture through ACTION_UP.
		if (view.getId() == R.id.layout) {// 触摸视频切换视频
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					y = event.getY();
					int i = getCanvasIndex(x, y);
					if (i != -1) {
						boolean isSingleClick=isSingleClick(i);
						selectCanvas(i);
						if(!isSingleClick){
							return true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if(isSinglePlayView){// 屏幕触摸上下左右时间
						// Swipes count only in single view and when horizontal travel exceeds 150
						// px. Example: down at x 500 and up at 700 gives 200 and moves to the
						// previous canvas; up at 300 moves to the next, up to max channel - 1.
						float movedDistance=150,f=event.getX()-x;
						if(Math.abs(f) > movedDistance){
							Log.i("position","x,y:"+x+","+ y);
							Log.w("position","x,y:"+event.getX() +","+event.getY());
							if(event.getX()>x){
								if(index!=0){
									Log.w("position", "前面一个");
									index--;
									canvasToOne(index);
								}
							}else{
								// Without a node the next-canvas swipe is ignored.
								if(node!=null && index<node.getMaxChannel()-1){
									Log.w("position","后面一个");
									index++;
									canvasToOne(index);
								}
							}
						}
					}
					break;
			}
		}
		return true;
	}
	 
	/**
	 * Maps each PTZ button id to its command byte and its normal and pressed backgrounds, and
	 * hands the touch action to ExcuteCommand. Exceptions are swallowed and the touch is always
	 * consumed, so the button receives its own UP event.
	 */
	public class OnCloudClick implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			int ID_ev = v.getId();
			int ev = event.getAction();
			try {
				switch (ID_ev) {
					case R.id.btnZoomIn:
						ExcuteCommand(btnZoomIn,R.drawable.btn_ptz_zoom_m,R.drawable.btn_ptz_zoom_m_h,ev,ACTION_ZOOMReduce);
						break;
					case R.id.btnZoomOut:
						ExcuteCommand(btnZoomOut,R.drawable.btn_ptz_zoom_p,R.drawable.btn_ptz_zoom_p_h,ev,ACTION_ZOOMADD);
						break;
					case R.id.btnNear:
						ExcuteCommand(btnNear,R.drawable.btn_ptz_focus_m,R.drawable.btn_ptz_focus_m_h,ev,ACTION_FOCUSADD);
						break;
					case R.id.btnFar:
						ExcuteCommand(btnFar,R.drawable.btn_ptz_focus_p,R.drawable.btn_ptz_focus_p_h,ev,ACTION_FOCUSReduce);
						break;
					case R.id.btn_left:
						ExcuteCommand(left, R.drawable.btn_ptz_left, R.drawable.btn_ptz_left_h, ev, MD_LEFT);
						break;
					case R.id.btn_down:
						ExcuteCommand(down, R.drawable.btn_ptz_down,R.drawable.btn_ptz_down_h, ev, MD_DOWN);
						break;
					case R.id.btn_up:
						ExcuteCommand(up, R.drawable.btn_ptz_up,R.drawable.btn_ptz_up_h, ev, MD_UP);
						break;
					case R.id.btn_right:
						ExcuteCommand(right,R.drawable.btn_ptz_right,R.drawable.btn_ptz_right_h, ev, MD_RIGHT);
						break;
				}
			} catch (Exception e) {

			}
			return true;
		}
	}
	 
	/**
	 * 执行命令:按下时切换背景并开始发送云台命令,抬起时恢复背景并停止发送
	 */
	private void ExcuteCommand(View btn, int bg0,int bg1,int action,byte command) {
		// DOWN starts a command thread, which ends any earlier one; UP or CANCEL stops it.
		if (action == MotionEvent.ACTION_DOWN) {
			btn.setBackgroundResource(bg1);
			isStopCloudCommand=false;
			// Assigning cloudThread makes any earlier thread fail its cloudThread == this check
			// and exit after its current step.
			cloudThread = new CloudThread(command);
			cloudThread.start(); // 开始线程
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			btn.setBackgroundResource(bg0);
			isStopCloudCommand=true; // 停止发送命令
		}
	}
	
	/**
	  * 用于发送云台命令的线程
	  */
	class CloudThread extends Thread {
		/**
		 * Command byte sent on each step.
		 */
		private byte cmd;
		public CloudThread(byte cmd) {
			this.cmd = cmd;
		}
		@Override
		public void run() {
			// Each pass sends the command, waits 500 ms, then sends MD_STOP, so the camera moves
			// in steps. The loop ends on button release, when a newer command thread starts or when
			// the selected canvas stops playing. index is read on each pass.
			while (!isStopCloudCommand && cloudThread == this && canvas[index].isPlayed()) {
					canvas[index].player.SetPtz(cmd, 0);
					System.out.println("发送云台命令：" + cmd);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					canvas[index].player.SetPtz(MD_STOP, 0);
				}
			System.out.println("停止命令");
		}
	}
 
	//重写OnDestroy方法
	@Override
	protected void onDestroy() {
		// back saves the options and history and stops all canvases.
		back();
		super.onDestroy();
	}
	
	//系统暂停方法
	@Override
	protected void onPause() {
	    	// Ends the status poller after its current sleep; onResume starts a new one.
	    	isRun=false;
		super.onPause();
	}
	
	/**
	 * Hides the bottom bar in landscape. setLand only records isLand here; the installed pre-draw
	 * listener sees the new size and rebuilds the layout with it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLand = true;
			findViewById(R.id.lay_bottom).setVisibility(View.GONE);
		} else {
			isLand = false;
			findViewById(R.id.lay_bottom).setVisibility(View.VISIBLE);
		}
		setLand(isLand);
	}
	
	//关于返回播放页面时的一些操作
	void back(){
		// Clears isRun first so the poller stops, saves the options and the node name that
		// initeValue reads next time, releases the alarm player, then stops prepared canvases on a
		// background thread so the UI thread does not wait.
		this.isRun=false;		
		Log.e("destroy", "onDestroy~~~");
		Option.Save(optionInfo, con); // 保存系统选项
		if (node != null) {
			Utility.WriteLocal(this, "config.xml", "history",node.getNodeName()); // 记录历史信息
		}

		if (mediaPlayerAlarm != null) { // 关闭报警声音
			// The player is stopped if it was still playing, then released and cleared.
			if (mediaPlayerAlarm.isPlaying()) {
				mediaPlayerAlarm.stop();
			}
			mediaPlayerAlarm.release();
			mediaPlayerAlarm = null;
		}
		// 停止各个通道
			new Thread() {
				public void run() {
					for (int i = 0; i < 16; i++) {
						try {
							if (canvas[i].isPrepared()) {
								Log.w("stop\t", "canvas " + i);
								canvas[i].Stop();
							}
						} catch (Exception e) {
						}
					}
				};
			}.start();
	}
	
	/**
	 * Posted by isSingleClick 200 ms after the first tap; clearing count ends the double-tap
	 * window.
	 */
	@Override
	public void run() {
		//将双击计数变量清零
		this.count=0;
	}
	
	/**
	 * Only the back key is consumed, by showing the exit dialog; other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean exit_bool = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ExitDialog();
			exit_bool = true;
			break;
		default:
			break;
		}
		return exit_bool;
	}
	
	/**
	 * Confirming saves state through back, finishes the activity and ends the process; the
	 * negative button only closes the dialog.
	 */
	protected void ExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.exit));
		builder.setMessage(getResources().getString(R.string.exit_info));
		builder.setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				back();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.negative), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
