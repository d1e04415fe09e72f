/*
 * Lists the InterVideo devices held in StreamData.ivPlayNodes and lets the user add one to
 * StreamData.nodeList with a tap. An addition is saved by rewriting the device XML file and
 * confirmed with a dialog that either closes the screen or stays for more adds. A tap on a device
 * whose affiliation and address already appear in nodeList adds nothing; it shows a toast and
 * turns on that row's "already added" icon. The icons are driven by the visiable array, which has
 * one slot per ivPlayNodes entry.
 */
package com.BravoZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZo.entity.PlayNode;
import com.BravoZo.entity.StreamData;
import com.BravoZo.utils.SaveRecord;

/**
 * @desc InterVideo设备列表
 */
public class IvViewDeviceListActivity extends Activity implements View.OnClickListener{

	private ListView listView;
	private Button back;
	private BaseAdapter adapter;
	/**
	 * One flag per ivPlayNodes row, sized when the activity is constructed; 0 hides the hadadd
	 * icon, 1 shows it, and only duplicate taps set 1.
	 */
	private int [] visiable=new int[StreamData.ivPlayNodes.size()];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ivview_devicelist_activity);
		initComponent();
	}
	
	public void initComponent() {
		back=(Button)findViewById(R.id.ivback);
		back.setOnClickListener(this);
		listView=(ListView)findViewById(R.id.iv_domainlist);
		//设置数据加载器
		adapter=new BaseAdapter() {
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				// The item is simply the row index; rows read their data straight from
				// StreamData.ivPlayNodes.
				return position;
			}
			
			@Override
			public int getCount() {
				return StreamData.ivPlayNodes.size();
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call; convertView is not reused.
				View view=getLayoutInflater().inflate(R.layout.ivview_domain_item, null);
				ImageView hadadd=(ImageView)view.findViewById(R.id.hadadd);
				if(visiable[position]==0){
					hadadd.setVisibility(View.GONE);
				}else{
					hadadd.setVisibility(View.VISIBLE);
				}
				TextView name=(TextView)view.findViewById(R.id.domainName);
				TextView userName=(TextView)view.findViewById(R.id.item_userName);
				TextView port=(TextView)view.findViewById(R.id.item_port);
				TextView password=(TextView)view.findViewById(R.id.item_password);
				TextView type=(TextView)view.findViewById(R.id.item_type);
				//将数据放到UI上
				name.setText(StreamData.ivPlayNodes.get(position).getNodeName());
				name.getPaint().setFakeBoldText(true);
				userName.setText(StreamData.ivPlayNodes.get(position).getUserName());
				port.setText(String.valueOf(StreamData.ivPlayNodes.get(position).getPort()));
				// The password is never shown, only a fixed mask.
				password.setText("******");
				// The device type label comes from the node's maxChannel value through getType.
				type.setText(getType(StreamData.ivPlayNodes.get(position).getMaxChannel()));
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// tem ends as 0 or 1, since the loop stops at the first match.
				int tem=0;
				for(int i=0;i<StreamData.nodeList.size();i++){
					System.out.println(StreamData.nodeList.get(i).getAffiliation().equals(StreamData.ivPlayNodes.get(position).getAffiliation())+"&&"+StreamData.nodeList.get(i).getAddress().equals(StreamData.ivPlayNodes.get(position).getAddress())+"&&"+StreamData.nodeList.get(i).getAffiliation()+"&&"+StreamData.ivPlayNodes.get(position).getAffiliation());
					// Only affiliation and address decide a duplicate; name, port and user name
					// are not compared.
					if(StreamData.nodeList.get(i).getAffiliation().equals(StreamData.ivPlayNodes.get(position).getAffiliation())
							&&StreamData.nodeList.get(i).getAddress().equals(StreamData.ivPlayNodes.get(position).getAddress())){
						tem++;
						break;
					}
				}
				if(tem==0){
					//进行添加操作
					PlayNode record = new PlayNode(StreamData.ivPlayNodes.get(position).getNodeName(),StreamData.ivPlayNodes.get(position).getAddress(), StreamData.ivPlayNodes.get(position).getPort(),
							StreamData.ivPlayNodes.get(position).getUserName(), StreamData.ivPlayNodes.get(position).getPasswrod(), StreamData.ivPlayNodes.get(position).getAffiliation());
					StreamData.nodeList.add(record);
					// The whole nodeList is written out again after each addition.
					SaveRecord.saveRecordXml(StreamData.DeviceXmlname, StreamData.nodeList);
					new AlertDialog.Builder(IvViewDeviceListActivity.this)
					.setTitle(R.string.ivview_finish)
					.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							IvViewDeviceListActivity.this.finish();
						}
					})
					.setNegativeButton(R.string.ivview_continue, null)
					.show();
				}else{
					
					Toast.makeText(IvViewDeviceListActivity.this, R.string.ivview_had, Toast.LENGTH_SHORT).show();
					// The row's flag is set and the list redrawn so its icon appears.
					visiable[position]=1;
					adapter.notifyDataSetChanged();
					
				}
				
			}
		});
	
	}
	/**
	 * 将设备类型进行转换
	 * 
	 * @param i
	 */
	public String getType(int i) {

		// Codes 1 to 5 map to device type names; any other value returns the unknown-type text.
		if (i == 1) {
			return "DVR";
		} else if (i == 2) {
			return "ATM DVR";
		} else if (i == 3) {
			return "DVS";
		} else if (i == 4) {
			return "IPC";
		} else if (i == 5) {
			return "NVR";
		} else {
			return "未知类型";
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; other ids are ignored.
		switch(v.getId()){
		case R.id.ivback:
			this.finish();
			break;
		}
		
	}
}
