/*
 * Shows a small rating prompt with three choices: "later" just closes it, "rate it" opens the
 * market page for this app's own package, and "never" closes it. Both "rate it" and "never" call
 * PreferenceHelper.disableRatingPrompt before closing.
 */
package com.bramenex.ApkInstaller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.prefs.PreferenceHelper;
import com.bramenex.ApkInstaller.sort.AppUtils;

public class Rating extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// The left icon must be requested before setContentView, and its drawable set after.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.rating);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
		// Touches outside the dialog reach the windows behind it.
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		((TextView) findViewById(R.id.never)).setOnClickListener(this);
		((TextView) findViewById(R.id.later)).setOnClickListener(this);
		((TextView) findViewById(R.id.rate_it)).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.later:
			// "later" leaves the prompt setting untouched.
			finish();
			
			break;
		case R.id.rate_it:
			// The market opens before the prompt is disabled and the activity finishes.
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
