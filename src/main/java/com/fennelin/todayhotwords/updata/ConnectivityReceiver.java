/*
 * Waits for one connectivity change and then retries the upgrade. The constructor registers the
 * receiver at once for CONNECTIVITY_ACTION on the given context. On the first change that is not
 * the initial sticky broadcast, it starts DownloadService with ACTION_UPGRADE and unregisters
 * itself, so each instance triggers at most one retry.
 */
package com.fennelin.todayhotwords.updata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

class ConnectivityReceiver extends BroadcastReceiver {
    Context ctx;
    ConnectivityReceiver(Context ctx) {
        this.ctx = ctx;
        IntentFilter intf = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ctx.registerReceiver(this, intf);
        Log.i("UPDATE", "register receiver");
    }
    void register() {
    }
	@Override
	public void onReceive(Context context, Intent intent) {
        Log.i("UPDATE", "receiver.onReceive "+intent.getAction());
        // CONNECTIVITY_ACTION is sticky, so registering delivers the current state immediately;
        // skipping that delivery means only a real change triggers the retry.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && !isInitialStickyBroadcast()) {
        	Log.i("UPDATE", "to be executed again");
            // try again
            ctx.startService(new Intent(ctx, DownloadService.class).setAction(DownloadService.ACTION_UPGRADE));
            // Unregistering from the same ctx that registered it stops any further retries from
            // this instance.
            ctx.unregisterReceiver(this);
        }
	}
}
