/*
 * Reads the device's advertising ID from the Google Play services identifier service over a raw
 * binder. getAdvertisingId calls fetchAdInfo, which refuses the main thread, checks for the Play
 * Store package, binds to the service and then waits for its binder through the one-slot queue in
 * AdServiceConnection. AdIdBinderProxy then sends two transactions on that binder, and the service
 * is unbound in a finally block whether they succeed or throw. Any exception along the way reaches
 * the caller only as a null ID.
 */
package com.selberix.android.videorecsdk.common.umeng.commonsdk.statistics.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient
{
    /**
     * Returns null on the main thread, when the service replies with a null ID, or when any
     * exception is thrown. The limit-tracking flag fetched alongside the ID is dropped here.
     */
    public static String getAdvertisingId(final Context context) {
        String id = null;
        try {
            final AdInfo adInfo = fetchAdInfo(context);
            if (adInfo != null) {
                id = adInfo.getId();
            }
            return id;
        }
        catch (Exception e) {
            return null;
        }
    }
    
    private static AdInfo fetchAdInfo(final Context context) throws Exception {
        // The binder calls block, so nothing is fetched on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        try {
            // Fails when the Play Store is not installed.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        }
        catch (Exception e) {
            throw e;
        }
        // A fresh connection is built for each fetch, so the one-call rule of takeBinder holds.
        final AdServiceConnection connection = new AdServiceConnection();
        final Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // If bindService returns false, nothing is awaited and the method goes straight to the
        // IOException below.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // takeBinder blocks until onServiceConnected queues the binder, with no timeout.
                final AdIdBinderProxy binderProxy = new AdIdBinderProxy(connection.takeBinder());
                // The ID is read first and the flag second, both on the same binder, before
                // unbinding.
                return new AdInfo(binderProxy.getAdvertisingId(), binderProxy.isLimitAdTrackingEnabled(true));
            }
            catch (Exception e) {
                throw e;
            }
            finally {
                // Unbinding here releases the service whether the transactions returned normally
                // or threw.
                context.unbindService(connection);
            }
        }
        throw new IOException("Google Play connection failed");
    }
    
    /**
     * Immutable result of one fetch: the ID string and the limit-tracking flag.
     */
    private static final class AdInfo
    {
        private final String id;
        private final boolean limitAdTracking;
        
        AdInfo(final String id, final boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }
        
        private String getId() {
            return this.id;
        }
        
        public boolean getLimitAdTracking() {
            return this.limitAdTracking;
        }
    }
    
    private static final class AdServiceConnection implements ServiceConnection
    {
        /**
         * Capacity 1, holding the single binder handed from the binder callback to the thread
         * waiting in takeBinder.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue;
        boolean bound;
        
        private AdServiceConnection() {
            this.bound = false;
            this.binderQueue = new LinkedBlockingQueue<IBinder>(1);
        }
        
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
            try {
                // put waits while the slot is full; if it is interrupted, the binder is not
                // queued.
                this.binderQueue.put(binder);
            }
            catch (InterruptedException ex) {}
        }
        
        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
        }
        
        // Waits for the service binder; may be called only once.
        public IBinder takeBinder() throws InterruptedException {
            // bound records that takeBinder has already run, not that the service is connected.
            if (this.bound) {
                throw new IllegalStateException();
            }
            this.bound = true;
            return this.binderQueue.take();
        }
    }
    
    /**
     * Client for the identifier service's binder interface: each method writes the interface
     * descriptor, sends a transaction by code, rethrows any remote exception through
     * readException, and then reads the result.
     */
    private static final class AdIdBinderProxy implements IInterface
    {
        private IBinder binder;
        
        public AdIdBinderProxy(final IBinder binder) {
            this.binder = binder;
        }
        
        @Override
        public IBinder asBinder() {
            return this.binder;
        }
        
        public String getAdvertisingId() throws RemoteException {
            final Parcel request = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            try {
                request.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Code 1 is answered with a string read as the ID; flags 0 make this a blocking
                // two-way call.
                this.binder.transact(1, request, reply, 0);
                reply.readException();
                return reply.readString();
            }
            finally {
                // Both parcels go back to the pool even when transact or readException throws.
                reply.recycle();
                request.recycle();
            }
        }
        
        public boolean isLimitAdTrackingEnabled(final boolean defaultValue) throws RemoteException {
            final Parcel request = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            boolean limited = true;
            try {
                request.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The default travels as an int, 1 for true and 0 for false, ahead of the code 2
                // transaction.
                request.writeInt(defaultValue ? 1 : 0);
                this.binder.transact(2, request, reply, 0);
                reply.readException();
                // Only a reply of 0 yields false; any other value, for example 1, leaves limited
                // at true.
                if (0 == reply.readInt()) {
                    limited = false;
                }
                return limited;
            }
            finally {
                reply.recycle();
                request.recycle();
            }
        }
    }
}
