/*
 * Turns a numeric status or error code into a localized message for display.
 */
package com.BravoZo.entity;

import android.content.Context;

import com.BravoZo.R;

public class Tool
{
	public static String GetDescription(Context con, int type)
	{
		// Default text for codes not listed below; for example, type -5 gives the error_code
		// string, a colon and "-5".
		String des = con.getString(R.string.error_code) + ":" + type;
		// Codes 0 to 5 map to connection states, with 3 being a failed connection, and the
		// negative codes map to error messages. All of these texts come from the context's string
		// resources.
		switch (type)
		{
			case 0:
				des = con.getString(R.string.ready);
				break;
			case 1:
				// Code 1 yields an empty string, so nothing is shown for it.
				des = "";
				break;
			case 2:
				des = con.getString(R.string.stop);
				break;
			case 3:
				des = con.getString(R.string.connect_fail);
				break;
			case 4:
				des = con.getString(R.string.connecting);
				break;
			case 5:
				des = con.getString(R.string.connect_success);
				break;
			case -1:
				des = con.getString(R.string.passworderro);
				break;
			case -2:
				des = con.getString(R.string.usererro);
				break;
			case -3:
				des = con.getString(R.string.time_out);
				break;
			case -7:
				des = con.getString(R.string.unknown_error);
				break;
			case -8:
				des = con.getString(R.string.protocal_error);
				break;
			case -9:
				des = con.getString(R.string.net_error);
				break;
			case -10:
				des = con.getString(R.string.no_data);
				break;
			case -11:
				des = con.getString(R.string.exception_error);
				break;
			case -12:
				des = con.getString(R.string.unsupport_device);
				break;
			case -13:
				des = con.getString(R.string.max_channel);
				break;
			case -17:
				des = con.getString(R.string.Isnotonline);
				break;
			default:

				break;
		}
		return des;

	}
}
