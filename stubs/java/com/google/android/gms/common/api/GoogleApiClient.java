// Stand-in for Google Play services' GoogleApiClient (the Play services app is not on this device):
// connect succeeds when the package com.google.android.gms is installed; without it the
// OnConnectionFailedListener gets SERVICE_MISSING on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
    private final Context context;
    private final OnConnectionFailedListener onConnectionFailedListener;

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static final class Builder
    {
        private final Context context;
        private OnConnectionFailedListener onConnectionFailedListener;

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
        {
            onConnectionFailedListener = listener;
            return this;
        }

        /**
         * Keeps neither the API nor its options, while the real Builder adds the API for the
         * client to connect to.
         */
        public <O> Builder addApi(Api<O> api, O options)
        {
            return this;
        }

        public GoogleApiClient build()
        {
            return new GoogleApiClient(context, onConnectionFailedListener);
        }
    }

    private GoogleApiClient(Context context, OnConnectionFailedListener listener)
    {
        this.context = context;
        this.onConnectionFailedListener = listener;
    }

    /**
     * When the package is found, nothing is called back; the real client reports onConnected to
     * its ConnectionCallbacks.
     */
    public void connect()
    {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onConnectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }
            });
        }
    }

    public void disconnect()
    {
        // Nothing is held open by this stand-in.
    }
}
