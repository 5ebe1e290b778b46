// Stand-in for the ad service SDK's ad loader of one placement (sid). There is no ad server: it
// serves only the ads a test hands it through offer(), each once.
package com.duapps.ad;

import android.content.Context;
import android.util.SparseArray;

import com.duapps.ad.base.LogHelper;
import com.duapps.ad.entity.strategy.NativeAd;

import java.util.LinkedList;

public class DuNativeAd {
    private static final SparseArray<LinkedList<NativeAd>> CACHE = new SparseArray<>();
    private final int sid;

    public DuNativeAd(Context context, int sid) {
        this.sid = sid;
    }

    /** count is how many ads a fill would ask the server for. */
    public DuNativeAd(Context context, int sid, int count) {
        this(context, sid);
    }

    /** Puts an ad into the cache of the sid (tests only). */
    public static synchronized void offer(int sid, NativeAd ad) {
        queue(sid).add(ad);
    }

    private static LinkedList<NativeAd> queue(int sid) {
        LinkedList<NativeAd> q = CACHE.get(sid);
        if (q == null) {
            q = new LinkedList<>();
            CACHE.put(sid, q);
        }
        return q;
    }

    /** Cached ads ready to show. */
    public int getTotal() {
        synchronized (DuNativeAd.class) {
            return queue(sid).size();
        }
    }

    /** Takes the next cached ad out of the cache, or null. */
    public NativeAd getCacheAd() {
        synchronized (DuNativeAd.class) {
            return queue(sid).poll();
        }
    }

    /** Would request ads from the server; without one the cache keeps what it was offered. */
    public void fill() {
        LogHelper.d("DuNativeAd", "fill sid " + sid + ": no ad server, " + getTotal() + " cached");
    }
}
