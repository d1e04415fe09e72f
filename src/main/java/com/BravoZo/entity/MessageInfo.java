/*
 * Serializable alarm message holding a display name, text, a time in milliseconds, a numeric type
 * and a channel. changeToMessageinfo builds one from a player alarm frame: it maps known alarm
 * types to localized strings and stamps the current time. The setters for time and channel take
 * strings and fall back to 0 when the string does not parse.
 */
package com.BravoZo.entity;

import android.content.Context;

import com.BravoZo.R;
import com.Player.Source.TAlarmFrame;

import java.io.Serializable;

public class MessageInfo implements Serializable
{
	private static final long serialVersionUID = -5366779138672839945L;
	String name = "";
	String message = "";
	long time = 0;
	/**
	 * Stays -1 until a constructor or setType sets it.
	 */
	int type = -1;
	int channel = 0;

	public MessageInfo()
	{

	}

	/**
	 * Copies only the channel; name, message, time and type keep their defaults.
	 */
	public MessageInfo(TAlarmFrame info)
	{
		this.channel = info.Channel;
	}

	public MessageInfo(String message, long time, int type, int channel, String name)
	{
		super();
		this.message = message;
		this.time = time;
		this.type = type;
		this.channel = channel;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(String t)
	{
		try
		{
			// Any parse failure, including a null or non-numeric string, leaves time at 0.
			this.time = Long.parseLong(t);
		}
		catch (Exception ex)
		{
			this.time = 0;
		}
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getChannel()
	{
		return channel;
	}

	public void setChannel(String t)
	{
		try
		{
			// Uses the same fallback as setTime: unparsable input sets the channel to 0.
			this.channel = Integer.parseInt(t);
		}
		catch (Exception ex)
		{
			this.channel = 0;
		}
	}

	public static MessageInfo changeToMessageinfo(Context con, PlayNode node, TAlarmFrame info)
	{
		String Message;
		// Checks types 2, 3, 4, 5, 20 and 7 in turn, each with its own string resource. Any other
		// type becomes its number as text; for example, type 9 gives "9".
		if (info.nAlarmType == 2)
		{
			Message = con.getResources().getString(R.string.alarm_motion_detect);
		}
		else
		{
			if (info.nAlarmType == 3)
			{
				Message = con.getResources().getString(R.string.alarm_video_loss);
			}
			else
			{
				if (info.nAlarmType == 4)
				{
					Message = con.getResources().getString(R.string.alarm_hdd_space);
				}
				else
				{
					if (info.nAlarmType == 5)
					{
						Message = con.getResources().getString(R.string.alarm_hideAlarm);
					}
					else
					{
						if (info.nAlarmType == 20)
						{
							Message = con.getResources().getString(R.string.alarm_ioalarm);
						}
						else
						{
							if (info.nAlarmType == 7)
							{
								Message = con.getResources().getString(R.string.alarm_hdd_loss);
							}
							else
							{
								Message = "" + info.nAlarmType;
							}
						}
					}
				}
			}
		}
		// The time is when this conversion runs, not a time taken from the frame.
		long time = System.currentTimeMillis();
		// The name comes from the play node, which is dereferenced here, so node must not be null.
		return new MessageInfo(Message, time, info.nAlarmType, info.Channel, node.getNodeName());
	}
}
