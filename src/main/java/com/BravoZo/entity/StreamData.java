/*
 * Process-wide static state: file paths for the device, favorite and event lists, the chosen media
 * stream type, node and event lists, and the current playback info. InitAppData must run with a
 * Context before the paths are used, because they stay empty strings until then.
 */
package com.BravoZo.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StreamData
{
	public final static int HBGK = 2;
	public final static int MP4FILE = 103;
	public static String DeviceXmlname = "";
	public static String FavoriteXmlname = "";
	public static String EventXmlname = "";
	public static int MediaStreamType = 1;
	public static List<PlayNode> nodeList;
	public static List<MessageInfo> eventList = new ArrayList<MessageInfo>();

	public static VodPlayInfo VODPlayInfo = new VodPlayInfo();
	public static List<PlayNode> ivPlayNodes = new ArrayList<PlayNode>();

	public static void InitAppData(Context c)
	{
		DeviceXmlname = "//data//data//" + c.getPackageName() + "//list.xml";
		FavoriteXmlname = "//data//data//" + c.getPackageName() + "//FavoriteList.xml";
		EventXmlname = "//data//data//" + c.getPackageName() + "//EventList.xml";
		// Reads the saved options so the stream type matches the last Save.
		MediaStreamType = Option.Read(c).IsMainEcode ? 0 : 1; // 0 main stream, 1 sub stream
	}
}
