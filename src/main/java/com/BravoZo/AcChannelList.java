/*
 * Lists channel labels for a count passed in the "total" extra and returns the tapped row's index
 * to the caller. Tapping a row stores its position, and back() sends it in the "position" extra
 * with result code -5. The back button finishes without setting any result.
 */
package com.BravoZo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class AcChannelList extends Activity {

	ListView listView;
	String[] array;
	int total=0;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_channel_list);
		listView = (ListView)findViewById(R.id.lvChannel);
		// When the extra is absent, one channel is shown.
		total=getIntent().getIntExtra("total", 1);
		String[] array = new String[total];
		String c = getString(R.string.channel);
		for (int i = 0; i <total; i++) {
            if(i<9){
            	// Numbers below ten get a leading zero: with total 12, the rows read ":01" through
            	// ":09", then ":10" to ":12", each after the channel string.
            	array[i] = c + ":0"+String.valueOf(i + 1);
            }else{
            	array[i] = c + ":"+String.valueOf(i + 1);
            }
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_checked, array);
		listView.setAdapter(adapter);
		listView.setSelection(0);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AcChannelList.this.position=position;
				back();
			}
		});
	}

	void back() {
		Intent it = new Intent(this, AcMain.class);
		it.putExtra("position", position);
		setResult(-5, it);
		finish();
	}
}
