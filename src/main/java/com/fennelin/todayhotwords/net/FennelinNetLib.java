/*
 * Single shared entry point for the app's server calls. Each public method asks FennelinRequest
 * for a raw response body and then hands that string to FennelinParse, which turns it into the
 * matching bean. Both helpers are created once along with the instance, so every caller shares one
 * request object and its HTTP client. Only the notification call has a side effect: it stores the
 * raw JSON through SharedPreferencesUtil before parsing. Request and parse exceptions are not
 * caught here and go to the caller.
 */
package com.fennelin.todayhotwords.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fennelin.httpclient.core.HttpRequestException;
import com.fennelin.todayhotwords.bean.GeneralBean;
import com.fennelin.todayhotwords.bean.KeyWordsBean;
import com.fennelin.todayhotwords.bean.NotificationBean;
import com.fennelin.todayhotwords.bean.SuggestionBean;
import com.fennelin.todayhotwords.bean.UpdateBean;
import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;

import org.json.JSONException;

public class FennelinNetLib {

    protected Context mContext;
    protected FennelinRequest mRequest;
    protected FennelinParse mParse;
    /**
     * Set only by the first getInstance call; a context passed on any later call is ignored.
     */
    private static FennelinNetLib mLib;

    private FennelinNetLib(Context context) {
        mRequest = new FennelinRequest(context);
        mParse = new FennelinParse();
        // The application context is kept so that the static instance does not hold on to an
        // activity passed in by the first caller.
        mContext = context.getApplicationContext();
    }

    public static synchronized FennelinNetLib getInstance(Context context) {
        if (mLib == null) {
            mLib = new FennelinNetLib(context);
        }
        return mLib;
    }

    public KeyWordsBean getKeywords() throws HttpRequestException, JSONException {
        String json = mRequest.getKeyWordsRequest();
        Log.i("zzz","json = "+json);
        return mParse.parseKeyWords(json);
    }

    public GeneralBean getFeedBack(String feedback)
            throws HttpRequestException, JSONException {
        String json = mRequest.getFeedBackRequest(feedback);
        return mParse.parseGeneral(json);
    }

    public NotificationBean getNotification()
            throws HttpRequestException, JSONException {
        String json = mRequest.getNotificationRequest();
        // An empty body is not written, so the last stored notification JSON stays in preferences
        // while the empty string is still parsed.
        if ( !TextUtils.isEmpty(json) ){
            SharedPreferencesUtil.getInstance(mContext).putNotification(json);
        }
        return mParse.parseNotification(json);
    }

    public SuggestionBean getSuggestion(String query)
            throws HttpRequestException, JSONException {
        String json = mRequest.getSuggestionRequest(query);
        return mParse.parseSuggestion(json);
    }

    public UpdateBean getUpdate(String version)
            throws HttpRequestException, JSONException {
        String json = mRequest.getUpdateRequest(version);
        Log.i("zzz","json = "+json);
        return mParse.parseUpdate(json);
    }

}
