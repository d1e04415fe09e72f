/*
 * Builds the main menu from three parallel arrays (label, icon and screen class) and starts the
 * chosen screen. The anonymous adapter takes row i from index i of each array. The click handler
 * uses the same index into SCREENS, so row order, icons and targets stay in step only while the
 * arrays stay in step.
 */
package com.BravoZo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Main menu: the hub the other screens' back leads to. Each entry opens its screen and closes the
 * menu, since those screens open a new menu when they go back.
 */
public class AcMenu extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * NAMES, ICONS and SCREENS must keep the same length and order, because index i of each
	 * describes one row; a shorter ICONS or SCREENS would throw in getView or onItemClick.
	 */
	private static final int[] NAMES = { R.string.main_category_live,
			R.string.main_category_dvr_list, R.string.main_category_image,
			R.string.main_category_video, R.string.main_category_event,
			R.string.main_category_option };
	private static final int[] ICONS = { R.drawable.main_category_live,
			R.drawable.main_category_dvr_list, R.drawable.main_category_image,
			R.drawable.main_category_video, R.drawable.main_category_event,
			R.drawable.main_category_option };
	private static final Class<?>[] SCREENS = { AcMain.class, AcLiveList.class,
			AcPhotosList.class, AcVideoSearch.class, AcAlarmList.class, AcSetting.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_menu);
		ListView lvMenu = (ListView) findViewById(R.id.lvMenu);
		lvMenu.setAdapter(new BaseAdapter() {
			public int getCount() {
				// Only NAMES sets the row count, so the other two arrays may not be shorter than
				// it.
				return NAMES.length;
			}

			public Object getItem(int position) {
				// Returns the target Activity class rather than the label, e.g. row 1 gives
				// AcLiveList.class.
				return SCREENS[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are inflated once and then recycled, so the icon and text below are set
					// on every call to replace the last row's values.
					convertView = getLayoutInflater().inflate(R.layout.main_category_list_item, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.img)).setImageResource(ICONS[position]);
				((TextView) convertView.findViewById(R.id.txt)).setText(NAMES[position]);
				return convertView;
			}
		});
		lvMenu.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes SCREENS directly, e.g. tapping row 3 starts AcVideoSearch.
		startActivity(new Intent(this, SCREENS[position]));
		finish();
	}
}
