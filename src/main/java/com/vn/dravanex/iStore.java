/*
 * Main screen: a web view that loads the portal, with a progress dialog over the first load, a
 * network-error dialog and a bottom menu. On start it requests a GCM registration if none exists
 * yet. The web view client sorts links: Play Store links go to the market app, portal pages stay
 * in the view, and anything else opens externally. The same client also shows the error dialog and
 * dismisses the progress dialog as pages fail or finish. The menu buttons open the installer or
 * manager screens, or hide and show the menu.
 */
package com.vn.dravanex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.ui.Installer;
import com.bramenex.ApkInstaller.ui.Manager;
import com.google.android.gcm.GCMRegistrar;
import com.normerex.xomcobac.danhbai.fun52.util.CommonUtils;

@SuppressWarnings("deprecation")
public class iStore extends Activity implements View.OnClickListener{

	/**
	 * URLs starting with this prefix stay inside the web view, as decided in
	 * shouldOverrideUrlLoading.
	 */
	private static final String PORTAL_URL = "https://portal.example/";

	private WebView webview;
	private ProgressDialog progressg;
	private CustomDialogNet dialogNet;
	protected long backPressedTime = 0;
	private LinearLayout menuBottom;
	private ImageView like, share, hide;

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        registGSMReciever();
       
        setContentView(R.layout.main);

        webview = (WebView)findViewById(com.normerex.xomcobac.danhbai.fun52.R.id.webkit);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        
        webview.setWebViewClient(new CustomWebViewClient());
        // These settings run after the ones above, so zoom controls end up disabled while
        // JavaScript stays on.
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(false);		// Webview zoom tool
        // Disable Webview zoom controls
        webSettings.setDisplayZoomControls(false);
        
        // Shown at the end of onCreate and dismissed by onPageFinished, so it covers the first
        // page load.
        progressg = new ProgressDialog(this);
        progressg.setCanceledOnTouchOutside(false);
        progressg.setMax(100);
        progressg.setMessage(getResources().getString(com.normerex.xomcobac.danhbai.fun52.R.string.uversion));
        webview.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int progress) {
            	// The activity progress scale runs from 0 to 10000, so a page at 45 percent sets
            	// 4500.
            	iStore.this.setProgress(progress*100);
            	// The message becomes the localized text, a space and the percentage, for example
            	// "<text> 45 %".
            	progressg.setMessage(getResources().getString(com.normerex.xomcobac.danhbai.fun52.R.string.uversion) + " " + progress + " %");
                
            }
            
            @Override
            public void onReceivedTitle (WebView view, String title){
            	
            	// Uses the web view's current title rather than the title argument, giving "app
            	// name - page title".
            	iStore.this.setTitle(getString(R.string.app_name) + " - " + webview.getTitle());
            }
            
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                view.getUrl();
               
            }
        });

        
        // 8 * 1024 * 1024 = 8388608 bytes of application cache.
        webview.getSettings().setAppCacheMaxSize( 8 * 1024 * 1024 ); // 8MB
        webview.getSettings().setAppCacheEnabled( true );
        webview.loadUrl(PORTAL_URL);
        
            
        // Built once here and reused; onReceivedError only calls show, so repeated errors bring
        // back the same dialog.
        dialogNet = new CustomDialogNet(iStore.this);
        dialogNet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNet.setContentView(com.normerex.xomcobac.danhbai.fun52.R.layout.network_dialog);
        dialogNet.setCanceledOnTouchOutside(false);
        
        progressg.show();
        webview.requestFocus();
        
        like = (ImageView) findViewById(com.normerex.xomcobac.danhbai.fun52.R.id.like);
        share = (ImageView) findViewById(com.normerex.xomcobac.danhbai.fun52.R.id.share);
        hide = (ImageView) findViewById(com.normerex.xomcobac.danhbai.fun52.R.id.hide);
        
        // The activity itself handles all three clicks in onClick.
        like.setOnClickListener(this);
        share.setOnClickListener(this);
        hide.setOnClickListener(this);
        
        menuBottom = (LinearLayout) findViewById(com.normerex.xomcobac.danhbai.fun52.R.id.menu_bottom);
      
    }
    
	private void registGSMReciever() {
        final String regId = GCMRegistrar.getRegistrationId(this);
        // GCMRegistrar returns an empty string when the device has no registration, so a new one
        // is requested only then.
        if (regId.equals("")){
           GCMRegistrar.register(this, CommonUtils.SENDER_ID);//registation id lan dau tien
        } else {
           Log.i("REG", regId);
        }
	}

    
    @Override 
    public void onResume(){
    	super.onResume();
       
    }
    
    @Override
    public void onPause(){
    	super.onPause();
        
    }
    
    
    @Override
    public void onDestroy() {
    	// Both dialogs are attached to this activity's window, so they are dismissed here before
    	// the activity is destroyed.
    	progressg.dismiss();
    	dialogNet.dismiss();
    	super.onDestroy();
        
    }
    
    @Override
    public void onBackPressed() {
       super.onBackPressed();
      
    }
    
    /**
     * Network-error dialog that closes itself when its button is tapped.
     */
    class CustomDialogNet extends Dialog implements android.view.View.OnClickListener{

		public Activity activity;
		public Button netwButton;
		
		public CustomDialogNet(Activity a) {
			super(a);
			this.activity=a;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	        setContentView(com.normerex.xomcobac.danhbai.fun52.R.layout.network_dialog);
	        netwButton = (Button) findViewById(com.normerex.xomcobac.danhbai.fun52.R.id.netwButtonId);
	        netwButton.setOnClickListener(this);
	        
		}

		@Override
		public void onClick(View v) {
			
			v.getId();
			// Any click on the button only closes the dialog; the page is not reloaded.
			dismiss();
			
		}
		
	}
    
    class CustomWebViewClient extends WebViewClient {
    	@Override
    	public boolean shouldOverrideUrlLoading(final WebView view, String url) {
    		if (url.startsWith("https://play.google.com/store/apps/details?id") || url.startsWith("market://details?id")) {
    			
    			String tempStringgooglemarket= "";
    			tempStringgooglemarket  = tempStringgooglemarket + "market://details" + url.substring( url.indexOf("?"));
          		
    			Intent intGP = new Intent(Intent.ACTION_VIEW);
    			intGP.setData(Uri.parse(tempStringgooglemarket));
    			startActivity(intGP);
    			
    		} else if (url.startsWith(PORTAL_URL)) {
    			// The portal's own pages open in this web view; other sites go to the browser.
    			return false;
    		} else {
    			// Every other URL, whatever its scheme, goes to whichever app handles ACTION_VIEW.
    			Intent iBrowser = new Intent(Intent.ACTION_VIEW);
    			iBrowser.setData(Uri.parse(url));
    			startActivity(iBrowser);
    		}
    		

    		// Returning true tells the web view the URL was handled here, so it does not navigate
    		// itself.
    		return true;
    	}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error reported here brings up the network dialog.
			dialogNet.show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after every finished page; once the dialog is hidden, later calls have no
			// visible effect.
			progressg.dismiss();
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		
	}
					
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case com.normerex.xomcobac.danhbai.fun52.R.id.like:
				Intent apkInstaller = new Intent(this, Installer.class);
				this.startActivity(apkInstaller);
				break;
			case com.normerex.xomcobac.danhbai.fun52.R.id.share:
				Intent appManager = new Intent(this, Manager.class);
				this.startActivity(appManager);
				break;
			case com.normerex.xomcobac.danhbai.fun52.R.id.hide:
				checkMenuBottomVisibility();
				break;
	
			default:
				break;
		}
		
	}
	
	/**
	 * Toggles between VISIBLE and INVISIBLE, and INVISIBLE keeps the menu's space in the layout.
	 * The icon swaps to match the new state, while both branches play the same slide animation.
	 */
	private void checkMenuBottomVisibility(){
		if(menuBottom.getVisibility() == View.VISIBLE){
			menuBottom.setVisibility(View.INVISIBLE);
			hide.setImageResource(com.normerex.xomcobac.danhbai.fun52.R.drawable.ic_hide);
			hide.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), com.normerex.xomcobac.danhbai.fun52.R.anim.slide_bot));
		
		}else{
			menuBottom.setVisibility(View.VISIBLE);
			hide.setImageResource(com.normerex.xomcobac.danhbai.fun52.R.drawable.ic_show);
			hide.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), com.normerex.xomcobac.danhbai.fun52.R.anim.slide_bot));
		}
	}

}
