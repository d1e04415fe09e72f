/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.stream;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;

public class AllStreamParser {
	public AllStreamParser(int type) {
	}

	public int Prepare(String address, int port, String user, String password, int a, int b) { return 0; }
	public int SearchVideoFile(Date_Time start, Date_Time end, int channel, int type) { return 0; }
	public TVideoFile GetOneVideoFile() { return null; }
	public void Stop() {}
	public void Cleanup() {}
}
