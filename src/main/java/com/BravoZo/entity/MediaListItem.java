package com.BravoZo.entity;

import android.graphics.Bitmap;

/**
 * A photo in the album: its file, its thumbnail once loaded, and whether it is ticked.
 */
public class MediaListItem {
	/**
	 * bmp stays null until the thumbnail is loaded, and ImageAdapter shows grey in its place.
	 */
	public Bitmap bmp;
	public String fileName;
	public String description;
	public boolean isSelected;

	public String getFileName() {
		return fileName;
	}
}
