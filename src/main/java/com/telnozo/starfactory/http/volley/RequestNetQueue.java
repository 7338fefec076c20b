/*
 * Holds one Volley RequestQueue for the whole app, created on the first addTask from the
 * application context so that no activity is kept alive by it. Every later request joins that same
 * queue, and addTask is synchronized so two first calls at once still create only one queue.
 */
package com.telnozo.starfactory.http.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局的Volley请求队列
 */
public class RequestNetQueue {

    private static RequestNetQueue instance = new RequestNetQueue();
    private RequestQueue mQueue;

    public static RequestNetQueue getQueenInstance() {
        return instance;
    }

    public synchronized void addTask(Context ctx, Request<?> request) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(ctx.getApplicationContext());
        }
        mQueue.add(request);
    }
}
