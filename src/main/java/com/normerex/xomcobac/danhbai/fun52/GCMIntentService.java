/*
 * Handles GCM push events for the app. A new or changed registration id is sent to the remote
 * service with the device IMEI, and is stored locally only when the server answers 1. Each
 * received message is shown through CommonUtils, rebroadcast inside the app's package, and posted
 * to a handler. The handler parses it into NotificationAds and starts an AsyncTask, which
 * downloads a picture in the background and then builds the notification on the UI thread. Every
 * notification uses id 0, so a new one replaces the one before it.
 */
package com.normerex.xomcobac.danhbai.fun52;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.normerex.xomcobac.danhbai.fun52.model.NotificationAds;
import com.normerex.xomcobac.danhbai.fun52.retrofit.RetrofitHelper;
import com.normerex.xomcobac.danhbai.fun52.util.CommonUtils;
import com.normerex.xomcobac.danhbai.fun52.util.ParserUtility;
import com.normerex.xomcobac.danhbai.fun52.util.PushPreference;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("NewApi")
public class GCMIntentService extends GCMBaseIntentService {
	
    private static final String TAG = "GCMIntentService";

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * service. Sending through it moves parsing and the AsyncTask start out of onMessage and onto
	 * that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			
			// A message that fails to parse is only printed, and a missing one gives null; no
			// notification is shown for either.
			try {
				NotificationAds notificationAds = (NotificationAds) ParserUtility
						.parseData(message, NotificationAds.class);
				if (notificationAds != null) {
					new NotificationAddLoadImage().execute(notificationAds);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// A token is sent when none is stored (null or empty) or when it differs from the stored
		// one. An unchanged id makes no network call.
		if (PushPreference.getRegId(this) == null
				|| PushPreference.getRegId(this).equals("")) {
			updateGoogleToken(registrationId);
		} else if (!PushPreference.getRegId(this).equals(registrationId)) {
			updateGoogleToken(registrationId);
		}
	}
	private void updateGoogleToken(final String regId){
		// The call is asynchronous, so onRegistered returns before the server answers.
		RetrofitHelper.getRemoteService(). registerPush(CommonUtils.getImei(this), CommonUtils.ANDROID_OS, regId, new retrofit.Callback<Integer>() {		
			@Override
			public void success(Integer result, Response response) {
				// Only a result of 1 saves the id. A failure or any other result leaves the old
				// value, so the next onRegistered with this id sends it again.
				if (result == 1) {
	    			PushPreference.putRegId(regId, GCMIntentService.this);
				}
			}		
			@Override
			public void failure(RetrofitError error) {

			}
		});
	}
	/**
     * Method called on device unregistered
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        CommonUtils.displayMessage(context, getString(R.string.gcm_unregistered));
    }
	
	/**
     * Method called on Receiving a new message
     * */
    @Override
    protected void onMessage(Context context, Intent intent) {
		String action = intent.getAction();
        getString(R.string.gcm_msg);
        // Intents with any other action are ignored.
        if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
            // The extra may be absent; String.valueOf then logs the text "null".
            String message = intent.getExtras().getString("message");
           	Log.i(TAG, String.valueOf(message));
            CommonUtils.displayMessage(context, message);
            sendGCMIntent(context, message);
            Message msg = handler.obtainMessage();
			msg.obj = message;
			handler.sendMessage(msg);
        }		
    }
    
    /**
     * setPackage limits delivery to receivers inside this app.
     */
    private void sendGCMIntent(Context context, String message){
		Intent intentBroadcast = new Intent();
		intentBroadcast.setAction("GCM_RECEIVED_ACTION");
		intentBroadcast.setPackage(context.getPackageName());
		intentBroadcast.putExtra("message", message);
		context.sendBroadcast(intentBroadcast);    	
    }

	/**
     * Method called on Error
     * */
    @Override
    public void onError(Context context, String errorId) {
        CommonUtils.displayMessage(context, getString(R.string.gcm_error, errorId));
    }

	/**
     * Method called on Error
     * */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        CommonUtils.displayMessage(context, getString(R.string.gcm_recoverable_error,
                errorId));
        // Whether GCM retries is left to the base class's answer.
        return super.onRecoverableError(context, errorId);
    }

	private static void generateNotification(Context context,
			NotificationAds notificationAds, Bitmap bitmap) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.custom_notification);
		if (!TextUtils.isEmpty(notificationAds.icon)
				&& !TextUtils.isEmpty(notificationAds.image)) {
			views.setImageViewBitmap(R.id.notification_main_image_view, bitmap);
		}

		// With no image the picture view is hidden; INVISIBLE still keeps its space in the layout.
		// Otherwise it shows the bitmap from the background task. That bitmap is null if the
		// download failed, and it is the icon when both icon and image are set.
		if (notificationAds.image == null || notificationAds.image.equals("")) {
			views.setViewVisibility(R.id.notification_main_image_view,
					View.INVISIBLE);
		} else {
			if (notificationAds.image != null
					&& !notificationAds.image.equals("")) {
				views.setImageViewBitmap(R.id.notification_main_image_view,
						bitmap);
			}
		}

		int icon = R.drawable.adv;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon,
				notificationAds.title, when);
		Intent notificationIntent = null;
		// With no URL the notification opens an empty intent.
		if (notificationAds.url == null || notificationAds.url.equals("")) {
			notificationIntent = new Intent();
		} else {
			notificationIntent = new Intent(Intent.ACTION_VIEW);
			if (notificationAds.url.indexOf("play.google.com/store/apps/details") > 0) {
				notificationIntent.setData(Uri.parse("market://details?"
						+ notificationAds.url.substring(notificationAds.url
								.indexOf("id"))));
			} else {
				notificationIntent.setData(Uri.parse(notificationAds.url));
			}
			notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with no flags means a matching PendingIntent that already exists is
		// reused.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(context, notificationAds.title,
				notificationAds.content, intent);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// bigContentView exists only from Jelly Bean on. Older devices show just the title and
		// content set above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.bigContentView = views;
		}

		notification.icon = R.drawable.adv;

		notificationManager.notify(0, notification);
	}

	/**
	 * The ads object is kept in a field by doInBackground so that onPostExecute, which runs on the
	 * UI thread, can pass it to generateNotification.
	 */
	private class NotificationAddLoadImage extends
			AsyncTask<NotificationAds, Void, Bitmap> {
		NotificationAds notificationAds = null;

		@Override
		protected Bitmap doInBackground(NotificationAds... params) {
			notificationAds = params[0];
			Bitmap remote_picture = null;
			try {
				Log.i("Icon =  ", String.valueOf(notificationAds.icon));
				// Picks one URL. An image with no icon downloads the image. Any non-empty icon
				// downloads the icon. For example, icon "a.png" with image "b.png" fetches a.png.
				if (!TextUtils.isEmpty(notificationAds.image)
						&& (notificationAds.icon == null || notificationAds.icon
								.equals(""))) {
					remote_picture = BitmapFactory
							.decodeStream((InputStream) new URL(
									notificationAds.image).getContent());

				} else if (!TextUtils.isEmpty(notificationAds.icon)) {
					Log.i("Icon ==================================>>  ", notificationAds.icon);
					remote_picture = BitmapFactory.decodeStream((InputStream) new URL(notificationAds.icon).getContent());
					
				} else if (!TextUtils.isEmpty(notificationAds.icon)
						&& !TextUtils.isEmpty(notificationAds.image)) {
					remote_picture = BitmapFactory
							.decodeStream((InputStream) new URL(
									notificationAds.image).getContent());

				}

			} catch (IOException e) {
				// A malformed URL is an IOException too. Either way the bitmap stays null and the
				// notification is still posted.
				e.printStackTrace();
			}
			return remote_picture;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			generateNotification(GCMIntentService.this, notificationAds, result);
		}

	}
}
