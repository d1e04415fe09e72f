package com.BravoZo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.BravoZo.R;

import java.io.FileInputStream;
import java.io.IOException;

public class Utility {
	/** The value saved under key in the named store, or "" when none was written. */
	public static String ReadLocal(Context context, String store, String key) {
		// "" also stands for a key never written.
		return context.getSharedPreferences(store, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void WriteLocal(Context context, String store, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(store, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}

	public static boolean isSDCardAvaible() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Whether a network is connected; tells the user when none is. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		boolean available = info != null && info.isConnected();
		if (!available) {
			Toast.makeText(context, R.string.networkerro, Toast.LENGTH_LONG).show();
		}
		return available;
	}

	/** A part of a folder name made from the account: characters a file name can't hold become '_'. */
	public static String ToFileName(String address, String user, String password) {
		return (address + "_" + user + "_" + password).replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** The image file scaled to width x height, or null when it can't be read. */
	public static Bitmap GetThumbImage(String path, int width, int height) {
		Bitmap bitmap = getBitmap(path);
		// The image is stretched to width x height, and its aspect ratio is not kept.
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** The image file decoded, or null when it can't be read. */
	public static Bitmap getBitmap(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				// decodeStream gives null for a file that is not an image. Such files are handled
				// like an unreadable one.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
