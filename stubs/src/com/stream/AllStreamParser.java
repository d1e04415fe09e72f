/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.stream;

import com.Player.Core.StandInRecorder;
import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/** Searches the recordings a stand-in recorder holds (see StandInRecorder). */
public class AllStreamParser {
	private StandInRecorder recorder;
	private final LinkedList<TVideoFile> found = new LinkedList<TVideoFile>();

	public AllStreamParser(int type) {
	}

	/** The recorder's channel count when it answers and takes user and password, else 0 or less. */
	public synchronized int Prepare(String address, int port, String user, String password, int a, int b) {
		int login = StandInRecorder.login(address, port, user, password);
		recorder = login == StandInRecorder.LOGGED_IN ? StandInRecorder.find(address, port) : null;
		return recorder != null ? recorder.channels : login == StandInRecorder.NO_ANSWER ? 0 : login;
	}

	/** How many recordings of that channel and record type overlap start..end; GetOneVideoFile gives them. */
	public synchronized int SearchVideoFile(Date_Time start, Date_Time end, int channel, int type) {
		found.clear();
		if (recorder == null) {
			return 0;
		}
		long from = StandInRecorder.time(start.year, start.month, start.day, start.hour, start.minute, start.second);
		long to = StandInRecorder.time(end.year, end.month, end.day, end.hour, end.minute, end.second);
		List<StandInRecorder.Recording> hits = new ArrayList<StandInRecorder.Recording>();
		for (StandInRecorder.Recording r : recorder.recordings) {
			if (r.channel == channel && r.type == type && r.start < to && r.end > from) {
				hits.add(r);
			}
		}
		Collections.sort(hits, Comparator.comparingLong(r -> r.start));
		for (StandInRecorder.Recording r : hits) {
			TVideoFile f = new TVideoFile();
			f.FileName = r.file;
			f.nFileSize = r.size;
			f.nFileType = r.type;
			f.Channel = r.channel;
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(r.start);
			f.syear = (short) c.get(Calendar.YEAR);
			f.smonth = (short) (c.get(Calendar.MONTH) + 1);
			f.sday = (byte) c.get(Calendar.DAY_OF_MONTH);
			f.shour = (byte) c.get(Calendar.HOUR_OF_DAY);
			f.sminute = (byte) c.get(Calendar.MINUTE);
			f.ssecond = (byte) c.get(Calendar.SECOND);
			c.setTimeInMillis(r.end);
			f.eyear = (short) c.get(Calendar.YEAR);
			f.emonth = (short) (c.get(Calendar.MONTH) + 1);
			f.eday = (byte) c.get(Calendar.DAY_OF_MONTH);
			f.ehour = (byte) c.get(Calendar.HOUR_OF_DAY);
			f.eminute = (byte) c.get(Calendar.MINUTE);
			f.esecond = (byte) c.get(Calendar.SECOND);
			found.add(f);
		}
		return found.size();
	}

	/** The next recording found, or null when none is left. */
	public synchronized TVideoFile GetOneVideoFile() {
		return found.poll();
	}

	public synchronized void Stop() {
		found.clear();
	}

	public synchronized void Cleanup() {
		recorder = null;
	}
}
