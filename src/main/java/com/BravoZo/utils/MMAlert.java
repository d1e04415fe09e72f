package com.BravoZo.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.BravoZo.R;

/**
 * A sheet at the bottom of the screen to choose how to add a device.
 */
public class MMAlert {
	/**
	 * Shows the sheet; clicks on its buttons (R.id.add, R.id.yidiantong) go to listener, which
	 * dismisses the returned dialog.
	 */
	public static Dialog showAlert(Context context, View.OnClickListener listener) {
		Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		// Inflated with no parent, because the dialog becomes its parent in setContentView.
		View layout = LayoutInflater.from(context).inflate(R.layout.alert_choose_add_layout, null);
		layout.findViewById(R.id.add).setOnClickListener(listener);
		layout.findViewById(R.id.yidiantong).setOnClickListener(listener);
		dlg.setContentView(layout);
		// A tap outside closes the sheet without calling listener.
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width and only as tall as its content, pinned to the bottom.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.DataSheetAnimation);
		dlg.show();
		return dlg;
	}
}
