/*
 * A Handler that holds its target only through a WeakReference, so queued messages do not keep the
 * target alive. handleMessage drops messages once the target has been collected. Otherwise it
 * passes each message, with the target, to onMessage.
 */
package com.lorvatix.mobile.hke.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> ref;

    public WeakHandler(T referent) {
        // Binds to the calling thread's Looper, so that thread must have one.
        super();
        this.ref = new WeakReference<>(referent);
    }

    public WeakHandler(T referent, Looper looper) {
        super(looper);
        this.ref = new WeakReference<>(referent);
    }

    private T getReferent() {
        if (ref == null) {
            return null;
        }
        return ref.get();
    }

    @Override
    public void handleMessage(Message msg) {
        final T referent = getReferent();
        if (referent == null) {
            return;
        }
        onMessage(msg, referent);
    }

    protected abstract void onMessage(Message msg, @NonNull T referent);
}
