package com.BravoZo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.BravoZo.utils.Utility;

public class AcLogo extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_logo);
		Utility.isNetworkAvailable(AcLogo.this); 
	}
	@Override
	protected void onResume() {
		//进入主界面
		handler = new Handler();
		// Launches AcMain after 3000 ms. onPause removes the pending callback, so returning from
		// the background restarts the full delay.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startActivity(new Intent(AcLogo.this, AcMain.class));
				AcLogo.this.finish() ;
			}
		}, 3000);
		
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Leaving cancels the pending launch; onResume posts it again.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}
	
	private Handler handler;
	
}
