/*
 * Fetches the Google advertising id by binding to the Play services identifier service and calling
 * it over a raw Binder transaction. getGoogleAdId binds with a Connection and waits on that
 * Connection's one-slot queue for the binder, which the system delivers on another thread. It then
 * sends the request parcel and reads the reply, and it unbinds afterwards whether the call
 * succeeded or failed.
 */
package com.alritra.component.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Google advertising id, read from Google Play services' identifier service. It throws where Play
 * services is missing; it blocks, so it must not run on the main thread.
 */
public class AdvertisingIdClient {

    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static String getGoogleAdId(Context context) throws Exception {
        // The wait below can block for up to 10 seconds, and service connection callbacks are
        // delivered on the main looper, so a wait on that thread could never receive the binder.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // getPackageInfo throws NameNotFoundException when the Play Store package is absent, which
        // ends the call before any binding happens.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
        Connection connection = new Connection();
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        try {
            // poll returns null after 10 seconds without a connection; the outer finally still
            // unbinds in that case.
            IBinder binder = connection.binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play services did not answer");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(SERVICE_DESCRIPTOR);
                // Transaction code 1 is sent with only the interface token written; readException
                // rethrows any exception the service reported, before the id string is read.
                binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }

    private static class Connection implements ServiceConnection {
        /**
         * Capacity 1: the first binder is kept, and offer silently drops any later one, for
         * example one delivered after a reconnect.
         */
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binders.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
