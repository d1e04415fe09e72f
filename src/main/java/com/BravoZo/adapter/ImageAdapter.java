/*
 * Shows the photo list as grid cells one third of the given width wide, each with a square
 * thumbnail. It keeps an array of selection flags whose index matches the list position. setEdit
 * and setAllSelected both refresh through notifyDataSetChanged, which also makes a new flag array
 * when the list size has changed. The list is held by reference, so the caller's removals reach
 * the grid once notifyDataSetChanged runs.
 */
package com.BravoZo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZo.R;
import com.BravoZo.entity.MediaListItem;

import java.util.List;

/**
 * Cells of the photo grid: thumbnail, name and, in edit mode, a check box that sets isSelected.
 */
public class ImageAdapter extends BaseAdapter {
	/** One flag a photo, set by the check boxes. */
	public boolean[] isSelected;
	private static final int COLUMNS = 3;
	private LayoutInflater inflater;
	private List<MediaListItem> list;
	/**
	 * Width of one cell in pixels, e.g. a width of 1080 gives 360.
	 */
	private int cellWidth;
	private boolean isEdit = false;

	public ImageAdapter(Context context, List<MediaListItem> list, int w, int h) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// Integer division drops the remainder, e.g. 1000 / 3 gives 333 per cell.
		this.cellWidth = w / COLUMNS;
		this.isSelected = new boolean[list.size()];
	}

	public void setEdit(boolean e) {
		isEdit = e;
		notifyDataSetChanged();
	}

	public void setAllSelected(boolean s) {
		for (int i = 0; i < isSelected.length; i++) {
			isSelected[i] = s;
		}
		notifyDataSetChanged();
	}

	/** Keeps one flag a photo when the list has shrunk, as after a delete in the image viewer. */
	@Override
	public void notifyDataSetChanged() {
		// The new array is all false, so any size change clears every tick, whether the list
		// shrank or grew.
		if (isSelected.length != list.size()) {
			isSelected = new boolean[list.size()];
		}
		super.notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.grid_photos, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(cellWidth,
					AbsListView.LayoutParams.WRAP_CONTENT));
			ImageView img = (ImageView) convertView.findViewById(R.id.gp_img);
			// The thumbnail is as tall as the cell is wide, so every cell is square.
			img.getLayoutParams().height = cellWidth;
		}
		MediaListItem item = list.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.gp_img);
		if (item.bmp != null) {
			img.setImageBitmap(item.bmp);
		} else {
			// A photo whose thumbnail is not loaded yet shows as a grey square instead of keeping
			// a recycled cell's image.
			img.setImageDrawable(new ColorDrawable(Color.GRAY));
		}
		((TextView) convertView.findViewById(R.id.name)).setText(item.description);
		CheckBox box = (CheckBox) convertView.findViewById(R.id.gp_ck);
		// The old listener is removed before setChecked; a recycled cell would otherwise write
		// this row's state into the flag of the row it showed before.
		box.setOnCheckedChangeListener(null);
		box.setChecked(isSelected[position]);
		box.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// Captured as final so the listener writes the flag of the row this cell shows now.
		final int index = position;
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSelected[index] = isChecked;
			}
		});
		return convertView;
	}
}
