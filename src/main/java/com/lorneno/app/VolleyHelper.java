/*
 * Keeps one Volley request queue and image loader for the whole process. getInstance builds the
 * helper on its first call with that caller's context and returns the same object afterwards,
 * whatever context is passed. Requests go in through addToRequestQueue, and the queue's HTTP stack
 * passes each URL through toServer just before sending.
 */
package com.lorneno.app;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {

    private static VolleyHelper instance;
    /**
     * Static, so the context given to the first getInstance call is kept for the life of the
     * process.
     */
    private static Context appContext;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;

    private VolleyHelper(Context context) {
        this.appContext = context;
        // Builds the queue now so the image loader below has one to use.
        requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache()
                {
                    // Holds at most 20 bitmaps, since androidx LruCache counts entries when sizeOf
                    // is not overridden.
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<String, Bitmap>(20);
                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * synchronized so two threads calling at once still end up with a single instance.
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        if (instance == null)
        {
            instance = new VolleyHelper(context);
        }
        return instance;
    }

    public <T>
    void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public RequestQueue getRequestQueue() {
        // Created once, using the application context so the queue does not hold on to an
        // activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext(),
                    new HurlStack(new HurlStack.UrlRewriter() {
                        @Override
                        public String rewriteUrl(String originalUrl) {
                            return toServer(originalUrl);
                        }
                    }));
        }
        return requestQueue;
    }

    /**
     * With the system property app.server set (e.g. http://127.0.0.1:8080), a request goes there
     * instead, path and query kept, and spaces go out as %20, as Android's HTTP client sends them.
     * Unset, the URL goes out unchanged.
     */
    static String toServer(String url) {
        String server = System.getProperty("app.server");
        if (server == null) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server + (pathStart < 0 ? "/" : url.substring(pathStart).replace(" ", "%20"));
    }
}
