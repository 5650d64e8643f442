/*
 * Passes messages to an IHandler that it holds only by weak reference, so pending messages do not
 * keep the target alive. After the target is collected, incoming messages are dropped without
 * notice. One constructor takes an explicit Looper; the other binds to the calling thread's
 * looper.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that keeps only a weak reference to its message target.
 */
public class WeakHandler extends Handler {
    private final WeakReference<WeakHandler.IHandler> mRef;

    public WeakHandler(Looper looper, WeakHandler.IHandler handler) {
        super(looper);
        this.mRef = new WeakReference<>(handler);
    }

    /**
     * Package-private; the implicit Handler() super call uses the current thread's Looper, so that
     * thread must have one.
     */
    WeakHandler(WeakHandler.IHandler handler) {
        this.mRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        WeakHandler.IHandler handler = this.mRef.get();
        // A null message is also ignored.
        if(handler != null && msg != null) {
            handler.handleMsg(msg);
        }

    }

    public interface IHandler {
        void handleMsg(Message msg);
    }
}
