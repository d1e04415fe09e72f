package com.BravoZo.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class MMAlert {
	public static Dialog showAlert(Context context, View.OnClickListener listener) {
		return null;
	}
}
