/*
 * Form screen that either creates a new PlayNode or edits an existing one, then writes the whole
 * node list to storage. onCreate reads the isEdit flag from the launching intent. In edit mode it
 * fills the fields from the serialized node and remembers that node's position. It also copies
 * StreamData.nodeList into a working list, which Save validates, changes, assigns back to
 * StreamData.nodeList and writes with SaveRecord.saveRecordXml. The confirm button shows a success
 * toast and closes the screen only when that write returns true.
 */
package com.BravoZo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.BravoZo.entity.PlayNode;
import com.BravoZo.entity.Show;
import com.BravoZo.entity.StreamData;
import com.BravoZo.utils.SaveRecord;

import java.util.ArrayList;
import java.util.List;

public class AcAddNode extends Activity {
	private EditText inAddress,inPort,inUser,inPass,inName;
	private boolean isEdit;
	/**
	 * Index in list that an edited node replaces; it comes from the "position" extra and defaults
	 * to 0.
	 */
	private int editPosition;
	PlayNode node;
	/**
	 * Working copy of StreamData.nodeList; once Save assigns it back, both names refer to this
	 * same list.
	 */
	List<PlayNode> list;
	TextView tvTitle;
	Context con;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_node);
		con = this;
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		inAddress = (EditText) findViewById(R.id.address);
		inPort = (EditText) findViewById(R.id.port);
		inUser = (EditText) findViewById(R.id.userid);
		inPass = (EditText) findViewById(R.id.password);
		inName = (EditText) findViewById(R.id.name);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		if(isEdit){
			// Edit mode expects a serializable "node" extra; Save later changes this same object
			// through its setters.
			node = (PlayNode)getIntent().getSerializableExtra("node");
			editPosition = getIntent().getIntExtra("position", 0);
			inAddress.setText(node.getAddress());
			inPort.setText(String.valueOf(node.getPort()));
			inUser.setText(node.getUserName());
			inPass.setText(node.getPasswrod());
			inName.setText(node.getNodeName());
			tvTitle.setText(R.string.edit);
		}
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		findViewById(R.id.btnsure).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(Save()){
					Show.toast(con,R.string.save_success);
					finish();
				}else{
					Show.toast(con,R.string.add_fail);
				}
			}});
		// Because this is a new ArrayList, adding to it leaves StreamData.nodeList untouched until
		// Save assigns the list back.
		list= new ArrayList<PlayNode>();
		list.addAll(StreamData.nodeList);
	}

	/**
	 * Returns true only when every field check passes and the XML write succeeds; a failed check
	 * focuses the field at fault and returns false without writing anything.
	 */
	private boolean Save() {
		String Address,mPort,mUserID,mPassword,mShowName;
		boolean flag = false;
		// Address and port are trimmed, but user, password and name keep their spaces; the name is
		// trimmed only for the emptiness test.
		Address = inAddress.getText().toString().trim();
		mUserID = inUser.getText().toString();
		mPassword = inPass.getText().toString();
		mShowName = inName.getText().toString();
		mPort = inPort.getText().toString().trim();

		// Checks run in the order name, address, port, and only the first empty field is reported.
		if (mShowName.trim().length() == 0) {
			inName.requestFocus();
			Show.toast(con,R.string.username_erro);
		}else if (Address.trim().length() == 0){
		    inAddress.requestFocus();
		    Show.toast(con,R.string.input_not_empty_address);
		}else if (mPort.length() == 0) {
			inPort.requestFocus();
			inPort.setError("");
		} else {
			if(!isEdit){
				// In add mode the new name is compared exactly with each existing name, so "Cam"
				// and "Cam " count as different; edits skip this check.
				for (int i = 0; i < list.size(); i++) {
					PlayNode tmprecord = list.get(i);
					if (tmprecord.getNodeName().equals(mShowName)) {
						inName.requestFocus();
						Show.toast(con,R.string.name_repeat);
						return flag;
					}
				}
				node =new PlayNode(mShowName, Address, Integer.parseInt(mPort), mUserID, mPassword);
				list.add(node);
				StreamData.nodeList =list;
			}else{
				node.setNodeName(mShowName);
				node.setAddress(Address);
				node.setPort(Integer.parseInt(mPort));
				node.setUserName(mUserID);
				node.setPasswrod(mPassword);
				// The edited object goes into whatever entry sits at editPosition, so the caller's
				// position must match this list's order.
				list.set(editPosition, node);
				StreamData.nodeList =list;
			}
			// The return value is the write result; StreamData.nodeList has already been replaced
			// even when the write fails.
			flag = SaveRecord.saveRecordXml(StreamData.DeviceXmlname, list);
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here still lets the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
