/*
 * Shows and edits one device channel's settings. A worker thread reads a TDvrInfoSetting through
 * DvrSettingCore, and the handler then fills text rows, seek bars and a checkbox from it on the UI
 * thread. Each row opens a single-choice dialog that writes the pick straight into the shared info
 * object, and saving sends that whole object back on another worker thread. settingType picks
 * whether the R-prefixed or the L-prefixed fields of info are shown and edited. Every touch
 * handler reads info, so it must hold a successful read before any row is used.
 */
package com.BravoZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BravoZo.entity.PlayNode;
import com.BravoZo.entity.Show;
import com.Player.Core.DvrSettingCore;
import com.Player.Source.TDvrInfoSetting;

import java.util.ArrayList;
import java.util.List;

public class AcServerSetting extends Activity implements View.OnTouchListener,View.OnClickListener
,SeekBar.OnSeekBarChangeListener,CompoundButton.OnCheckedChangeListener{

	EditText cName;
	
	TextView channel,recordType,resolution,type,image,frame,stream,videoRate,
		tRuleName,tWaveRate,tDataRate,tAddress;
	DvrSettingCore settingCore;
	View vChannel,vRecordType,vCName,vResolution,vImage,vFrame,vStream,vAudio,vVideoRate,
		vProtcol,vBaudRate,vDataBit,vType;
	Context con;
	CheckBox audio;
	String []channelArray,recordArray,recordArrayValue,allResolutionArray,qualityArray,
		streamArray,frameArray,resolutionArray,baudRateArray,allBitRateArray,bitRateArray;
	/**
	 * Fixed data-bit choices; getDataBitPosition searches this list by numeric value.
	 */
	String protcolArray[],dataBitArray[] ={"8","7","6","5"};
	/**
	 * The first read asks for channel 0 with record type code 15, which setRecordType maps from
	 * the default recordTypeIndex 4. settingType 0 selects the R-prefixed fields, and any other
	 * value selects the L-prefixed ones.
	 */
	int settingRecordType=15, channelNumeber = 0,Maxchannel=0,settingType=0;
	/**
	 * Message codes sent to handler from the worker threads.
	 */
	static final int failed =1,updata = 0,SUBMITE = 3,SUBMITE_FAILED = 4 ;
	ProgressDialog pd;
	/**
	 * Assigned on the worker thread, edited in place by the UI, and sent as a whole by saveData.
	 */
	TDvrInfoSetting info;
	AlertDialog.Builder choose ;
	PlayNode node;
	SeekBar sLiangDu,sDuiBi,sBaohe,sSedu,sAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_prefernce);
		con=this;
		initeView();		
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		choose = new AlertDialog.Builder(this);
		// The caller must put a PlayNode under the "node" extra; without it the log line below
		// already fails.
		node = (PlayNode) getIntent().getSerializableExtra("node");
		Log.e("node.getMaxChannel()", "node.getMaxChannel() is:"+node.getMaxChannel());
		allResolutionArray = getResources().getStringArray(R.array.setting_resolution);
		recordArray = getResources().getStringArray(R.array.video_array);
		recordArrayValue = getResources().getStringArray(R.array.video_array_vuale);
		qualityArray = getResources().getStringArray(R.array.strings_record_quality);
		streamArray  = getResources().getStringArray(R.array.stream_vuale);
		baudRateArray = getResources().getStringArray(R.array.baudrate);
		// Frame labels "2" to "25", so a frame rate maps to index rate minus 2 (25 gives 23) in
		// getSFramePosition.
		frameArray = new String[24];
		for (int i = 0; i < 24; i++) {
			frameArray[i] = String.valueOf(i+2);
		}
		getSettingInfo(channelNumeber,settingRecordType);
	}
	TextView tLiangDu,tDuiBi,tBaohe,tSedu;
	public void initeView(){
		vChannel = findViewById(R.id.lay_channel);
		vRecordType = findViewById(R.id.lay_record);
		vType = findViewById(R.id.lay_type);
		vCName = findViewById(R.id.lay_channel_name);
		vResolution = findViewById(R.id.lay_resolu);
		vImage = findViewById(R.id.lay_image);
		vFrame = findViewById(R.id.lay_frame);
		vStream = findViewById(R.id.lay_stream);
		vAudio = findViewById(R.id.lay_audio);
		vVideoRate = findViewById(R.id.lay_video);
		vBaudRate = findViewById(R.id.lay_baud_rate);
		vDataBit = findViewById(R.id.lay_data_bit);
		vProtcol = findViewById(R.id.lay_protoco);
		vChannel.setOnTouchListener(this);
		vRecordType.setOnTouchListener(this);
		vType.setOnTouchListener(this);
		vCName.setOnTouchListener(this);
		vResolution.setOnTouchListener(this);
		vImage.setOnTouchListener(this);
		vFrame.setOnTouchListener(this);
		vStream.setOnTouchListener(this);
		vAudio.setOnTouchListener(this);
		vVideoRate.setOnTouchListener(this);
		vBaudRate.setOnTouchListener(this);
		vDataBit.setOnTouchListener(this);
		vProtcol.setOnTouchListener(this);
		channel = (TextView) findViewById(R.id.channel);
		recordType = (TextView) findViewById(R.id.record_type);
		type = (TextView) findViewById(R.id.setting_type);
		resolution = (TextView) findViewById(R.id.resolution);
		image = (TextView) findViewById(R.id.image_quality);
		frame = (TextView) findViewById(R.id.frame);
		stream = (TextView) findViewById(R.id.stream);
		videoRate = (TextView) findViewById(R.id.video_rate);
		cName = (EditText) findViewById(R.id.channel_name);
		audio = (CheckBox) findViewById(R.id.audio);
		audio.setOnCheckedChangeListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		tLiangDu = (TextView) findViewById(R.id.text_liang);
		tDuiBi = (TextView) findViewById(R.id.text_duibi);
		tBaohe = (TextView) findViewById(R.id.text_baohe);
		tSedu = (TextView) findViewById(R.id.text_sedu);
		tWaveRate = (TextView) findViewById(R.id.text_wave_rate);
		tDataRate = (TextView) findViewById(R.id.text_data_rate);
		tRuleName = (TextView) findViewById(R.id.text_rule_name);
		tAddress = (TextView) findViewById(R.id.text_address);
		sLiangDu = (SeekBar) findViewById(R.id.seek_liang);
		sDuiBi = (SeekBar) findViewById(R.id.seek_duibi);
		sBaohe = (SeekBar) findViewById(R.id.seek_baohe);
		sSedu = (SeekBar) findViewById(R.id.seek_sedu);
		sAddress = (SeekBar) findViewById(R.id.seek_address);
		sLiangDu.setOnSeekBarChangeListener(this);
		sDuiBi.setOnSeekBarChangeListener(this);
		sBaohe.setOnSeekBarChangeListener(this);
		sSedu.setOnSeekBarChangeListener(this);
		sAddress.setOnSeekBarChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen, also without saving, releases the connection of the last read.
		if (settingCore != null) {
			settingCore.StopandRelease();
		}
		super.onDestroy();
	}
	
	/**
	 * Runs on a worker thread because the device calls block. It releases the previous connection,
	 * replaces settingCore with a new one each time and reports only the first entry of the result
	 * array. An empty array sends no message, which leaves the progress dialog showing.
	 */
	private void getSettingInfo(final int channel,final int code){
		Log.i("getData", "channel :"+channel+",code :"+code);
		pd.show();
		new Thread(){
			public void run() {
				if (settingCore != null) {
					settingCore.StopandRelease();
				}
				settingCore = new DvrSettingCore(con, 2);
			settingCore.InitParam(node.getAddress(), node.getPort(), node.getUserName(),
					node.getPasswrod(), 0);
			// Written here on the worker thread and read by the handler when it builds the channel
			// list.
			Maxchannel = settingCore.GetMaxChannel();
			TDvrInfoSetting[] infos=settingCore.GetDvrSettingEx(channel, code);
			if (infos != null) {
				// Only the first entry is reported; a null first entry counts as a failed read.
				for (int i = 0;i<infos.length;i++) {
					if (i==0) {
						if(infos[i]!=null){
							info = infos[i];
							handler.sendEmptyMessage(updata);
						}else{
							handler.sendEmptyMessage(failed);
						}
					}
				}
				
			}else{
				handler.sendEmptyMessage(failed);
			}
		}
		}.start();
	}
	
	/**
	 * Created with the activity on the UI thread, so every message, whether a read or a save
	 * result, runs here and first closes the progress dialog.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			pd.cancel();
			switch (msg.what) {
			case failed :
				Show.toast(con, R.string.get_device_info_failed);
				// A failed read leaves this screen and goes back to the live list.
				startActivity(new Intent(AcServerSetting.this,AcLiveList.class));
				finish();
				break;

			case updata :
				node.setMaxChannel(Maxchannel);
				// Builds one-based labels from the device's channel count, e.g. 4 channels give
				// CH1 to CH4, so ChanelId can serve as the dialog index.
				channelArray = new String[node.getMaxChannel()];
				for (int i = 0; i < channelArray.length; i++){
					channelArray[i] = "CH"+(i+1);
				}
				setStreamType();
				// Uses recordTypeIndex rather than info.RecordType, so the label shows the last
				// choice made here (4 at start).
				setrecordType();
				setImageSetting();
				setBaudRate();
				setPortcol();
				setAddress();
				setDataBit();
				// Hides the record type, channel name and layout_no_nvr rows when IsNvr is 1, and
				// shows them for any other value.
				if(info.IsNvr ==1){
					vRecordType.setVisibility(View.GONE);
					vCName.setVisibility(View.GONE);
					findViewById(R.id.layout_no_nvr).setVisibility(View.GONE);
				}else{
					vRecordType.setVisibility(View.VISIBLE);
					vCName.setVisibility(View.VISIBLE);
					findViewById(R.id.layout_no_nvr).setVisibility(View.VISIBLE);
				}
				break;
			case SUBMITE_FAILED:
				Show.toast(con, R.string.set_fail);
				break;
			case SUBMITE:
				Show.toast(con, R.string.save_success);
			break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	void setStreamType(){
		cName.setText(info.ChannelName);
		// ChanelId is zero-based and shown one-based: 0 is shown as "CH 1".
		channel.setText("CH "+(info.ChanelId+1));
		//type 0主码流,1辅码流
		if (settingType == 0) {
			type.setText(R.string.setting_stream_type_main);
			Log.w("tag","主 maliu:"+info.RBitrateType);
			audio.setChecked(info.RStreamType == 1?true:false);
			setResolution(true);
			setQuality(true);
			setFrame(true);
			setStream(true);
			setBitRate(true);
		} else {
			Log.w("tag","ci 分辨率:"+info.LSupportVideoSize.length);
			type.setText(R.string.setting_stream_type_sub);
			audio.setChecked(info.LStreamType == 1?true:false);
			setResolution(false);
			setQuality(false);
			setFrame(false);
			setStream(false);
			setBitRate(false);
		}
	}
	
	/**
	 * The supported-size array holds flags matching allResolutionArray by position, and only
	 * entries equal to 1 are offered. The current size is a one-based index into the full list:
	 * flags {1,0,1} offer items 0 and 2, and a size of 3 shows allResolutionArray[2].
	 */
	void setResolution(boolean isMain){
		List<String> listValue = new ArrayList<String>();
		if (isMain) {
			for (int i = 0; i < info.RSupportVideoSize.length; i++) {
				if (info.RSupportVideoSize[i] == 1) {
					listValue.add(allResolutionArray[i]);
				}
			}
			String [] arrV = listValue.toArray(new String[listValue.size()]);
			resolution.setText(allResolutionArray[info.RVideoSize -1]);
			resolutionArray = arrV;
		} else {
			for (int i = 0; i < info.LSupportVideoSize.length; i++) {
				Log.w("tag","主 audio:"+info.LSupportVideoSize[0]);
				if (info.LSupportVideoSize[i] == 1) {
					listValue.add(allResolutionArray[i]);
				}
			}
			String [] arrV = listValue.toArray(new String[listValue.size()]);
			resolution.setText(allResolutionArray[info.LVideoSize - 1]);
			resolutionArray = arrV;
		}
	}
	
	/**
	 * Finds where the current resolution label sits in the filtered list, falling back to 0. With
	 * flags {1,0,1} and size 3 the label is allResolutionArray[2], which is position 1. Both
	 * branches give the first match.
	 */
	int getSResolutionPosition(){
		int index = 0;
		if (settingType == 0) {
			for (int i = 0; i < resolutionArray.length; i++) {
				if (allResolutionArray[info.RVideoSize - 1].equals(resolutionArray[i])) {
					index = i;
					return index;
				}
			}
		} else {
			for (int i = 0; i < resolutionArray.length; i++) {
				if (allResolutionArray[info.LVideoSize - 1].equals(resolutionArray[i])) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	/**
	 * Index into recordArray for the record type row; 4 pairs with the initial code 15.
	 */
	int recordTypeIndex = 4;
	void setrecordType(){
		recordType.setText(recordArray[recordTypeIndex]);
	}
	
	//获取值
	public int getRecordType(){
		Log.w("tag","~~~info.RecordType:"+info.RecordType);
		int i =4;
		if(info.RecordType == 1){
			i = 0;
		}else if(info.RecordType == 2){
			i = 1;
		}else if(info.RecordType == 4){
			i = 2;
		}else if(info.RecordType == 8){
			i = 3;
		}else if(info.RecordType == 15){
			i = 4;
		}
		return i;
	}

	//设置值
	void setRecordType(int i){
		if(i == 0){
			info.RecordType = 1;
		}else if(i == 1){
			info.RecordType = 2;
		}else if(i == 2){
			info.RecordType = 4;
		}else if(i == 3){
			info.RecordType = 8;
		}else if(i == 4){
			info.RecordType = 15;
		}
	}
	
	//图像质量
	void setQuality(boolean isMain){
		if (isMain) {
			// Video quality is one-based: quality 1 shows qualityArray[0].
			image.setText(qualityArray[info.RVideoQuality -1]);
		} else {
			image.setText(qualityArray[info.LVideoQuality -1]);
		}
	}
	
	//帧率
	void setFrame(boolean isMain){
		if (isMain) {
			frame.setText(String.valueOf(info.RVideoFrameRate));
		} else {
			frame.setText(String.valueOf(info.LVideoFrameRate));
		}
	}
	
	//码流
	void setStream(boolean isMain){
		if (isMain) {
			// The bitrate type is used directly as a zero-based index into streamArray.
			stream.setText(streamArray[info.RBitrateType]);
		} else {
			stream.setText(streamArray[info.LBitrateType]);
		}
	}
	
	//码率
	void setBitRate(boolean isMain){
		for (int i = 0; i < info.RSupportVideoBitrate.length; i++) {
			Log.i("码率", "主："+info.RSupportVideoBitrate[i]);
		}
		for (int i = 0; i < info.LSupportVideoBitrate.length; i++) {
			Log.i("码率", "次："+info.LSupportVideoBitrate[i]);
		}
		if (isMain) {
			Log.w("tag","主 LVideoBitRate:"+info.RVideoBitRate);
			// Bitrate options are listed per resolution, as a comma-separated string at the
			// one-based size minus 1. allBitRateArray is cloned before formatting, so it keeps the
			// raw numbers while bitRateArray gets display labels in the same order. For "512,2048"
			// the raw list is {"512","2048"} and the labels are {"512K","2M"}.
			String [] arrV = info.RSupportVideoBitrate[info.RVideoSize - 1].split(",");
			allBitRateArray = arrV.clone();
			for (int i = 0; i < arrV.length; i++) {
				arrV[i] = changeValue(arrV[i]);
			}
			bitRateArray = arrV;
			videoRate.setText(changeValue(String.valueOf(info.RVideoBitRate)));
		} else {
			Log.w("tag","次 LVideoBitRate:"+info.LVideoBitRate);
			String [] arrV = info.LSupportVideoBitrate[info.LVideoSize - 1].split(",");
			allBitRateArray = arrV.clone();
			for (int i = 0; i < arrV.length; i++) {
				arrV[i] = changeValue(arrV[i]);
			}
			bitRateArray = arrV;
			videoRate.setText(changeValue(String.valueOf(info.LVideoBitRate)));
		}
		
	}
	
	//图像设置
	protected void setImageSetting(){
		// Seek bars are offset by one, so a value of 1 is progress 0; onProgressChanged adds the 1
		// back.
		sLiangDu.setProgress(info.nBright -1);
		sDuiBi.setProgress(info.nContrast -1);
		sBaohe.setProgress(info.nSaturation -1);
		sSedu.setProgress(info.nHue -1);
		tLiangDu.setText(""+info.nBright);
		tDuiBi.setText(""+info.nContrast);
		tBaohe.setText(""+info.nSaturation);
		tSedu.setText(""+info.nHue);
	}
	
	//波特率
	protected void setBaudRate(){
		// BaudRate is a zero-based index into baudRateArray.
		tWaveRate.setText(baudRateArray[info.BaudRate]);
	}
	
	//数据位
	protected void setDataBit(){
		tDataRate.setText(""+info.DataBit);
	}
	
	//协议名称
	protected void setPortcol(){
		// ProtocolName is a comma-separated list, and Protocol indexes it. The split array is
		// reused as the protocol dialog's items.
		protcolArray = info.ProtocolName.split(",");
		tRuleName.setText(protcolArray[info.Protocol]);
	}
	
	//地址编号
	protected void setAddress(){
		Log.w("address", "address: ----> "+info.Address);
		// The address is used without offset, unlike the image seek bars.
		sAddress.setProgress(info.Address);
		tAddress.setText(""+info.Address);
	}
	
	/**
	 * Matches the current raw bitrate against the raw list, not the labels, and falls back to 0
	 * when it is absent. Both branches give the first match.
	 */
	int getSbitRatePosition(){
		int index = 0;
		if (settingType == 0) {
			for (int i = 0; i < allBitRateArray.length; i++) {
				if (String.valueOf(info.RVideoBitRate).equals(allBitRateArray[i])) {
					index = i;
					return index;
				}
			}
		} else {
			for (int i = 0; i < allBitRateArray.length; i++) {
				if (String.valueOf(info.LVideoBitRate).equals(allBitRateArray[i])) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	int getSStreamPosition(){
		int index;
		if (settingType == 0) {
			index = info.RBitrateType;
		} else {
			index = info.LBitrateType;
		}
		return index;
	}
	
	int getSImageQualityPosition(){
		int index;
		if (settingType == 0) {
			// Converts the one-based quality to a zero-based dialog index.
			index = info.RVideoQuality -1;
		} else {
			index = info.LVideoQuality -1;
		}
		return index;
	}
	
	int getSFramePosition(){
		int index;
		if (settingType == 0) {
			index = info.RVideoFrameRate-2;
		} else {
			index = info.LVideoFrameRate-2;
		}
		return index;
	}
	
	/**
	 * Every match overwrites index, so the last match wins; a DataBit outside 8, 7, 6 and 5
	 * preselects "8".
	 */
	int getDataBitPosition(){
		int index = 0;
		for (int i = 0; i < dataBitArray.length; i++) {
			if (info.DataBit == Integer.parseInt(dataBitArray[i])) {
				index = i;
			}
		}
		return index;
	}
	
	/**
	 * Formats a raw bitrate string for display. Null or empty gives "0", values under 1024 get "K"
	 * (512 gives "512K") and 1024 gives "1M". Larger multiples of 1024 give whole megabytes (2048
	 * gives "2M"), and other values give one decimal in the default locale (1536 gives "1.5M").
	 * Text that is not a number throws NumberFormatException.
	 */
	String changeValue(String value1){
		String s;
		if (value1 == null) {
			s = "0";
		} else if(value1.length() ==0){
			s = "0";
		}else{
			int value = Integer.parseInt(value1);
			if (value>1024) {
				if (value%1024 == 0) {
					s = new StringBuilder(String.valueOf(value/1024)).append("M").toString();
				} else {
					s = new StringBuilder(String.format("%.1f", (double)value/1024)).append("M").toString();
				}
			} else {
				if(value == 1024){
					s = "1M";
				}else{
					s = new StringBuilder(String.valueOf(value1)).append("K").toString();
				}
			}
		}
		return s;
	}
	
	void saveData(){
		String Cname = cName.getText().toString();
		// The limit counts encoded bytes, not characters, so multi-byte characters use it up
		// faster; a name that is too long stops the save.
		if (Cname.getBytes().length>30) {
			Show.toast(this, R.string.channel_name_too_long);
		}else{
			info.ChannelName = Cname;
			pd.show();
			new Thread() {
				@Override
				public void run() {
					
					// The connection is stopped after every save whether or not it succeeded, so each
					// save sets it up again.
					settingCore.InitParam(node.getAddress(), node.getPort(), node.getUserName(),
							node.getPasswrod(), 0);
					int ret=settingCore.SetDvrSetting(info);
					settingCore.StopandRelease();
					// Only a positive return from SetDvrSetting counts as success.
					if (ret > 0) {
						handler.sendEmptyMessage(SUBMITE);
					}else{
						handler.sendEmptyMessage(SUBMITE_FAILED);
					}
				}
			}.start();
		}
	}
	
 	/**
 	 * Shows a single-choice dialog over items with checkedItem preselected and writes the picked
 	 * label into view. The view's id decides which field of info is updated.
 	 */
 	public void setChooseItem(final TextView view,int title,final String []items,int checkedItem){
		choose.setTitle(getString(title));
		choose.setSingleChoiceItems(items, checkedItem,  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.setText(items[which]);
				switch (view.getId()) {
				//通道
				case R.id.channel:
					// Choosing a channel reads that channel again with the current record type,
					// replacing info and the whole display.
					getSettingInfo(which, info.RecordType);
					break;
				//录像方式
				case R.id.record_type:
					// Stores the new code and remembers the index for the label, then reads the
					// same channel again with that code.
					setRecordType(which);
					recordTypeIndex = which;
					getSettingInfo(info.ChanelId,info.RecordType);
					Log.w("tag","channels："+info.ChanelId+" info.RecordType:"+info.RecordType);
					break;
				//码流类型
				case R.id.setting_type:
					// Switching stream type reads nothing from the device; it only redraws the
					// rows from the other field set.
					settingType = which;
					setStreamType();
					break;
				//分辨率
				case R.id.resolution:
					// Turns the picked label back into its one-based index in the full resolution
					// list. The bitrate list is then rebuilt, since its options depend on
					// resolution.
					for (int i = 0; i < allResolutionArray.length; i++) {
						if (items[which].equals(allResolutionArray[i])) {
							if (settingType == 0) {
								info.RVideoSize = (i+1);
							} else {
								info.LVideoSize = (i+1);
							}
							break;
						}
					}
					setResolution(settingType == 0);
					setBitRate(settingType == 0);
					break;
				//图像质量
				case R.id.image_quality:
					if (settingType == 0) {
						info.RVideoQuality = (which+1);
					} else {
						info.LVideoQuality = (which+1);
					}
					setQuality(settingType == 0);
					break;
				//帧率
				case R.id.frame:
					if (settingType == 0) {
						info.RVideoFrameRate = Integer.parseInt(items[which]);
					} else {
						info.LVideoFrameRate = Integer.parseInt(items[which]);
					}
					setFrame(settingType == 0);
					break;
				//码流
				case R.id.stream:
					if (settingType == 0) {
						// No refresh call is needed because the picked label was already written
						// to the view above.
						info.RBitrateType = which ;
					} else {
						info.LBitrateType = which;
					}
					break;
				//码率
				case R.id.video_rate:
					if (settingType == 0) {
						// which indexes the raw list, which is in the same order as the labels
						// shown in the dialog.
						info.RVideoBitRate = Integer.parseInt(allBitRateArray[which]);
					} else {
						info.LVideoBitRate = Integer.parseInt(allBitRateArray[which]);
					}
					setBitRate(settingType == 0);
					break;
				//波特率
				case R.id.text_wave_rate:
					info.BaudRate = which;
					setBaudRate();
					break;
				//数据位
				case R.id.text_data_rate:
					info.DataBit = Integer.parseInt(items[which]);
					setDataBit();
					break;
				//协议名称
				case R.id.text_rule_name:
					info.Protocol = which;
					setPortcol();
					break;
				default:
					break;
				}
				// Closing on pick means only the negative button or a choice dismisses the dialog.
				dialog.cancel();
			}
		});
		// The builder is shared and reused, so each call overwrites the title, items and listener
		// before showing a new dialog.
		choose.setNegativeButton(R.string.negative, null).show();
	}
	
	/**
	 * Highlights a row on press and restores it on any other action, and opens that row's dialog
	 * only on ACTION_UP. Returning true consumes every touch on these rows.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (v.getId()) {
		case R.id.lay_channel:
			setBG(vChannel,action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(channel,R.string.channel,channelArray,info.ChanelId);
			}
			break;
		case R.id.lay_record:
			setBG(vRecordType,action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(recordType,R.string.record_type,recordArray,recordTypeIndex);
			}
			break;
		case R.id.lay_type:
			setBG(vType,action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(type,R.string.setting_type,getResources().getStringArray(R.array.settingtype),settingType);
			}
			break;
		case R.id.lay_resolu:
			setBG(vResolution,action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(resolution,R.string.resolution,resolutionArray,getSResolutionPosition());
			}
			break;
		case R.id.lay_image:
			setBG(vImage,action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(image,R.string.image_quality,qualityArray,getSImageQualityPosition());
			}
			break;
		case R.id.lay_frame:
			setBG(vFrame,action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(frame,R.string.frame,frameArray,getSFramePosition());
			}
			break;
		case R.id.lay_stream:
			setBG(vStream,action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(stream,R.string.stream,streamArray,getSStreamPosition());
			}
			break;
		case R.id.lay_video:
			setBG(vVideoRate,action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(videoRate,R.string.video_rate,bitRateArray,getSbitRatePosition());
			}
			break;
		case R.id.lay_baud_rate:
			setBG(vBaudRate,action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(tWaveRate,R.string.wave_rate,baudRateArray,info.BaudRate);
			}
			break;
		case R.id.lay_data_bit:
			setBG(vDataBit,action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(tDataRate,R.string.data_rate,dataBitArray,getDataBitPosition());
			}
			break;
		case R.id.lay_protoco:
			setBG(vProtcol,action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(tRuleName,R.string.rule_name,protcolArray,info.Protocol);
			}
			break;
		default :
			break;
		}
		return true;
	}

	/**
	 * ACTION_DOWN sets the pressed colour, and every other action resets the row's background.
	 */
	private void setBG(View view,int action){
		if (action == MotionEvent.ACTION_DOWN) {
			view.setBackgroundResource(R.color.lay_setting);
		} else {
			view.setBackgroundResource(R.color.lay_setting_bg);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// Back goes to the live list explicitly and ends this screen, the same as a failed
			// read.
			startActivity(new Intent(this,AcLiveList.class));
			finish();
			break;
		case R.id.btnSave: 
			saveData();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also opens the live list before the event is passed on to the default
		// handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(this,AcLiveList.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * fromUser is ignored, so programmatic setProgress calls from setImageSetting and setAddress
	 * also write into info. The offset keeps values unchanged, e.g. brightness 5 is progress 4 and
	 * writes 5 back.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.seek_address:
			tAddress.setText(String.valueOf(progress));
			info.Address = progress;
			break;
		case R.id.seek_liang:
			tLiangDu.setText(String.valueOf(progress+1));
			info.nBright = progress+1;
			break;
		case R.id.seek_duibi:
			tDuiBi.setText(String.valueOf(progress+1));
			info.nContrast = progress+1;
			break;
		case R.id.seek_baohe:
			tBaohe.setText(String.valueOf(progress+1));
			info.nSaturation = progress+1;
			break;
		case R.id.seek_sedu:
			tSedu.setText(String.valueOf(progress+1));
			info.nHue = progress+1;
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The audio checkbox stores 1 or 0 into the stream type of whichever field set settingType
		// selects.
		if (buttonView.getId() == R.id.audio) {
			if (isChecked) {
				if (settingType == 0) {
					info.RStreamType = 1;
				} else {
					info.LStreamType = 1;
				}
			} else {
				if (settingType == 0) {
					info.RStreamType = 0;
				} else {
					info.LStreamType = 0;
				}
			}
		}
	}
	
}
