/* Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: the client that connects to Play services. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() answers asynchronously on the main looper: onConnected(null) to every ConnectionCallbacks, or,
 * when {@link #standInConnectFailure} is set, onConnectionFailed to every OnConnectionFailedListener.
 * The stand-in serves every API the same way, so the APIs and scopes given to the Builder are not kept.
 */
public class GoogleApiClient {

    /**
     * For tests only: the ConnectionResult error code that connect() fails with; SUCCESS (the default) lets
     * it connect. SIGN_IN_REQUIRED fails with a resolution (see ConnectionResult.ACTION_STAND_IN_RESOLUTION).
     */
    public static int standInConnectFailure = ConnectionResult.SUCCESS;

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;
    /** The connect attempt in flight, or null; disconnect() drops it. */
    private Object pendingAttempt;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        connectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.connectionCallbacks);
        failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || pendingAttempt != null) {
            return;
        }
        final Object attempt = new Object();
        pendingAttempt = attempt;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pendingAttempt != attempt) {
                    return;
                }
                pendingAttempt = null;
                int failure = standInConnectFailure;
                if (failure == ConnectionResult.SUCCESS) {
                    connected = true;
                    for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
                        callbacks.onConnected(null);
                    }
                } else {
                    ConnectionResult result = newFailure(failure);
                    for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        pendingAttempt = null;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return pendingAttempt != null;
    }

    /** Forgets the chosen account by dropping the connection, then connects again. */
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        if (!connected) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        disconnect();
        connect();
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    private ConnectionResult newFailure(int errorCode) {
        Intent resolution = null;
        if (errorCode == ConnectionResult.SIGN_IN_REQUIRED) {
            resolution = new Intent(ConnectionResult.ACTION_STAND_IN_RESOLUTION).setPackage(context.getPackageName());
        }
        return new ConnectionResult(errorCode, resolution, "Connection failed, error code " + errorCode);
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
