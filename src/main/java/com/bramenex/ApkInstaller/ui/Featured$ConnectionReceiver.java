package com.bramenex.ApkInstaller.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bramenex.ApkInstaller.util.BackupPaths;

/**
 * Reloads the feed only when connectivity returns while featured.connectionLost is set. It clears
 * the flag and hides the error view first.
 */
public class Featured$ConnectionReceiver extends BroadcastReceiver
{

    final Featured featured;

    public Featured$ConnectionReceiver(Featured activity)
    {
        super();
        featured = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        if(intent != null)
        {
            boolean connected = BackupPaths.isNetworkAvailable(context);
            if(connected && featured.connectionLost)
            {
                featured.connectionLost = false;
                featured.errorView.setVisibility(8);
                featured.loadFeed();
            }
        }
    }
}
