package com.BravoZo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BravoZo.R;
import com.BravoZo.entity.FileInfoSearchRet;

/**
 * Rows of a recordings search: channel, start and end time, size and record type; a recording
 * already viewed in the preview (getSelected() == 1) is shown in red.
 */
public class SearchAdapter extends BaseAdapter {
	private Context context;
	private FileInfoSearchRet[] list;

	public SearchAdapter(Context context, FileInfoSearchRet[] list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * The search fills the array from the start and leaves the slots of files announced but never
	 * received null, so only the filled slots are rows.
	 */
	public int getCount() {
		int count = 0;
		// Counting stops at the first null, so a filled slot after a gap is never shown. A fully
		// filled array gives list.length rows.
		while (count < list.length && list[count] != null) {
			count++;
		}
		return count;
	}

	public Object getItem(int position) {
		return list[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
		}
		FileInfoSearchRet file = list[position];
		TextView channel = (TextView) convertView.findViewById(R.id.channel);
		TextView time = (TextView) convertView.findViewById(R.id.summary1);
		TextView size = (TextView) convertView.findViewById(R.id.tvSize);
		TextView type = (TextView) convertView.findViewById(R.id.record_type);

		// Channels count from 0 on the recorder and from CH01 on screen, as in the channel spinner.
		int number = file.getChannel() + 1;
		// A 0 is added below 10: channel 0 gives CH01, channel 11 gives CH12.
		channel.setText(context.getString(R.string.channel_CH) + (number > 9 ? "" : "0") + number);
		time.setText(file.getTime());
		size.setText(file.getFileMSize());
		// Record type codes start at 3, the first entry of the type spinner.
		String[] types = context.getResources().getStringArray(R.array.video_array1);
		// Code 3 maps to types[0] and 4 to types[1]. A code below 3 or past the end of the array
		// shows as its raw number.
		int index = file.getRecType() - 3;
		type.setText(context.getString(R.string.record_type) + ": "
				+ (index >= 0 && index < types.length ? types[index] : String.valueOf(file.getRecType())));

		// The colour is set on every call, since a recycled row may still be red from an earlier
		// recording.
		int colour = context.getResources().getColor(file.getSelected() == 1 ? R.color.red : R.color.black);
		channel.setTextColor(colour);
		time.setTextColor(colour);
		return convertView;
	}
}
