/*
 * Fills each alarm-history row from the MessageInfo at the same position in the list it was given.
 * Inflated rows are reused, and one shared formatter turns each event time into text.
 */
package com.BravoZo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BravoZo.R;
import com.BravoZo.entity.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Alarm history rows: device name, message, time as a date and time, and channel.
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<MessageInfo> list;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public MessageAdapter(Context context, List<MessageInfo> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.alarm_list_item, parent, false);
		}
		MessageInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.txtname)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.txtmessage)).setText(info.getMessage());
		((TextView) convertView.findViewById(R.id.txttime)).setText(format.format(new Date(info.getTime())));
		((TextView) convertView.findViewById(R.id.txtchannel)).setText(
				context.getString(R.string.channel_CH) + (info.getChannel() + 1));
		return convertView;
	}
}
