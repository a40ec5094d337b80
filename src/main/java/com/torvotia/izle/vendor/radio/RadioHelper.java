package com.torvotia.izle.vendor.radio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Every screen's link to RadioService. The constructor joins a radio service that already runs
 * without creating one (flag 0), so a screen can stop a playing radio; the station screens call
 * bind to create the service and hear when it is connected.
 */
public class RadioHelper implements ServiceConnection {

    private final Context context;
    private RadioService service;
    private ServiceListener listener;

    public RadioHelper(Context context) {
        this.context = context;
        context.bindService(new Intent(context, RadioService.class), this, 0);
    }

    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if needed. The listener is told at
     * once when the service is already connected, otherwise when the connection arrives.
     */
    public void bind(ServiceListener listener) {
        this.listener = listener;
        if (service != null) {
            listener.onServiceConnected(service);
        } else {
            context.bindService(new Intent(context, RadioService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Null until the service is connected.
     */
    public RadioService getService() {
        return service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Both bindings of this connection may report the same service; it is taken once.
        if (service == null && binder instanceof RadioService.LocalBinder) {
            service = ((RadioService.LocalBinder) binder).getService();
            if (listener != null) {
                listener.onServiceConnected(service);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /**
     * Unbinds every binding of this connection; called when the screen is destroyed.
     */
    public void release() {
        // The constructor always binds, and an unbind is due even when bindService returned false.
        context.unbindService(this);
        service = null;
        listener = null;
    }

    public interface ServiceListener {
        void onServiceConnected(RadioService service);
    }
}
