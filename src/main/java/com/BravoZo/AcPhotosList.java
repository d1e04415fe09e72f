/*
 * Lists the jpeg files in the configured image folder as a grid, fills in their thumbnails in the
 * background, and lets the user tick files and delete them. onCreate shows a busy dialog and
 * starts LoadDataThread, which fills the static data list off the main thread and posts INIT_LIST
 * or CREATE_FAILE to MyHandler. The handler builds the ImageAdapter over data, binds the grid and
 * starts ImageLoadTask. A second press of Edit copies the adapter's ticks into data and runs
 * ImageDeleteTask, which removes the files and reloads the list.
 */
package com.BravoZo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZo.adapter.ImageAdapter;
import com.BravoZo.entity.MediaListItem;
import com.BravoZo.utils.Config;
import com.BravoZo.utils.LocalFile;
import com.BravoZo.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AcPhotosList extends Activity {

	/**
	 * 保存Media items的集合
	 */
	public static List<MediaListItem> data = null;
	private GridView list;
	private TextView tvTitle;
	private Button btnBack;
	private Button btnEdit;
	private ImageAdapter adapter;
	private ProgressDialog dlgBusy;
	private Handler handler;
	/**
	 * Message codes that LoadDataThread sends to MyHandler; handleMessage tells load success from
	 * folder failure by these values.
	 */
	private final int INIT_LIST = 8888;
	private final int CREATE_FAILE = 8889;
	private boolean isEdit = false;
	public View lay_chooseAll;
	public CheckBox chooseAll;
	/**
	 * Screen size in pixels, read in onCreate and handed to every ImageAdapter this screen builds.
	 */
	private int wigth = 0;
	private int height = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_photos_list);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		wigth = dm.widthPixels;
		height = dm.heightPixels;
		// A fresh empty list on each create, so items from an earlier instance are dropped before
		// the load thread adds to it.
		data = new ArrayList<MediaListItem>();
		handler = new MyHandler();
		lay_chooseAll = findViewById(R.id.layout_choose_all);
		chooseAll = (CheckBox) findViewById(R.id.choose_all);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.main_category_image);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new OnClick());
		chooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				adapter.setAllSelected(isChecked);
			}
		});
		if (dlgBusy == null) {
			dlgBusy = new ProgressDialog(this);
			// Not cancelable, so the grid cannot be used before MyHandler has set adapter and
			// dismissed the dialog.
			dlgBusy.setCancelable(false);
			dlgBusy.setTitle(getString(R.string.loading_list));
			dlgBusy.setMessage(getString(R.string.wait_list));
		}
		dlgBusy.show();
		new LoadDataThread().start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen, for example from the image viewer, starts outside edit mode
		// with the choose-all row hidden.
		isEdit = false;
		if (adapter != null) {
			adapter.setEdit(isEdit);
		}
		setEditState(isEdit);
	}

	void setEditState(boolean isShow) {
		if (isShow) {
			btnEdit.setText(getString(R.string.delete));
			lay_chooseAll.setVisibility(View.VISIBLE);
		} else {
			lay_chooseAll.setVisibility(View.GONE);
			btnEdit.setText(getString(R.string.edit));
		}

	}

	public class OnClick implements View.OnClickListener {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btnBack:
				GoBack();
				break;
			case R.id.btnEdit:
				if (isEdit) {
					isEdit = false;
					lay_chooseAll.setVisibility(View.GONE);
					btnEdit.setText(getString(R.string.edit));
					boolean isselected = false;
					// Index i of adapter.isSelected is taken to match index i of data; the flags
					// are copied so ImageDeleteTask can read them from data.
					for (int i = 0; i < adapter.isSelected.length; i++) {
						Log.w("isSelected", i + "isSelected:"
								+ adapter.isSelected[i]);
						data.get(i).isSelected = adapter.isSelected[i];
						if (adapter.isSelected[i]) {
							isselected = true;
						}

					}
					// Deleting starts only if at least one item is ticked; either way edit mode
					// ends at the adapter.setEdit call below.
					if (isselected) {
						new ImageDeleteTask().execute();
					} else {
						Toast.makeText(AcPhotosList.this, R.string.tips_select,
								Toast.LENGTH_SHORT).show();
					}

				} else {
					isEdit = true;
					btnEdit.setText(getString(R.string.delete));
					lay_chooseAll.setVisibility(View.VISIBLE);

				}
				adapter.setEdit(isEdit);
				break;
			default:
				break;
			}
		}
	}

	public void GoBack() {
		// In edit mode Back only leaves edit mode; a second Back opens AcMenu and finishes this
		// screen.
		if (isEdit) {
			isEdit = false;
			adapter.setEdit(isEdit);
			btnEdit.setText(getString(R.string.edit));
			lay_chooseAll.setVisibility(View.GONE);
		} else {

			Intent intent = new Intent(this, AcMenu.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Reads the disk off the main thread; its results reach the UI only through messages to
	 * handler.
	 */
	class LoadDataThread extends Thread {
		public void run() {
			LoadMediaData();
		}

	}

	/**
	 * 打开图片文件
	 * 
	 * @param fileName
	 *            文件路径
	 */
	public void OpenImage(String fileName) {
		System.out.println("文件名：" +fileName);
		Intent it = new Intent(Intent.ACTION_VIEW);
		File f = new File(fileName);
		Uri uri = Uri.fromFile(f);
		it.setDataAndType(uri, "image/*");
		startActivity(it);
	}

	class OnItemClick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The viewer is given only the grid position, not the file path.
			Intent it =new Intent(AcPhotosList.this,ImageViewerActivity.class);
			it.putExtra("position", position);
			startActivity(it);
		}
	}

	/**
	 * 添加图片到data列表中
	 */
	public void AddPicture(Bitmap bmp, String fileName, String des) {
		// Items start with a null bitmap; ImageLoadTask sets bmp later.
		MediaListItem item = new MediaListItem();
		item.bmp = bmp;
		item.fileName = fileName;
		item.description = des;
		data.add(item);
	}

	/**
	 * 加载本地媒体文件名称、文件路径、图片信息
	 * 获取/sdcard/snapshot图片集合
	 */
	public void LoadMediaData() {
		// The file list is read only when CreateDirectory reports the folder usable; otherwise the
		// handler shows an error toast.
		if (LocalFile.CreateDirectory(Config.IMAGE_DIR)) {
			List<String> files = LocalFile.GetMatchExtFiles(Config.IMAGE_DIR,
					"jpeg");
			for (int i = 0; i < files.size(); i++) {
				String fileName = files.get(i);
				// Keeps the text after the last slash, so "/x/y/a.jpeg" gives "a.jpeg"; with no
				// slash lastIndexOf returns -1 and the whole path is kept.
				String name = fileName.substring(fileName.lastIndexOf("/") + 1);
				// 缩略图由ImageLoadTask在后台加载
				AddPicture(null, fileName, name);
			}
			Message msg = Message.obtain();
			msg.what = INIT_LIST;
				handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(CREATE_FAILE);
		}
	}

	/**
	 * 根据文件路径，获取列表中项
	 * 
	 * @param fileName 文件路径
	 * @return 匹配的项，找不到时为null
	 */
	public MediaListItem GetItemByName(String fileName) {
		// Linear search, case-insensitive on the full path; the first match wins.
		for (int i = 0; i < data.size(); i++) {
			MediaListItem item = data.get(i);
			if (item.fileName.equalsIgnoreCase(fileName))
				return item;
		}
		return null;
	}

	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			if (msg.what == INIT_LIST) {
				 
				// A new adapter is built on every INIT_LIST, including the reload after a delete,
				// so the grid switches to the newly filled list.
				adapter = new ImageAdapter(AcPhotosList.this, data,wigth,height);
				if(data.size()==0){
					Toast.makeText(AcPhotosList.this, R.string.none_files, Toast.LENGTH_SHORT).show();
				}
				list = (GridView) findViewById(R.id.gridview);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClick());
				adapter.setEdit(isEdit);
				dlgBusy.dismiss(); 
				// Thumbnails are loaded only after the grid is bound, so the adapter exists when
				// onProgressUpdate calls it.
				ImageLoadTask task = new ImageLoadTask();
				task.execute();
				 
			} else if (msg.what == CREATE_FAILE) {
				// An adapter over the empty list, so Edit and Back still have one to work on.
				adapter = new ImageAdapter(AcPhotosList.this, data, wigth, height);
				Toast.makeText(AcPhotosList.this, "无法创建访问SD卡内容",
						Toast.LENGTH_SHORT).show();
				dlgBusy.dismiss();
			}
			super.handleMessage(msg);
		}
	}

	public class ImageLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			for (int i = 0; i < data.size(); i++) {
				MediaListItem item = data.get(i);
				// Each thumbnail is decoded at 50 by 50, and progress is published per item so the
				// grid redraws as each one arrives.
				item.bmp = Utility.GetThumbImage(item.fileName, 50, 50);
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			adapter.notifyDataSetChanged();
		}

	}

	public class ImageDeleteTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Only files are removed here; the list keeps its items until onPostExecute replaces it,
			// so the indexes stay valid while the loop runs.
			boolean deleted = true;
			for (int i = 0; i < data.size(); i++) {			 
				if (data.get(i).isSelected) {
					// &= rather than && so a failed delete does not stop the loop; later ticked
					// files are still tried.
					deleted &= delete(i);
				}
			}

			// Success only when every ticked file was removed.
			return deleted;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Toast.makeText(AcPhotosList.this, getString(result ? R.string.delete_success : R.string.exception_error), Toast.LENGTH_SHORT).show();
			// The reload thread fills a new list from disk; the grid keeps the old one until the
			// handler binds a new adapter to the new list.
			data = new ArrayList<MediaListItem>();
			LoadDataThread thread = new LoadDataThread();
			thread.start();
			super.onPostExecute(result);
		}

	}

	/**
	 * Returns File.delete's result, which is false when the file could not be removed.
	 */
	public boolean delete(int position) {
		System.out.println("调用了删除方法没有方法~~~~~~~~~~~~~");
		// position indexes the current data list, which must still be the one the ticks were
		// copied into.
		File file = new File(data.get(position).fileName);
		return file.delete();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bMy = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and never reaches the default handling.
			GoBack();
			bMy = true;
		} else
			bMy = super.onKeyDown(keyCode, event);
		return bMy;
	}

}
