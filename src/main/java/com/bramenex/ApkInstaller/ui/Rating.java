package com.bramenex.ApkInstaller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.prefs.PreferenceHelper;
import com.bramenex.ApkInstaller.sort.AppUtils;

/**
 * Rate-this-app prompt. "Later" only closes it, so the prompt can appear again; the other two
 * choices switch it off.
 */
public class Rating extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// 3 is FEATURE_LEFT_ICON. It must be requested before setContentView, and its drawable set
		// after.
		window.requestFeature(3);
		setContentView(R.layout.rating);
		window.setFeatureDrawableResource(3, R.drawable.icon);
		// 32 is FLAG_NOT_TOUCH_MODAL, so touches outside the dialog reach the windows behind it.
		window.setFlags(32, 32);
		((TextView) findViewById(R.id.never)).setOnClickListener(this);
		((TextView) findViewById(R.id.later)).setOnClickListener(this);
		((TextView) findViewById(R.id.rate_it)).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.later:
			finish();
			
			break;
		case R.id.rate_it:
			// The market opens first, then the prompt is disabled whether or not the user rates.
			AppUtils.openMarket(this, getPackageName());
			PreferenceHelper.disableRatingPrompt(this);
			finish();
			
			break;
		case R.id.never:
			PreferenceHelper.disableRatingPrompt(this);
			finish();
		}
		
	}
}
