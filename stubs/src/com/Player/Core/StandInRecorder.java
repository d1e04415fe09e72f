/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.Player.Core;

import com.Player.Source.TDvrInfoSetting;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A stand-in recorder (DVR/NVR) of the data file named by system property bravozo.recorders
 * (default stubs/recorders.xml, relative to the working directory), keyed by address and port. It
 * keeps, while the JVM runs, each channel's PTZ position and saved settings.
 */
public class StandInRecorder {
	public static final String DATA_FILE_PROPERTY = "bravozo.recorders";
	public static final int LOGGED_IN = 10, NO_ANSWER = 3, BAD_USER = -2, BAD_PASSWORD = -1;
	private static final Map<String, Map<String, StandInRecorder>> loaded = new HashMap<String, Map<String, StandInRecorder>>();

	public final String address;
	public final int port;
	final String user, password;
	public final int channels;
	final int nvr;
	final Map<Integer, Integer> alarms = new HashMap<Integer, Integer>(); // channel -> alarm type
	public final List<Recording> recordings = new ArrayList<Recording>();
	final int[][] ptz; // per channel: pan, tilt, zoom, focus
	final TDvrInfoSetting[] settings; // per channel, null until saved

	public static class Recording {
		public int channel, type, size;
		public long start, end; // ms
		public String file;
	}

	private StandInRecorder(Element e) throws Exception {
		address = e.getAttribute("address");
		port = Integer.parseInt(e.getAttribute("port"));
		user = e.getAttribute("user");
		password = e.getAttribute("password");
		channels = Integer.parseInt(e.getAttribute("channels"));
		nvr = e.hasAttribute("nvr") ? Integer.parseInt(e.getAttribute("nvr")) : 0;
		ptz = new int[channels][4];
		settings = new TDvrInfoSetting[channels];
		NodeList list = e.getElementsByTagName("alarm");
		for (int i = 0; i < list.getLength(); i++) {
			Element a = (Element) list.item(i);
			alarms.put(Integer.parseInt(a.getAttribute("channel")), Integer.parseInt(a.getAttribute("type")));
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		list = e.getElementsByTagName("recording");
		for (int i = 0; i < list.getLength(); i++) {
			Element r = (Element) list.item(i);
			Recording rec = new Recording();
			rec.channel = Integer.parseInt(r.getAttribute("channel"));
			rec.type = Integer.parseInt(r.getAttribute("type"));
			rec.start = format.parse(r.getAttribute("start")).getTime();
			rec.end = format.parse(r.getAttribute("end")).getTime();
			rec.size = Integer.parseInt(r.getAttribute("size"));
			rec.file = r.getAttribute("file");
			recordings.add(rec);
		}
	}

	/** The recorder answering at address:port, or null; the data file is read once per path. */
	public static synchronized StandInRecorder find(String address, int port) {
		String path = System.getProperty(DATA_FILE_PROPERTY, "stubs/recorders.xml");
		Map<String, StandInRecorder> recorders = loaded.get(path);
		if (recorders == null) {
			recorders = new HashMap<String, StandInRecorder>();
			loaded.put(path, recorders);
			try {
				NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
						.getElementsByTagName("recorder");
				for (int i = 0; i < list.getLength(); i++) {
					StandInRecorder r = new StandInRecorder((Element) list.item(i));
					recorders.put(r.address + ":" + r.port, r);
				}
			} catch (Exception e) {
				System.out.println("SDK stand-in: can't read recorders from " + path + ": " + e);
			}
		}
		return address == null ? null : recorders.get(address.trim() + ":" + port);
	}

	/** LOGGED_IN when the recorder at address:port takes user and password, else why not. */
	public static int login(String address, int port, String user, String password) {
		StandInRecorder r = find(address, port);
		if (r == null) {
			return NO_ANSWER;
		}
		if (!r.user.equals(user)) {
			return BAD_USER;
		}
		return r.password.equals(password) ? LOGGED_IN : BAD_PASSWORD;
	}

	/** Local time in ms of the given fields (month from 1). */
	public static long time(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}
}
