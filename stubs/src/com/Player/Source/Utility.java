/* Stand-in for the vendor player SDK (not the real library): see README, stubs/. */
package com.Player.Source;

public class Utility {
	public static class Owsp_DATE {
		public int m_year;
		public int m_month;
		public int m_day;
	}

	public static class Owsp_TIME {
		public int m_hour;
		public int m_minute;
		public int m_second;
	}
}
