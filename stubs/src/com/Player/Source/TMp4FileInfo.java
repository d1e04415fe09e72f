/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.Player.Source;

public class TMp4FileInfo {
	public int fps;
	public int totaltime;
	public int width;
	public int height;
}
