package com.BravoZo.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folders and files on local storage.
 */
public class LocalFile {
	/** True when the folder exists or was made. */
	public static boolean CreateDirectory(String path) {
		File dir = new File(path);
		// isDirectory is checked first because mkdirs returns false for a folder that already
		// exists. A plain file at path gives false.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The paths of the folder's files with the extension ext (any case), in name order. */
	public static List<String> GetMatchExtFiles(String folder, String ext) {
		List<String> paths = new ArrayList<String>();
		File[] files = new File(folder).listFiles();
		// listFiles returns null when the folder is missing or not a directory. Both give an empty
		// list.
		if (files == null) {
			return paths;
		}
		// File order is by path string, so img10 sorts before img2.
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile() && file.getName().toLowerCase().endsWith("." + ext.toLowerCase())) {
				paths.add(file.getPath());
			}
		}
		return paths;
	}

	/** True when the file was deleted. */
	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
