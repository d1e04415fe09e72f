/*
 * Binds each PlayNode in the given list to a device row, reusing inflated rows. It reads the node
 * again on every getView, so edits to the list show after notifyDataSetChanged.
 */
package com.BravoZo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BravoZo.R;
import com.BravoZo.entity.PlayNode;

import java.util.List;

/**
 * Rows of the device list: name, address and port, and the favourite mark.
 */
public class NodeAdapter extends BaseAdapter {
	private List<PlayNode> list;
	private Context context;

	public NodeAdapter(List<PlayNode> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.live_list_item, parent, false);
		}
		PlayNode node = list.get(position);
		((TextView) convertView.findViewById(R.id.tvCaption)).setText(node.getNodeName());
		((TextView) convertView.findViewById(R.id.tvInfo)).setText(node.getAddress() + ":" + node.getPort());
		// GONE rather than INVISIBLE, so a row that is not a favourite keeps no blank space for
		// the mark. It is set both ways because rows are recycled.
		convertView.findViewById(R.id.imgFavorite).setVisibility(node.isFavorite() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
