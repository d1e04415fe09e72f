/*
 * Shows one photo from the shared AcPhotosList.data list, scaled to the screen width, with buttons
 * to step back or forward (wrapping at both ends), delete the file, show its name, or close. If a
 * static drawable was set through setDrawable before launch it is shown as is; otherwise a
 * background thread decodes the photo at position and posts it to the main-thread handler. The
 * handler sets the bitmap, obtains an Imagedeal that receives later touches, and updates the
 * "n/total" counter. Navigation and delete decode into map on the main thread, then send an empty
 * MESSAGE so the handler redraws from map. onDestroy clears the static drawable, stops deal and
 * recycles map.
 */
package com.BravoZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZo.entity.Imagedeal;
import com.BravoZo.entity.MediaListItem;
import com.BravoZo.utils.LocalFile;
import com.BravoZo.utils.Utility;

import java.util.List;

/**
 * @description 将图片显示至imageView中
 */
public class ImageViewerActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	/**
	 * Static, so it outlives this instance; when non-null, onCreate shows it instead of loading a
	 * file, and onDestroy resets it to null.
	 */
	private static Drawable drawable;
	/**
	 * Shared what code for both the loader's message, which carries a bitmap, and the empty redraw
	 * messages.
	 */
	private static int MESSAGE = 0;
	private ImageView img;
	private TextView pageNumber;// 翻页数
	private Button back, last, next, save, delete;
	/**
	 * Index into data of the photo on screen; last, next and delete change it, and the handler
	 * compares loader results against it.
	 */
	private int position;
	/**
	 * Current scaled bitmap; written by navigation and delete before they ask for a redraw, and
	 * recycled in onDestroy.
	 */
	private Bitmap map;
	private List<MediaListItem> data;
	private float screenWidth;
	private Toast toast;
	/**
	 * Stays null until the handler has shown a bitmap, which is why onTouch checks it.
	 */
	private Imagedeal deal;
	/**
	 * Handler created on the main thread, so handleMessage runs there and may touch the views; the
	 * loader thread only posts MESSAGE with the bitmap it decoded.
	 */
	private Handler handler = new Handler() {
		// A message without obj redraws whatever map already holds, so callers must store map
		// before sending.
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE) {
				if (msg.obj != null) {
					// The first load's bitmap, dropped when the viewer has moved on or is closing.
					if (msg.arg1 != position || isFinishing()) {
						return;
					}
					map = (Bitmap) msg.obj;
				}
				img.setImageBitmap(map);
				// A fresh Imagedeal is obtained on every redraw, replacing the previous one.
				deal = Imagedeal.getdeal(img);
				// The counter is 1-based, e.g. position 2 in a list of 10 shows "3/10".
				pageNumber.setText(new StringBuilder(position + 1 + "")
						.append("/").append(data.size()));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_viewer);
		// This is the same list object as AcPhotosList.data, so deletions here also remove entries
		// from that list.
		data = AcPhotosList.data;
		position = getIntent().getIntExtra("position", 0);
		img = (ImageView) findViewById(R.id.img);
		img.setOnTouchListener(this);
		pageNumber = (TextView) findViewById(R.id.number_photos);
		back = (Button) findViewById(R.id.btnBack);
		last = (Button) findViewById(R.id.last_photo);
		next = (Button) findViewById(R.id.next_photo);
		save = (Button) findViewById(R.id.save);
		delete = (Button) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		last.setOnClickListener(this);
		next.setOnClickListener(this);
		save.setOnClickListener(this);
		back.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		toast = Toast.makeText(this, getResources().getString(R.string.wait_list), Toast.LENGTH_SHORT);
		if (drawable != null) {
			img.setImageDrawable(drawable);
		} else {
			toast.show();
			new Thread() {
				@Override
				public void run() {
					// Decoded into a bitmap of its own, which the handler takes over as map.
					int at = position;
					Bitmap bmp = Utility.getBitmap(data.get(at).fileName);
					// Width is forced to the screen and height keeps the aspect ratio, e.g. screen
					// 480 and photo 1000x750 give (480/1000)*750 = 360, so 480x360.
					bmp = Bitmap.createScaledBitmap(bmp, (int) screenWidth,
							(int) ((screenWidth / bmp.getWidth()) * bmp
									.getHeight()), false);
					Log.i("map", bmp.getWidth() + ";" + bmp.getHeight());
					try {
						Thread.sleep(500);
						handler.obtainMessage(MESSAGE, at, 0, bmp).sendToTarget();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no image yet, a press restarts the wait toast; cancelling first lets it show again
		// while still visible.
		if (img.getDrawable() == null && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (toast != null) {
				toast.cancel();
			}
			toast.show();
		} else if(img.getDrawable()!=null){
			// deal is only created once a bitmap has been loaded
			if (v.getId() == R.id.img && deal != null) {
				deal.set(v, event);
			}
		}
		
		// Returning true consumes every event, so move and up events keep reaching this listener
		// and deal.
		return true;
	}

	public static Drawable getDrawable() {
		return drawable;
	}

	public static void setDrawable(Drawable drawable) {
	
		ImageViewerActivity.drawable = drawable;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cleared so the next viewer loads from file instead of reusing this drawable.
		drawable = null;
		if(deal!=null){
			deal.stop();
		}
		// The view is detached from the bitmap before map is recycled, so it does not draw a
		// recycled bitmap.
		img.setImageDrawable(null);
		if (map != null) {
			map.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.save:
			// Save only logs and toasts the file name of the current photo.
			Log.i("save_photo", data.get(position).getFileName());
			Toast.makeText(this, data.get(position).getFileName(),
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.last_photo:
			Log.i("last_photo", "last_photo");
			lastPhoto();
			break;
		case R.id.next_photo:
			nextPhoto();
			Log.i("next_photo", "next_photo");
			break;
		case R.id.delete:
			deletePhtos();
			break;
		default:
			break;
		}
	}

	public void save() {

	}

	public void lastPhoto() {
		// Wraps from the first photo to the last, e.g. size 5: 0 becomes 4.
		if (position != 0) {
			position--;
		} else {
			position = data.size() - 1;
		}
		// Decoding happens synchronously on the main thread, unlike the first load.
		map = Utility.getBitmap(data.get(position).fileName);
		map = Bitmap.createScaledBitmap(map, (int) screenWidth,
				(int) ((screenWidth / map.getWidth()) * map.getHeight()), false);
		handler.sendEmptyMessage(MESSAGE);
	}

	public void nextPhoto() {
		// Wraps from the last photo back to 0.
		if (position != data.size() - 1) {
			position++;
		} else {
			position = 0;
		}
		map = Utility.getBitmap(data.get(position).fileName);
		map = Bitmap.createScaledBitmap(map, (int) screenWidth,
				(int) ((screenWidth / map.getWidth()) * map.getHeight()), false);
		handler.sendEmptyMessage(MESSAGE);
	}

	public void deletePhtos() {
		// With an empty list no dialog is shown.
		if (data.size() > 0) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.delete))
					.setMessage(data.get(position).getFileName())
					.setPositiveButton(getResources().getString(R.string.positive),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// The list and view change only when the file was actually
									// deleted.
									if (LocalFile.deleteFile(data.get(position)
											.getFileName())) {
										// Deleting the only photo empties the list and closes the
										// viewer rather than showing an empty slot.
										if (data.size() == 1) {
											Toast.makeText(
													ImageViewerActivity.this,
													R.string.none_files,
													Toast.LENGTH_SHORT).show();
											data.remove(position);
											map = null;
											ImageViewerActivity.this.finish();
										} else {
											data.remove(position);
											// After removing index 0 the next photo moves into
											// slot 0, so position stays.
											if (position == 0) {
												map = Utility.getBitmap(data
														.get(position)
														.fileName);
												map = Bitmap.createScaledBitmap(map, (int) screenWidth, (int) ((screenWidth / map.getWidth()) * map.getHeight()), false);
											} else {
												// Otherwise the previous photo is shown, e.g. size
												// 5, deleting index 3 leaves 4 entries and shows
												// index 2.
												position = position - 1;
												map = Utility.getBitmap(data
														.get(position)
														.fileName);
												map = Bitmap.createScaledBitmap(
														map,
														(int) screenWidth,
														(int) ((screenWidth / map
																.getWidth()) * map
																.getHeight()),
														false);
											}

											handler.sendEmptyMessage(MESSAGE);
										}
									}
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							null).show();
		}
	}
}
