/*
 * Lets the user pick a device, channel, record type, day and time window, then searches that
 * device for recorded video files and lists them. Choosing a device copies its address, port and
 * credentials from StreamData.nodeList into public fields and rebuilds the channel list, while the
 * picker callbacks write StartTime and EndTime. Search checks the window, shows a blocking
 * progress dialog and runs SearchVideoFile on a new thread, which fills recordVideoArray and
 * index. It then posts VIDEO_OK or VIDEO_ERROR to mHandler, which rebuilds the list and count on
 * the UI thread. Tapping a result copies it and the connection fields into StreamData.VODPlayInfo
 * and opens AcVodPreview.
 */
package com.BravoZo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.BravoZo.adapter.SearchAdapter;
import com.BravoZo.entity.FileInfoSearchRet;
import com.BravoZo.entity.PlayNode;
import com.BravoZo.entity.StreamData;
import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;
import com.stream.AllStreamParser;

import java.util.Calendar;
import java.util.Date;

public class AcVideoSearch extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private Button back;
	private Button btnDate;
	private Button btnStart;
	private Button btnEnd;
	private Button btnSearch;
	/**
	 * Created in InitView on the main thread, so handleMessage runs on the UI thread even though
	 * the search thread posts the messages.
	 */
	private Handler mHandler;

	/**
	 * Dialog id passed to showDialog and dismissDialog, and recognised by onCreateDialog.
	 */
	private static final int PDLOADING = 1;

	/**
	 * Message codes the search thread sends to mHandler to report success or failure.
	 */
	private static final int VIDEO_OK = 2;

	private static final int VIDEO_ERROR = 3;

	/**
	 * Of these public constants, only HBGK is used in this class: it is passed to the
	 * AllStreamParser constructor.
	 */
	public static final int OWSP = 0;

	public static final int ZSLB = 1;

	public static final int HBGK = 2;

	public static final int RMSX = 3;

	public static final int HZXM = 4;

	public static final int ZHAL = 5;

	public static final int ZSXW = 6;


	private Context mContext;
	private SearchAdapter searchAdapter = null;

	// 流解析库
	private AllStreamParser StreamParser = null;
	// 参数及变量
	public String Address = null; // 视频服务器或存储服务器的IP地址
	public int Port = 0; // 视频服务器或存储服务器的端口
	public String Username = null; // 视频服务器或存储服务器的用户名
	public String Password = null; // 视频服务器或存储服务器的密码
	public int Channel = 0; // 搜索的通道号
	public Date_Time StartTime = new Date_Time(); // 搜索的开始时间
	public Date_Time EndTime = new Date_Time(); // 搜索的结束时间
	/**
	 * Record type sent with the search, which is the spinner position plus 3, so 3 is the first
	 * entry.
	 */
	public int VideoRecordType = 3;

	private TextView tvCount;
	private Spinner spVideoType;
	private Spinner spChannel;
	private Spinner spDevice;

	private Button mVisibility;
	private LinearLayout layoutSearchSettings;
	private ListView lvResult;

	/**
	 * Written by the search thread and then read by mHandler and onItemClick; its length is the
	 * file count the device reported.
	 */
	private FileInfoSearchRet[] recordVideoArray;

	private String owspDate;
	/**
	 * Number of files actually read by the last search, shown in tvCount through getIndex; 0 after
	 * any failure.
	 */
	private int index;

	/**
	 * Position of the device last chosen in the device spinner.
	 */
	int oldselectindex = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.search);
		mContext = this;

		InitView();
	}

	public void InitView() {

		setSpinners();
		
		tvCount = (TextView) findViewById(R.id.tvCount);
		tvCount.setText(String.valueOf(0));

		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);

		layoutSearchSettings = (LinearLayout) findViewById(R.id.layout_searchsettings);
		mVisibility = (Button) findViewById(R.id.searchSettingsVisibility);
		mVisibility.setOnClickListener(this);

		lvResult = (ListView) findViewById(R.id.lvResult);
		lvResult.setOnItemClickListener(this);

		btnDate = (Button) findViewById(R.id.btnDate);
		btnDate.setOnClickListener(this);

		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);

		btnEnd = (Button) findViewById(R.id.btnEnd);
		btnEnd.setOnClickListener(this);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		// Calendar.MONTH is zero-based, hence the +1, and no part is zero-padded, so March 5th
		// shows month 3 and day 5.
		owspDate = (c.get(Calendar.YEAR)) + "-" + (c.get(Calendar.MONTH) + 1)
				+ "-" + c.get(Calendar.DATE);
		// Defaults to today from midnight to the end of the day, as the buttons show 00:00 and
		// 23:59 until a time is picked.
		StartTime.year = (short) c.get(Calendar.YEAR);
		StartTime.month = (short) (c.get(Calendar.MONTH) + 1);
		StartTime.day = (byte) c.get(Calendar.DATE);
		StartTime.hour = 0;
		StartTime.minute = 0;
		StartTime.second = 0;
		EndTime.year = (short) c.get(Calendar.YEAR);
		EndTime.month = (short) (c.get(Calendar.MONTH) + 1);
		EndTime.day = (byte) c.get(Calendar.DATE);
		EndTime.hour = 23;
		EndTime.minute = 59;
		EndTime.second = 59;

		btnDate.setText(owspDate);

		//设置默认时间终点时间
		btnEnd.setText("23:59");
		btnStart.setText("00:00");

		// Either outcome rebuilds the list adapter from recordVideoArray and closes the progress
		// dialog opened by Search.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (VIDEO_OK == msg.what) {
					searchAdapter = new SearchAdapter(AcVideoSearch.this,
							recordVideoArray);
					lvResult.setAdapter(searchAdapter);
					// A successful search collapses the settings panel so the results take the
					// screen, and the toggle button is set to match.
					layoutSearchSettings.setVisibility(View.GONE);
					mVisibility.setText(R.string.searchShow);
					dismissDialog(PDLOADING);
				} else if (VIDEO_ERROR == msg.what) {
					dismissDialog(PDLOADING);
					// On failure the old results are replaced with an empty array, so the list
					// clears and item clicks cannot reach stale entries.
					recordVideoArray = new FileInfoSearchRet[0];
					searchAdapter = new SearchAdapter(AcVideoSearch.this,
							recordVideoArray);
					lvResult.setAdapter(searchAdapter);
					Toast.makeText(mContext, R.string.error_video,
							Toast.LENGTH_SHORT).show();
				}

				// This runs for both messages, so the count always reflects the last search.
				tvCount.setText(String.valueOf(getIndex()));
				super.handleMessage(msg);
			}

		};
	}

	private void setSpinners() {

		spVideoType = (Spinner) findViewById(R.id.spVideoType);
		spVideoType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Spinner spinner = (Spinner) parent;
				// The position maps straight to a record type, so position 0 gives 3 and position
				// 2 gives 5.
				VideoRecordType = (byte) (spinner.getSelectedItemPosition() + 3);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spVideoType.setSelection(0);
		// The default is set directly, so it holds before any selection callback arrives.
		VideoRecordType = 3;

		spChannel = (Spinner) findViewById(R.id.spChannel);
		spChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Zero-based position, so the entry labelled with 01 sends channel 0.
				Channel = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spDevice = (Spinner) findViewById(R.id.spDevice);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// With no nodes the device spinner gets no adapter, and Address, Port and credentials keep
		// their initial values.
		if(StreamData.nodeList.size()>0){
			for (int i = 0, end = StreamData.nodeList.size(); i < end; i++) {
				PlayNode record = StreamData.nodeList.get(i);
				adapter.add(record.getNodeName());
			}
			spDevice.setAdapter(adapter);
			spDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					PlayNode record = StreamData.nodeList.get(position);
					oldselectindex = position;
					Address = record.getAddress();
					try{
						Port = record.getPort();
					}catch(Exception e)
					{
						// If reading the port throws, the search falls back to port 80.
						Port = 80;	
					}
					Username = record.getUserName();
					Password = record.getPasswrod();
					ArrayAdapter<String> adapterChannel = new ArrayAdapter<String>(
							mContext, android.R.layout.simple_spinner_item);
					adapterChannel
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// One entry per channel of the device: the channel_CH string followed by a
					// two-digit number, so i=0 gives 01 and i=9 gives 10. Replacing the adapter
					// also resets the channel selection.
					for (int i = 0, end = record.getMaxChannel(); i < end; i++) {
						if (i + 1 > 9) {
							adapterChannel
									.add(getString(R.string.channel_CH) + (i + 1));
						} else {
							adapterChannel.add(getString(R.string.channel_CH) + "0"
									+ (i + 1));
						}
	
					}
					spChannel.setAdapter(adapterChannel);
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
	
				}
			});
		}

	}

	/***
	 * 搜索前检查时间是否合法
	 */
	private boolean CheckTime() {
		// Compares minutes of the day only, since both ends share the picked date and seconds are
		// ignored. 00:00 to 23:59 gives 0 < 1439 and passes, while equal times fail.
		int startMin = StartTime.hour * 60 + StartTime.minute;
		int endMin = EndTime.hour * 60 + EndTime.minute;
		if (startMin < endMin) {
			return true;
		}
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// Resets the visible count before the new search starts.
			tvCount.setText(String.valueOf(0));
			Search();
			break;
		case R.id.back:
			// Back returns to AcMenu and finishes this activity instead of popping the stack.
			Intent intent = new Intent(this, AcMenu.class);
			startActivity(intent);
			finish();
			break;
		case R.id.searchSettingsVisibility:
			// The panel state is read from the button's own text, so the searchShow string must
			// match what the handler and this branch set.
			if (mVisibility.getText().toString()
					.equals(getString(R.string.searchShow))) {
				layoutSearchSettings.setVisibility(View.VISIBLE);
				mVisibility.setText(R.string.searchHide);
			} else {
				layoutSearchSettings.setVisibility(View.GONE);
				mVisibility.setText(R.string.searchShow);
			}
			break;
		case R.id.btnDate:
			ShowDateDialog();
			break;
		case R.id.btnStart:
			ShowTimeDialog(btnStart);
			break;
		case R.id.btnEnd:
			ShowTimeDialog(btnEnd);
			break;
		}

	}

	/**
	 * Remembers which button opened the picker, so one listener class serves both the start and
	 * end times.
	 */
	public class TimeCallBack implements TimePickerDialog.OnTimeSetListener {
		private Button caller;

		public TimeCallBack(Button caller) {
			this.caller = caller;
		}

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// This is an identity check against btnStart, so any other caller updates EndTime.
			if (caller == btnStart) {
				StartTime.hour = (byte) hourOfDay;
				StartTime.minute = (byte) minute;
				StartTime.second = 0;
				Log.d("startHour", "startHour is" + StartTime.hour);

			} else {
				EndTime.hour = (byte) hourOfDay;
				EndTime.minute = (byte) minute;
				EndTime.second = 0;
			}

			// Zero-pads hour and minute to two digits, so 9:05 shows as 09:05 and 14:30 stays
			// 14:30.
			if(hourOfDay>9){
				if(minute>9){
					caller.setText(String.valueOf(hourOfDay)+":"+String.valueOf(minute));
				}else{
					caller.setText(String.valueOf(hourOfDay)+":"+"0"+String.valueOf(minute));
				}
				
			}else{
				if(minute>9){
					caller.setText("0"+String.valueOf(hourOfDay)+":"+String.valueOf(minute));
				}else{
					caller.setText("0"+String.valueOf(hourOfDay)+":"+"0"+String.valueOf(minute));
				}
				
			}
		}
	}

	public class DateCallBack implements DatePickerDialog.OnDateSetListener {

		/**
		 * Both ends get the same day, so a search window never spans more than one date.
		 * monthOfYear is zero-based, hence the +1.
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			StartTime.year = (short) year;
			StartTime.month = (short) (monthOfYear + 1);
			StartTime.day = (byte) dayOfMonth;
			EndTime.year = StartTime.year;
			EndTime.month = StartTime.month;
			EndTime.day = StartTime.day;
			btnDate.setText(date);
		}
	}

	/**
	 * The picker opens at the current time in 24-hour mode, not at the time already chosen.
	 */
	public void ShowTimeDialog(Button caller) {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		TimeCallBack timeListener = new TimeCallBack(caller);
		TimePickerDialog timePickerDialog = new TimePickerDialog(mContext,
				timeListener, c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), true);
		timePickerDialog.show();
	}

	/**
	 * The picker opens at today's date, not at the date already chosen.
	 */
	public void ShowDateDialog() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		DateCallBack dateListener = new DateCallBack();
		DatePickerDialog dateDialog = new DatePickerDialog(mContext,
				dateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE));
		dateDialog.show();
	}

	/**
	 * Refreshes the list when the preview returns, so changes such as the selected flag set in
	 * onItemClick are redrawn.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		searchAdapter.notifyDataSetChanged();

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Synchronized, so overlapping searches on this activity take turns using the shared
	 * StreamParser field. It returns true only when a connection and a search with a positive
	 * count both succeed.
	 */
	public synchronized boolean SearchVideoFile() {
		try {
			StreamParser = new AllStreamParser(HBGK);
			if (StreamParser == null) {
				return false;
			}
			int ret = 0;
			Log.d("TCP", "connecting......");
			// A positive return means the device accepted the connection. Otherwise the search
			// fails with index 0.
			ret = StreamParser.Prepare(Address, Port, Username, Password, 0, 1);

			if (ret > 0) {
				// Search Video File
				Thread.sleep(1500);

				ret = StreamParser.SearchVideoFile(StartTime, EndTime, Channel,
						VideoRecordType);
				
				// A positive result is the number of files found, and it sizes the result array.
				if (ret > 0) {
					Log.d("搜索录像", "搜索到录像个数为" + ret + "个!录像类型：" + VideoRecordType);

					// 获取结果
					int i = 0;

					// Set to the reported count first, then replaced below by the number of files
					// actually read.
					index = ret;
					
					recordVideoArray = new FileInfoSearchRet[ret];

					// 获取单个录像文件信息
					while (true) {
						// Each call fetches the next file. The loop stops when none is left and
						// copies each file into slot i.
						TVideoFile TempVideFile = StreamParser.GetOneVideoFile();
						if (TempVideFile == null)
							break;
						recordVideoArray[i] = new FileInfoSearchRet();
						recordVideoArray[i].setFileName(TempVideFile.FileName);
						recordVideoArray[i].setFileSize(TempVideFile.nFileSize);
						recordVideoArray[i].setRecType(TempVideFile.nFileType);
						recordVideoArray[i].setChannel(TempVideFile.Channel);

						recordVideoArray[i]
								.setStart_year(TempVideFile.syear);
						recordVideoArray[i]
								.setStart_month(TempVideFile.smonth);
						recordVideoArray[i].setStart_day(TempVideFile.sday);
						recordVideoArray[i]
								.setStart_hour(TempVideFile.shour);
						recordVideoArray[i].setStart_min(TempVideFile.sminute);
						recordVideoArray[i]
								.setStart_sec(TempVideFile.ssecond);

						recordVideoArray[i]
								.setEnd_year(TempVideFile.eyear);
						recordVideoArray[i]
								.setEnd_month(TempVideFile.emonth);
						recordVideoArray[i].setEnd_day(TempVideFile.eday);
						recordVideoArray[i]
								.setEnd_hour(TempVideFile.ehour);
						recordVideoArray[i].setEnd_min(TempVideFile.eminute);
						recordVideoArray[i]
								.setEnd_sec(TempVideFile.esecond);

						// These strings are only used in the log, in month-day-year order.
						String starttime = TempVideFile.smonth + "-"
								+ TempVideFile.sday + "-"
								+ TempVideFile.syear + " "
								+ TempVideFile.shour + ":"
								+ TempVideFile.sminute + ":"
								+ TempVideFile.ssecond;
						String endtime = TempVideFile.emonth + "-"
								+ TempVideFile.eday + "-"
								+ TempVideFile.eyear + " "
								+ TempVideFile.ehour + ":"
								+ TempVideFile.eminute + ":"
								+ TempVideFile.esecond;
						Log.d("录像文件" + i, "开始时间:" + starttime + "结束时间:" + endtime
								+ "通道:" + TempVideFile.Channel+"报警类型"+TempVideFile.nFileType);
						i++;
					}

					index = i;

					Log.d("TCP", "connected!!!!");
					// 停止
					StreamParser.Stop();
					// 摧毁流
					StreamParser.Cleanup();
					// Nulled so the finally block does not stop and clean up the same parser a
					// second time.
					StreamParser = null;
					return true;
				} else {
					Log.d("搜索录像", "搜索失败!录像类型：" + VideoRecordType);
					index = 0;
					// The finally block below still stops and cleans up the parser before this
					// returns.
					return false;
				}
			} else {
				Log.d("搜索录像", "搜索失败!");
				index = 0;
			}
		} catch (Exception e) {
			// Any exception, including one during the file loop, leaves index at 0 and falls
			// through to return false.
			e.printStackTrace();
			index = 0;
		} finally {
			// A failed search stops and cleans up its parser as a finished one does above.
			if (StreamParser != null) {
				StreamParser.Stop();
				StreamParser.Cleanup();
				StreamParser = null;
			}
		}
		return false;
	}

	public void Search() {

		// An invalid window shows an error toast and starts nothing.
		if (CheckTime()) {
			showDialog(PDLOADING);
			// The network calls and the sleep run off the UI thread. The non-cancelable dialog
			// stays up until mHandler dismisses it.
			Thread t = new Thread(videoLoading);
			t.start();
		} else {
			Toast.makeText(mContext, R.string.error_time, Toast.LENGTH_SHORT)
					.show();
		}

	}

	private Runnable videoLoading = new Runnable() {
		public void run() {
			try {
				boolean flag;
				flag = SearchVideoFile();
				if (flag) {
					// Every completed run posts exactly one message, so the progress dialog is
					// always dismissed unless SearchVideoFile throws past its own catch.
					mHandler.sendEmptyMessage(VIDEO_OK);
				} else {
					mHandler.sendEmptyMessage(VIDEO_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (PDLOADING == id) {
			ProgressDialog progressDialog = new ProgressDialog(mContext);
			dialog = progressDialog;
			progressDialog.setTitle(getString(R.string.message));
			progressDialog.setMessage(getString(R.string.searching));
			// Not cancelable, so the user cannot change settings or start a second search while
			// one runs.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the entry before handing a clone to VODPlayInfo for AcVodPreview. The connection
		// fields are those of the device selected at the time of the tap.
		recordVideoArray[position].setSelected(1);
		StreamData.VODPlayInfo
				.setFileInfoSearchRet((FileInfoSearchRet) (recordVideoArray[position]
						.clone()));
		Log.d("fuck.........", "" + recordVideoArray[position].getChannel());
		StreamData.VODPlayInfo.setAddress(Address);
		StreamData.VODPlayInfo.setPort(Port);
		StreamData.VODPlayInfo.setUsername(Username);
		StreamData.VODPlayInfo.setPassword(Password);
		
		Intent i = new Intent();
		i.setClass(mContext, AcVodPreview.class);
		startActivityForResult(i, 0);
	}

	/**
	 * Maps -1 to 0, so the count view never shows a negative number.
	 */
	public int getIndex() {
		if (index == -1) {
			index = 0;
		}
		return index;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens AcMenu and finishes, matching the back button, before passing the
		// event on to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, AcMenu.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
