/*
 * Shows the saved node list taken from StreamData.nodeList and lets the user pick a node for
 * playback, either by starting AcMain or by returning the chosen position to the caller when
 * opened from playback. In edit mode, a toolbar button stores an action in state, and the next
 * list click applies that action: delete, toggle favorite, or edit in AcAddNode. A login popup
 * starts a worker thread that fetches a random value, builds an MD5 token from it and the
 * password, requests the account's devices as XML, and parses them into StreamData.ivPlayNodes.
 * The worker reports each outcome to ivHandler by message code, and the handler updates the UI on
 * the main thread.
 */
package com.BravoZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZo.adapter.NodeAdapter;
import com.BravoZo.entity.PlayNode;
import com.BravoZo.entity.Show;
import com.BravoZo.entity.StreamData;
import com.BravoZo.utils.MMAlert;
import com.BravoZo.utils.ReadRecord;
import com.BravoZo.utils.SaveRecord;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click listener for the back and edit buttons and for the add dialog's buttons, and
 * as the item click listener for the list.
 */
public class AcLiveList extends Activity implements android.view.View.OnClickListener ,AdapterView.OnItemClickListener{
	ListView listView;
	NodeAdapter adapter;
	
	Context con;
	View layoutMenu;
	ImageButton menu_add,menu_iVview,menu_delete;
	//标志监听器的状态，是删除，是添加还是编辑
	int state = -1;
	//标志正在处于编辑状态
	boolean isEdit = false;
	Dialog dialog;
	/**
	 * Holds a copy of StreamData.nodeList made in onResume, so removals from it do not touch the
	 * shared list by themselves; the objects inside are the same PlayNode instances.
	 */
	List<PlayNode> list;
	private Button edit;
	
	/**
	 * 是否是从播放界面加载数据
	 */
	boolean isFromLive ;
	
	
	/** 易点通 */
	private ProgressDialog dlgBusy;
	/**
	 * Built on first use in showLoginPop and reused afterwards.
	 */
	private PopupWindow loginPop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_live_list);
		con = this;
		
		// Decides whether back and item clicks return to the calling screen or open AcMenu and
		// AcMain.
		isFromLive = getIntent().getBooleanExtra("isFromLive", false);
		
		dlgBusy = new ProgressDialog(con);
		// The busy dialog cannot be dismissed by the user; only ivHandler dismisses it when the
		// worker reports a final result.
		dlgBusy.setCancelable(false);
		dlgBusy.setMessage(getString(R.string.wait_list));
		findViewById(R.id.btnBack).setOnClickListener(this);
		
		edit = (Button) findViewById(R.id.btnEdit);
		edit.setOnClickListener(this);

		// One listener serves all three toolbar buttons and tells them apart by view id.
		MenuListener menuListenernew = new MenuListener();
		
		menu_add = (ImageButton)findViewById(R.id.menu_add);
		menu_add.setOnClickListener(menuListenernew);
		
		menu_iVview = (ImageButton)findViewById(R.id.menu_iVview);
		menu_iVview.setOnClickListener(menuListenernew);
		
		menu_delete = (ImageButton)findViewById(R.id.menu_delete);
		menu_delete.setOnClickListener(menuListenernew);
		
		layoutMenu = findViewById(R.id.layout_menu);
		listView = (ListView)findViewById(R.id.lvNode);
		
		// When opened from playback the list is only for picking, so edit mode cannot be entered.
		if(isFromLive)
		{
			edit.setVisibility(View.GONE);
		}
		
		// 0 matches none of the three button ids, so selectBG falls to its last branch and clears
		// every highlight.
		selectBG(0);
	}
	@Override
	protected void onResume() {
		// The copy is rebuilt on every resume, so nodes added or edited in AcAddNode appear when
		// the user comes back.
		list = new ArrayList<PlayNode>();
		if (StreamData.nodeList != null&& StreamData.nodeList.size() > 0) {
			list.addAll(StreamData.nodeList);
		}
		adapter = new NodeAdapter(list, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		super.onResume();
	}
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btnBack:
			if(isFromLive)
			{
				finish();
			}else 
			{
				startActivity(new Intent(con,AcMenu.class));
				finish();
			}
			break;
		case R.id.btnEdit:
			if(!isEdit)
			{
				isEdit = true;
				edit.setText(R.string.finish);
				layoutMenu.setVisibility(View.VISIBLE);
			}else 
			{
				isEdit = false;
				edit.setText(R.string.edit);
				layoutMenu.setVisibility(View.GONE);
			}
			break;
		// The add and yidiantong ids belong to the dialog from MMAlert.showAlert, which receives
		// this activity as listener, so dialog has already been set by the toolbar add button.
		case R.id.add://添加直播地址
			//跳转到添加直播地址页面
			Intent intent = new Intent(this,AcAddNode.class);
			startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.yidiantong:
			//显示易点通登录窗口
			showLoginPop();
			dialog.dismiss();
			break;
			
		}
	}
	void selectBG(int state)
	{
		// The parameter hides the state field; it is a view id, and any id other than the three
		// buttons clears all backgrounds.
		if(state == R.id.menu_add)
		{
			menu_add.setBackgroundResource(R.drawable.toolbox_gray_background);
			menu_iVview.setBackgroundDrawable(null);
			menu_delete.setBackgroundDrawable(null);
		}else if(state == R.id.menu_iVview)
		{
			menu_add.setBackgroundDrawable(null);
			menu_iVview.setBackgroundResource(R.drawable.toolbox_gray_background);
			menu_delete.setBackgroundDrawable(null);
		}else if(state == R.id.menu_delete)
		{
			menu_add.setBackgroundDrawable(null);
			menu_iVview.setBackgroundDrawable(null);
			menu_delete.setBackgroundResource(R.drawable.toolbox_gray_background);
		}else
		{
			menu_add.setBackgroundDrawable(null);
			menu_iVview.setBackgroundDrawable(null);
			menu_delete.setBackgroundDrawable(null);
		}
	}
	/**
	 * The add button opens the add dialog at once, while the other two only set state, which
	 * editClick uses on the next item click and then resets to -1.
	 */
	class MenuListener implements android.view.View.OnClickListener{
		public void onClick(View v) {
			selectBG(v.getId());
			switch(v.getId())
			{
			case R.id.menu_add:
				dialog = MMAlert.showAlert(AcLiveList.this, AcLiveList.this);
				break;
			case R.id.menu_iVview:
				state = 0;
				break;
			case R.id.menu_delete:
				state = 1;
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route as the back button, and super.onKeyDown still runs
		// afterwards.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(isFromLive)
			{
				finish();
			}else 
			{
				startActivity(new Intent(con,AcMenu.class));
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// In edit mode the click goes to editClick whatever isFromLive is.
		if(isEdit){//状态为编辑时的点击
			this.editClick(position);			
		}else if(!isFromLive){//点击列表中的节点跳转到播放界面，将该节点数据带过去
			// Started from the menu, the chosen position is passed to a new AcMain and this screen
			// closes.
			Intent it = new Intent(this, AcMain.class);
			it.putExtra("position", position);	
			startActivity(it);
			finish();
		}else
		{
			//从播放界面跳转进来的
			Intent it = new Intent(this, AcMain.class);
			it.putExtra("position", position);	
			// Started from playback, the position goes back as the result and the caller decides
			// what to do with it.
			setResult(RESULT_OK, it);
			finish();
		}		
	}
	/**
	 * 编辑状态下的操作：删除、设置视频直播首选、编辑
	 * @param position : 客户点击的列表索引
	 */
	public void editClick(final int position){
		if(state == 1)//删除
		{
			new AlertDialog.Builder(con).setTitle(R.string.delete).setMessage(getString(R.string.delete_message)).setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//进行删除操作
					PlayNode removed = list.remove(position);
					if (SaveRecord.saveRecordXml(StreamData.DeviceXmlname,
							  list)) {
						Show.toast(AcLiveList.this, R.string.delete_success);
						adapter = new NodeAdapter(list, AcLiveList.this);
						listView.setAdapter(adapter);	
						// Because list is a separate copy, the same index must also be removed
						// from the shared StreamData.nodeList to keep the two aligned.
						StreamData.nodeList.remove(position);
					}else{
						list.add(position, removed);
						Show.toast(AcLiveList.this, R.string.delete_device_fail);
					}
				}}).setNegativeButton(R.string.negative, null).show();
			 
		}
		else if(state == 0){//设置为视频直播首选:
			// The node object is shared with StreamData.nodeList, so toggling it here also changes
			// the shared list before saving.
			if(list.get(position).isFavorite()){
				list.get(position).setFavorite(false);
			}else{
				list.get(position).setFavorite(true);
			}
			
			if(SaveRecord.saveRecordXml(StreamData.DeviceXmlname, list )){
				Show.toast(this, R.string.set_ok);				
				// After a successful save, app data and the node list are reloaded from the saved
				// file, and list is refilled from it so both show the stored order.
				StreamData.InitAppData(con);
				StreamData.nodeList = ReadRecord.readRecord(StreamData.DeviceXmlname);
				list.clear();
				list.addAll(StreamData.nodeList);
				adapter = new NodeAdapter(list, AcLiveList.this);
				listView.setAdapter(adapter);
			}
			else{
				Show.toast(this, R.string.set_fail);
			}
			
		}
		else if(state == -1){//编辑该条目
			// With no toolbar action chosen, an edit click opens AcAddNode in edit mode with the
			// node and its index.
			Intent it = new Intent(con,AcAddNode.class);
			it.putExtra("isEdit", true);
			it.putExtra("node", list.get(position));
			it.putExtra("position", position);
			startActivity(it);			
		}
		// Each toolbar choice applies to one click only; afterwards the next click edits again and
		// the highlight is cleared.
		state = -1;
		selectBG(0);
	}
	/**易点通 开始**/
	
	public void showLoginPop()
	{
		if(loginPop == null)
		{
			View view = getLayoutInflater().inflate(R.layout.ivview_login, null);
			TextView textView1 = (TextView) view.findViewById(R.id.t1);
			TextView textView2 = (TextView) view.findViewById(R.id.t2);
			textView1.getPaint().setFakeBoldText(true);
			textView2.getPaint().setFakeBoldText(true);
			final EditText name = (EditText) view.findViewById(R.id.iv_name);
			final EditText password = (EditText) view.findViewById(R.id.iv_password);
			Button login = (Button) view.findViewById(R.id.iv_login);
			Button cancel = (Button) view.findViewById(R.id.iv_cancel);
			
			login.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Blank fields after trimming stop the login with a toast, and no request is
					// sent.
					if("".equals(name.getText().toString().trim())||"".equals(password.getText().toString().trim()))
					{
						Toast.makeText(con, R.string.ivview_notnull, 300).show();
						return ;
					}
					dlgBusy.setTitle(R.string.ivview_getRandom);
					dlgBusy.show();
					// The trimmed values are read before dismiss, because the dismiss listener
					// below empties both fields.
					getIVviewDevice(name.getText().toString().trim(),password.getText().toString().trim());
					loginPop.dismiss() ;
					
					
				}
			});
			
			cancel.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					loginPop.dismiss() ;
				}
			});
			
			//要为popWindow设置一个背景才有效
			loginPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
	        loginPop.setBackgroundDrawable(new BitmapDrawable());
			// The popup is centered over the list view.
			loginPop.showAtLocation(listView, Gravity.CENTER, 0, 0);//显示位置
			loginPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Clearing on dismiss means a reopened popup starts empty, on both cancel and
					// login.
					name.setText("") ;
					password.setText("") ;
				}
			});
		}
		else
		{
			loginPop.showAtLocation(listView, Gravity.CENTER, 0, 0);
		}
	}
	
	
	/**
	 * Created during activity construction, so it runs on the main thread and the worker can use
	 * it to touch the UI. Codes: 1 success opens the device list for result 257, 2 device request
	 * or parse failure, 3 random value fetched (only retitles the busy dialog), 4 random value
	 * failed, 5 shows the server's error text from obj.
	 */
	public Handler ivHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) 
			{
			case 1:
				Toast.makeText(con, R.string.yidiantongSuccess, 300).show() ;
				Intent intent = new Intent(con,IvViewDeviceListActivity.class);
				// 257 is the request code that onActivityResult checks to reload the list.
				startActivityForResult(intent, 257);
				dlgBusy.dismiss();
				break;
			case 2:
				Toast.makeText(con,R.string.ivview_deviceFail, 300).show() ;
				dlgBusy.dismiss();
				break;
			case 3:
				dlgBusy.setTitle(R.string.ivview_getdeviceMessage);
				break;
			case 4:
				dlgBusy.dismiss();
				Toast.makeText(con, R.string.ivview_randomFail, 300).show();
				break;
			case 5:
				Toast.makeText(con,  (String) msg.obj, 300).show();
				dlgBusy.dismiss();
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded for any result code. Here list points at StreamData.nodeList itself
		// rather than a copy.
		if(requestCode == 257)
		{
			if(adapter != null)
			{
				list = StreamData.nodeList;
				adapter = new NodeAdapter(list, AcLiveList.this);
				listView.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * Tries up to three times, each time with a new client and 10 second timeouts. A 200 reply is
	 * split on ':' and the second piece is returned in lower case, so a body like key:AbC gives
	 * abc. A non-200 reply, a reply without ':' or an exception moves on to the next try, and
	 * after three failures the method returns "".
	 */
	public String getRandomNumber()
	{
		String url = "http://www.dvr-service.example:10086/?act=getrand" ;
		
		for(int i=0;i<3;i++)
		{
			HttpGet httpRequest = new HttpGet(url);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				//设置连接超时时间
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10*1000);
				//设置请求超时时间
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10*1000);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				
				if (httpResponse.getStatusLine().getStatusCode() == 200)
				{
				 String strResult = EntityUtils.toString(httpResponse.getEntity());
				 System.out.println(strResult+"获取用户信息");
				 String[] tem = strResult.split(":");
				 if(tem.length>1)
				 {
					 return tem[1].toLowerCase();
				 }else
				 {
					 continue ;
				 }
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				continue ;
			} catch (IOException e) {
				e.printStackTrace();
				continue ;
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				continue ;
			}
			finally {
				// Runs on every path, including the early return, so each try's connections are
				// closed.
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		return "";
	}
	
	//URL查询参数编码
	private static String encodeParam(String value)
	{
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * The network work runs on a new thread, and results go to the UI only through ivHandler
	 * codes.
	 */
	public void getIVviewDevice(final String name,final String password)
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare() ;
				// An empty random value means all three tries failed, which leads to code 4 below.
				String random = getRandomNumber() ;
				if(!"".equals(random))
				{
					ivHandler.sendEmptyMessage(3);
					//如果随机数获取成功，开始对密码进行md5加密
					String token =  getMD5(password.getBytes())+random;//md5加密后的密码 加上 从网络上抓取的随机数
					token = getMD5(token.getBytes()) ;
					String url = "http://www.dvr-service.example:10086/?act=getuserdevice&AuthCode="+token+"&IEType=hanbangdevice&UserName="+encodeParam(name);

					HttpGet httpRequest = new HttpGet(url);
					HttpClient httpClient = new DefaultHttpClient();
			        try {
						//设置连接超时时间
						httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10*1000);
						//设置请求超时时间
						httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10*1000);
						HttpResponse httpResponse = httpClient.execute(httpRequest);
				        if (httpResponse.getStatusLine().getStatusCode() == 200)
				        {
				         String strResult = EntityUtils.toString(httpResponse.getEntity());
				         System.out.println("获取用户下的设备");
				         //如果能够获得该账号下的设备
				         ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(strResult.getBytes());
				         XmlPullParser parser = Xml.newPullParser();
				         // Earlier results are cleared before parsing, so a failed parse leaves
				         // the list empty.
				         StreamData.ivPlayNodes.clear() ;
				         try 
				         {
				        	 PlayNode playNode = null ;
				        	 String errorMessage="" ; //获取的错误信息
							parser.setInput(tInputStringStream, "UTF-8");
							int event_type = parser.getEventType();
							// Walks the pull events until END_DOCUMENT. A device tag opens a new
							// node tagged with the login name, child tags fill it only while a
							// node is open, and ErrorMessage is read only outside a device.
							while (true)
							{
								if (event_type == XmlPullParser.START_DOCUMENT) 
								{ // 文档开始

								} 
								else if (event_type == XmlPullParser.START_TAG) 
								{ // 开始标签
									if (parser.getName().equalsIgnoreCase("device"))
							        {
							        	playNode = new PlayNode();
							        	playNode.setAffiliation(name);
							        }
									else if(playNode !=null)
									{
										if(parser.getName().equalsIgnoreCase("type"))
										{
											String tem =parser.nextText();
											// An empty type gives 0 channels. Non-numeric text
											// throws NumberFormatException, which the outer catch
											// turns into code 2.
											if("".equals(tem))
											{
												
												playNode.setMaxChannel(0);
											}else
											{
												playNode.setMaxChannel(Integer.parseInt(tem));
											}
										}else if(parser.getName().equalsIgnoreCase("name"))
										{
											playNode.setNodeName(parser.nextText());
										}else if(parser.getName().equalsIgnoreCase("account"))
										{
											playNode.setUserName(parser.nextText());
										}else if(parser.getName().equalsIgnoreCase("pwd"))
										{
											playNode.setPasswrod(parser.nextText());
										}else if(parser.getName().equalsIgnoreCase("appport"))
										{
											String tem =parser.nextText();
											if("".equals(tem))
											{
												// An empty appport falls back to port 8101.
												playNode.setPort(8101);
											}else
											{
												playNode.setPort(Integer.parseInt(tem));
											}
										}else if(parser.getName().equalsIgnoreCase("domain"))
										{
											playNode.setAddress(parser.nextText());
										}
									}else if(parser.getName().equalsIgnoreCase("ErrorMessage"))
									{
										errorMessage = parser.nextText() ;
									}
									
								} 
								else if (event_type == XmlPullParser.END_TAG) 
								{ // 结束标签
									if (parser.getName().equalsIgnoreCase("device") && playNode!=null)
							        {
										// A device whose address equals "" is dropped, and the
										// node is closed either way so stray tags that follow are
										// ignored.
										if(!"".equals(playNode.getAddress()))//返回的数据 可能存在空的
										{
											StreamData.ivPlayNodes.add(playNode);
										}
										playNode = null ;
							        }
								}
								if (event_type == XmlPullParser.END_DOCUMENT)
								{
									break;
								}
								event_type = parser.next();
							}
							
							tInputStringStream.close();
							
							// Both a non-empty result and an empty result with no error text send
							// code 1. Only an empty result with error text sends code 5 with that
							// text.
							if(StreamData.ivPlayNodes.size()>0)
							{
								Message msgMessage = ivHandler.obtainMessage();
								msgMessage.what = 1 ;
								ivHandler.sendMessage(msgMessage);
								
								
								
							}
							else
							{
								if("".equals(errorMessage))
								{
									ivHandler.sendEmptyMessage(1);
								}else
								{
									Message msgMessage = ivHandler.obtainMessage();
									msgMessage.what = 5 ;
									msgMessage.obj = errorMessage ;
									ivHandler.sendMessage(msgMessage);
								}
								
							}
							
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							ivHandler.sendEmptyMessage(2);
						} 
				         catch (IOException e) {
							e.printStackTrace();
							ivHandler.sendEmptyMessage(2);
						}
				         
				         
				          
				        }
				       else
				       {
				    	   // A non-200 status on the device request is treated like a parse
				    	   // failure (code 2).
				    	   Message msgMessage = ivHandler.obtainMessage();
							msgMessage.what = 2 ;
							ivHandler.sendMessage(msgMessage);
				    	   System.out.println("fuck") ;
				       }
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						 System.out.println("fuck1") ;
						 ivHandler.sendEmptyMessage(2);
					} catch (IOException e) {
						e.printStackTrace();
						 System.out.println("fuck2") ;
						 ivHandler.sendEmptyMessage(2);
					}
					catch (NumberFormatException e) {
						e.printStackTrace();
						 System.out.println("fuck3") ;
						 ivHandler.sendEmptyMessage(2);
					}
					finally {
						httpClient.getConnectionManager().shutdown();
					}
			       
				}else
				{
					// Sent when no random value could be fetched, so no device request is made.
					ivHandler.sendEmptyMessage(4);
				}
				
			}
		}).start();
	}
	
	/**
	 * Returns the 32-character lower-case hex MD5 of source, or null if MD5 is not available.
	 */
	public String getMD5(byte[] source) 
	{
		
		String s = null;
		//用来将字节转换成 16 进制表示的字符 
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a','b','c','d','e','f' };   
		try
		{
			MessageDigest md = MessageDigest.getInstance( "MD5" );
			md.update( source );
			// MD5 的计算结果是一个 128 位的长整数，，字节表示就是 16 个字节。
			byte tmp[] = md.digest(); 
			// 每个字节用 16 进制表示的话，使用两个字符，所以表示成 16 进制需要 32 个字符
			char str[] = new char[16 * 2];   
			// 表示转换结果中对应的字符位置
			int k = 0;
			// The & 0xf after >>> 4 is needed because the byte is sign-extended to int. For
			// example, 0xAB is -85, and >>> 4 leaves high one-bits, but masking keeps 0xa, which
			// gives 'a' and then 'b'.
			for (int i = 0; i < 16; i++) 
			{  
			 //从第一个字节开始，对 MD5 的每一个字节转换成 16 进制字符的转换
			 byte byte0 = tmp[i];  
			 // 取字节中高 4 位的数字转换
			 str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			 // 取字节中低 4 位的数字转换
			 str[k++] = hexDigits[byte0 & 0xf];  
			}
			//换后的结果转换为字符串
			s = new String( str );
		}catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}

		return s;
		
	}
	/**易点通 结束**/
}
