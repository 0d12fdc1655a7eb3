package arpit.com.us_air_compresser2;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app. num_of_req counts the requests added, busy is set
 * by callers while an update is under way.
 */
public class AppSingleton {
    private static AppSingleton mAppSingletonInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;
    public int num_of_req = 0;
    public boolean busy = false;

    private AppSingleton(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AppSingleton getInstance(Context context) {
        if (mAppSingletonInstance == null)
            mAppSingletonInstance = new AppSingleton(context);
        return mAppSingletonInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(mContext);
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        num_of_req++;
        getRequestQueue().add(req);
    }
}
