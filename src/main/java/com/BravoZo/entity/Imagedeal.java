package com.BravoZo.entity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class Imagedeal {
	public static Imagedeal getdeal(ImageView view) {
		return new Imagedeal();
	}

	public void set(View view, MotionEvent event) {
	}

	public void stop() {
	}
}
