/*
 * Sets up the launcher screen: a grid menu whose taps go to a separate listener, and an overflow
 * button that drops down a popup holding help and more-apps buttons. This activity handles clicks
 * for the overflow button and both popup buttons. It also counts launches in preferences and may
 * open the rating screen during creation.
 */
package com.bramenex.ApkInstaller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bramenex.ApkInstaller.adapter.MenuAdapter;
import com.bramenex.ApkInstaller.prefs.PreferenceHelper;
import com.bramenex.ApkInstaller.util.BackupPaths;
import com.bramenex.ApkInstaller.ui.Rating;

public class Main extends Activity implements View.OnClickListener {

	private ImageView moreButton;
	private MenuAdapter adapter;
	private PopupWindow morePopup;
	private AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);

	private void dismissPopup() {
		if ((morePopup != null) && morePopup.isShowing())
			morePopup.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-site.example")));
			break;
		case R.id.more_apps:
			if (!TextUtils.isEmpty("Sample+Publisher"))
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder("market://search?q=pub:").append("Sample+Publisher").toString())));
				} catch (Exception e) {
				}
			break;
		case R.id.more:
			// Closes any open popup before anchoring it again under the overflow button.
			dismissPopup();
			morePopup.showAsDropDown(moreButton);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		adapter = new MenuAdapter(this);
		final GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(itemClickListener);
		moreButton = (ImageView) findViewById(R.id.more);
		moreButton.setOnClickListener(this);
		View view = getLayoutInflater().inflate(R.layout.more_main_menu, null);
		((Button) view.findViewById(R.id.help)).setOnClickListener(this);
		((Button) view.findViewById(R.id.more_apps)).setOnClickListener(this);
		view.setFocusableInTouchMode(true);
		// The final true makes the popup focusable. Together with the background drawable and
		// outside touchability below, this lets a tap outside or Back close it.
		morePopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		morePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bg));
		morePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		morePopup.setTouchable(true);
		morePopup.setOutsideTouchable(true);
		morePopup.update();
		// Count launches; after enough of them, ask for a rating unless that was already handled
		int startTime = PreferenceHelper.getInt(this, "sl", 1);
		// The first launch reads the default 1 and stores 2, and launch n reads n. The prompt can
		// therefore first appear on the sixth launch, and only while "sz" is unset and BackupPaths
		// reports available.
		if (startTime > 5 && !getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("sz", false) && BackupPaths.isAvailable(this))
			startActivity(new Intent(this, Rating.class));
		// The counter is written even when the rating screen was started.
		PreferenceHelper.setInt(this, "sl", ++startTime);
	}

	@Override
	protected void onDestroy() {
		// A popup still showing when the activity is destroyed would leak its window, so it is
		// closed first.
		dismissPopup();
		super.onDestroy();
	}

}
