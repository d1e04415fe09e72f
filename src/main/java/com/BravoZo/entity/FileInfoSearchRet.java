/*
 * Holds one recording file found by a search: start and end date and time as separate small
 * fields, plus name, size, record type, channel and two numeric parameters. Display helpers build
 * a megabyte size string and zero-padded start and end clock strings. getDifferTimeBySec turns the
 * two timestamps into a length in seconds, treating the stored months as one-based. Instances can
 * be copied with clone and carry a selected value for callers.
 */
package com.BravoZo.entity;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class FileInfoSearchRet implements Cloneable
{
	private short end_year;
	private short end_month;
	private byte end_day;
	private short start_year;
	private short start_month;
	private byte start_day;
	private byte start_hour;
	private byte start_min;
	private byte start_sec;
	private byte end_hour;
	private byte end_min;
	private byte end_sec;
	private String FileName;
	private int fileSize;
	private int recType;
	private int channel;
	private int nParam1;
	private int nParam2;
	/**
	 * Two-byte array. clone copies only the reference, so a clone and its source share it.
	 */
	private byte[] reserve = new byte[2];
	/**
	 * Starts at 0; only setSelected changes it.
	 */
	private int selected = 0;

	public int getFileSize()
	{
		return fileSize;
	}

	public String getFileMSize()
	{
		// Formats with the default locale, so the decimal separator follows the device locale. Two
		// fraction digits are always shown.
		NumberFormat formater = NumberFormat.getInstance();
		formater.setMaximumFractionDigits(2);
		formater.setMinimumFractionDigits(2);
		double m;
		String u;
		if (fileSize == 0)
		{
			u = formater.format(0) + " M ";
		}
		else
		{
			// Divides by 2^20 bytes; for example, 1572864 gives 1.5 and the string "1.50 M ".
			m = fileSize / 1048576.00;
			u = formater.format(m) + " M ";
		}
		return u;
	}

	public void setFileSize(int fileSize)
	{
		this.fileSize = fileSize;
	}

	public int getRecType()
	{
		return recType;
	}

	public void setRecType(int recType)
	{
		this.recType = recType;
	}

	public int getChannel()
	{
		return channel;
	}

	public void setChannel(int channel)
	{
		this.channel = channel;
	}

	public int getnParam1()
	{
		return nParam1;
	}

	public void setnParam1(int reserve0)
	{
		this.nParam1 = reserve0;
	}

	public int getnParam2()
	{
		return nParam2;
	}

	public void setnParam2(int reserve1)
	{
		this.nParam2 = reserve1;
	}

	public String getFileName()
	{
		return FileName;
	}

	public void setFileName(String fileName)
	{
		FileName = fileName;
	}

	public short getEnd_year()
	{
		return end_year;
	}

	public void setEnd_year(short end_year)
	{
		this.end_year = end_year;
	}

	public short getEnd_month()
	{
		return end_month;
	}

	public void setEnd_month(short end_month)
	{
		this.end_month = end_month;
	}

	public byte getEnd_day()
	{
		return end_day;
	}

	public void setEnd_day(byte end_day)
	{
		this.end_day = end_day;
	}

	public short getStart_year()
	{
		return start_year;
	}

	public void setStart_year(short start_year)
	{
		this.start_year = start_year;
	}

	public short getStart_month()
	{
		return start_month;
	}

	public void setStart_month(short start_month)
	{
		this.start_month = start_month;
	}

	public byte getStart_day()
	{
		return start_day;
	}

	public void setStart_day(byte start_day)
	{
		this.start_day = start_day;
	}

	public byte getStart_hour()
	{
		return start_hour;
	}

	public void setStart_hour(byte start_hour)
	{
		this.start_hour = start_hour;
	}

	/**
	 * Narrows the int to a byte, so callers can pass an expression such as start_hour + 1 without
	 * a cast.
	 */
	public void setStart_hour(int start_hour)
	{
		this.start_hour = (byte) start_hour;
	}

	public byte getStart_min()
	{
		return start_min;
	}

	public void setStart_min(byte start_min)
	{
		this.start_min = start_min;
	}

	/**
	 * Adds the argument to the current minute instead of replacing it. If the sum reaches 60, the
	 * hour goes up by one and the minute becomes 1; for example, minute 58 plus 3 gives 61, so
	 * hour 10 becomes 11 and the minute is 1.
	 */
	public void setStart_min(int start_min)
	{
		byte startMin = (byte) (this.start_min + start_min);
		if (startMin >= 60)
		{
			setStart_hour(start_hour + 1);
			this.start_min = 1;
		}
		else
		{
			this.start_min = startMin;
		}
	}

	public byte getStart_sec()
	{
		return start_sec;
	}

	public void setStart_sec(byte start_sec)
	{
		this.start_sec = start_sec;
	}

	public byte getEnd_hour()
	{
		return end_hour;
	}

	public void setEnd_hour(byte end_hour)
	{
		this.end_hour = end_hour;
	}

	public byte getEnd_min()
	{
		return end_min;
	}

	public void setEnd_min(byte end_min)
	{
		this.end_min = end_min;
	}

	public byte getEnd_sec()
	{
		return end_sec;
	}

	public void setEnd_sec(byte end_sec)
	{
		this.end_sec = end_sec;
	}

	public byte[] getReserve()
	{
		return reserve;
	}

	public void setReserve(byte[] reserve)
	{
		this.reserve = reserve;
	}

	public String getTime()
	{
		return getStartTime() + " - " + getEndTime();
	}

	public String getStartTime()
	{
		// Each part under 10 gets a leading zero; for example, hour 9, minute 5 and second 0 give
		// "09:05:00".
		String start_hour = String.valueOf(this.start_hour);
		String start_min = String.valueOf(this.start_min);
		String start_sec = String.valueOf(this.start_sec);
		if (this.start_hour < 10)
		{
			start_hour = String.valueOf(0) + start_hour;
		}
		if (this.start_min < 10)
		{
			start_min = String.valueOf(0) + start_min;
		}
		if (this.start_sec < 10)
		{
			start_sec = String.valueOf(0) + start_sec;
		}
		return start_hour + ":" + start_min + ":" + start_sec;
	}

	public String getEndTime()
	{
		// Applies the same padding as getStartTime to the end fields.
		String end_hour = String.valueOf(this.end_hour);
		String end_min = String.valueOf(this.end_min);
		String end_sec = String.valueOf(this.end_sec);
		if (this.end_hour < 10)
		{
			end_hour = String.valueOf(0) + end_hour;
		}
		if (this.end_min < 10)
		{
			end_min = String.valueOf(0) + end_min;
		}
		if (this.end_sec < 10)
		{
			end_sec = String.valueOf(0) + end_sec;
		}
		return end_hour + ":" + end_min + ":" + end_sec;
	}

	/** 结束时间与开始时间之差（秒） */
	public int getDifferTimeBySec()
	{
		// Whole days between the two dates, so a file that runs into the next month or year counts
		// right.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeros the time of day and the other fields, so each set() yields midnight of
		// that date. Using UTC keeps every day exactly 24 hours long, with no daylight-saving
		// shift.
		c.clear();
		// Calendar months are zero-based, hence the minus one on the stored month.
		c.set(this.end_year, this.end_month - 1, this.end_day);
		long end = c.getTimeInMillis();
		c.set(this.start_year, this.start_month - 1, this.start_day);
		int day = (int) ((end - c.getTimeInMillis()) / (24 * 60 * 60 * 1000L));
		// The clock parts may go negative; the day count balances them. For example, a start on
		// day 31 at 23:59:50 and an end on day 1 of the next month at 00:00:10 give day 1, hour
		// -23, min -59 and sec -40, so 86400 - 82800 - 3540 - 40 = 20 seconds.
		int hour = this.end_hour - this.start_hour;
		int min = this.end_min - this.start_min;
		int sec = this.end_sec - this.start_sec;
		int result = day * 24 * 60 * 60 + hour * 60 * 60 + min * 60 + sec;
		return result;
	}

	@Override
	public Object clone()
	{
		FileInfoSearchRet o = null;
		try
		{
			// Object.clone makes a shallow field-by-field copy. The catch never runs because the
			// class implements Cloneable, so the result is not null.
			o = (FileInfoSearchRet) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return o;
	}

	public int getSelected()
	{
		return selected;
	}

	public void setSelected(int selected)
	{
		this.selected = selected;
	}

}
