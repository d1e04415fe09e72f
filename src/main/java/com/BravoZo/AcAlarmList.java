/*
 * Shows the stored event history and lets the user delete one entry or all of them. onResume
 * reloads the records through ReadRecord.readEventRecord and binds StreamData.eventList to a new
 * MessageAdapter, so the list is reread every time the screen comes back. Both delete paths change
 * StreamData.eventList and save it with SaveRecord.saveEventXml. Only when that save succeeds do
 * they reload the records and rebind the adapter. Leaving by the back button or the back key
 * starts AcMenu and finishes this screen.
 */
package com.BravoZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.BravoZo.adapter.MessageAdapter;
import com.BravoZo.entity.MessageInfo;
import com.BravoZo.entity.StreamData;
import com.BravoZo.utils.ReadRecord;
import com.BravoZo.utils.SaveRecord;

import java.util.List;

public class AcAlarmList extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public Button back, sure;
	public TextView info;
	public ListView listView;
	/**
	 * Refers to StreamData.eventList itself rather than a copy, so changes to the shared list show
	 * through the adapter.
	 */
	public List<MessageInfo> list;
	public MessageAdapter messageAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmlist);
		info = (TextView) findViewById(R.id.info);
		
		listView = (ListView) findViewById(R.id.alarmlistview);
		info.setText("History");
		back = (Button) findViewById(R.id.back);
		sure = (Button) findViewById(R.id.ok);
		// The ok button is relabelled and serves as the clear-all control.
		sure.setText(getString(R.string.clear_alarm));
		sure.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Rereading here rather than in onCreate refreshes the list on every resume, not just on
		// first launch.
		ReadRecord.readEventRecord();
		list = StreamData.eventList;
		messageAdapter = new MessageAdapter(this, list);
		listView.setAdapter(messageAdapter);
		listView.setOnItemClickListener(this);
		super.onResume();
	}

	/**
	 * Logs the message in the "msg" extra and refreshes the adapter; it changes no data itself,
	 * and messageAdapter exists only after onResume has run.
	 */
	public class MyReceiver1 extends BroadcastReceiver {

		private static final String TAG = "MyReceiver";

		public MyReceiver1() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			MessageInfo msg = (MessageInfo) intent.getSerializableExtra("msg");
			Log.w(TAG, "alarmList:" + msg.getMessage());
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			GoBack();
		} else if (v.getId() == R.id.ok) {
			// The shared list is emptied in memory before saving; if the save fails the adapter is
			// not rebound, but the list is already empty.
			StreamData.eventList.clear();
			if (SaveRecord.saveEventXml(StreamData.EventXmlname,
					StreamData.eventList)) {
				ReadRecord.readEventRecord();
				list = StreamData.eventList;
				messageAdapter = new MessageAdapter(this, list);
				listView.setAdapter(messageAdapter);
			}
		}
	}

	/**
	 * Opens AcMenu with an explicit intent instead of relying on the back stack, then finishes
	 * this activity.
	 */
	public void GoBack() {

		Intent intent = new Intent(this, AcMenu.class);
		startActivity(intent);
		finish();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The dialog callback removes the entry tapped; it assumes list and StreamData.eventList
		// still share the same order.
		new AlertDialog.Builder(this)
		.setMessage(list.get(position).getMessage())
		.setPositiveButton(R.string.clear_alarm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// position is the index captured when the dialog opened, not re-read at tap time.
				StreamData.eventList.remove(position);
				if (SaveRecord.saveEventXml(StreamData.EventXmlname,
						StreamData.eventList)) {
					ReadRecord.readEventRecord();
					list = StreamData.eventList;
					messageAdapter = new MessageAdapter(AcAlarmList.this, list);
					listView.setAdapter(messageAdapter);
				}
			}
		})
		.setNegativeButton(R.string.negative, null).show();
	}

}
