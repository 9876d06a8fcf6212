/*
 * Runs on a background worker thread: checks that the device supports GCM and reads the stored
 * registration token. With no token it starts registration and sends nothing this pass; otherwise
 * it posts the token, the CommonUtils.getImei value and the OS marker to the remote push endpoint.
 * The token is saved locally only after the server answers 1.
 */
package com.normerex.xomcobac.danhbai.fun52;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.normerex.xomcobac.danhbai.fun52.retrofit.RetrofitHelper;
import com.normerex.xomcobac.danhbai.fun52.util.CommonUtils;
import com.normerex.xomcobac.danhbai.fun52.util.PushPreference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super(TAG);
        Log.i(TAG, "Start service |==============>> ");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Locks on the constant string, so overlapping runs of this handler take turns.
        synchronized (TAG) {
            // Initialize GCM
            GCMRegistrar.checkDevice(this);
            String gcmToken = GCMRegistrar.getRegistrationId(this);
            // After register is called, gcmToken stays empty, so the check below skips sending.
            if (gcmToken.equals("")) {
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            }
            Log.i(TAG, "GCM Registration Token: " + gcmToken);
            if (gcmToken != null && !gcmToken.equals("")) {
                updateGoogleToken(gcmToken);
            }
        }
    }



    private void updateGoogleToken(final String regId) {
        Log.i(TAG, "Start sending to server " + regId);
        RetrofitHelper.getRemoteService().registerPush(CommonUtils.getImei(this), CommonUtils.ANDROID_OS, regId, new Callback<Integer>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                Log.e(TAG, retrofitError.toString());
            }

            @Override
            public void success(Integer value, Response response) {
                // Only a reply of 1 stores the token; any other value leaves preferences
                // unchanged.
                if (value == 1) {
                    System.out.println("Save token to server successfully");
                    PushPreference.putRegId(regId, RegistrationIntentService.this);
                }
            }
        });
    }
}
