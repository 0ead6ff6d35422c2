/*
 * Long-running service that keeps an UnLockScreenBroadcastReceiver registered for screen-on while
 * the service is alive. When it is started with ACTION_SCREEN_ON as the action, it broadcasts the
 * widget provider's REFRESH_ACTION carrying the stored app widget id. The widget id is saved both
 * in a static field and in SharedPreferencesUtil through setAppWidgetId, and it is read back from
 * preferences only. START_STICKY asks the system to restart the service after it is killed,
 * possibly with a null intent.
 */
package com.fennelin.todayhotwords.updata;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.fennelin.todayhotwords.appwidget.ExampleAppWidgetProvider;
import com.fennelin.todayhotwords.receiver.UnLockScreenBroadcastReceiver;
import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;

public class NotifyAppWidgetHotWordService extends Service {

    /**
     * Set only through setAppWidgetId; the refresh path never reads this field.
     */
    public static int appWidgetId=0;
    private Context mContext;

    private UnLockScreenBroadcastReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void setAppWidgetId(Context context,int widgetId) {
        // Ids of zero or below are ignored, so both the stored and the static value keep their
        // previous id.
        if (widgetId>0) {
            appWidgetId = widgetId;
            SharedPreferencesUtil.getInstance(context).putAppWidgetId(widgetId);
        }
    }

    /**
     * Reads from preferences so the id survives a process restart, when the static field is reset
     * to zero.
     */
    private int getAppWidgetId(){
        return SharedPreferencesUtil.getInstance(mContext).getAppWidgetId();
    }

    @Override
    public void onCreate() {
        mContext=getApplicationContext();
        receiver= new UnLockScreenBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen-on broadcasts reach only receivers registered at runtime, so the receiver is tied
        // to this service's lifetime and removed in onDestroy.
        registerReceiver(receiver, intentFilter);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check covers a sticky restart, which may deliver a null intent.
        if ((intent != null) && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Bundle bundle=new Bundle();
            bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, getAppWidgetId());
            Intent refreshIntent=new Intent(ExampleAppWidgetProvider.REFRESH_ACTION);
            refreshIntent.putExtras(bundle);
            mContext.sendBroadcast(refreshIntent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
