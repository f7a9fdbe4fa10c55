/*
 * Wraps the store's billing service behind a setup step and three operations: listing owned items,
 * buying through an activity, and consuming an item, plus a blocking lookup of product details.
 * startSetup binds the service and checks API support; success sets mSetupDone, which
 * checkCanStart requires before any operation may begin. Query and consume run the service call on
 * a new thread, and endAsyncOnMain clears the busy flag on the main thread before the listener
 * runs; a purchase instead keeps the flag set from launchPurchaseFlow until handleActivityResult
 * clears it. After dispose, every delivery path drops its result instead of calling the listener.
 */
package com.zenriza.pwrd.sdk.util.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (API 3) over the store's billing service, for one-time "inapp" products.
 *
 * <p>Purchases are not verified here: the purchase JSON and signature go to the game server, so no
 * public key is needed. Async operations run the service calls on a worker thread and call their
 * listener on the main thread; only one of them (including a purchase flow, until
 * handleActivityResult) may run at a time.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Passed as the first argument of every service call, so isBillingSupported checks the same
     * version that the later calls use.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * querySkuDetails sends ids in chunks of this size; for example 45 ids go as 20, 20 and 5 in
     * three getSkuDetails calls.
     */
    private static final int SKU_DETAILS_BATCH = 20;

    // Response codes of the billing service.
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    // This helper's own codes.
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_BUSY = -1009;
    static final int IABHELPER_NOT_SET_UP = -1010;

    // Bundle and intent keys of the billing service.
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    private static final String DETAILS_LIST = "DETAILS_LIST";
    private static final String BUY_INTENT = "BUY_INTENT";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";

    /** True while an async operation or a purchase flow is running. */
    public volatile boolean mAsyncInProgress;
    /**
     * Only names the running operation in the busy message and the debug log; it is reset to empty
     * when the operation ends.
     */
    private String mAsyncOperation = "";

    private final Context mContext;
    /**
     * Bound to the main looper however the helper was created, so posts from worker threads always
     * reach the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    /**
     * Tested by runOnMain and endAsyncOnMain before any listener runs, and by onServiceConnected,
     * so nothing is delivered once dispose has run.
     */
    private volatile boolean mDisposed;

    private volatile IInAppBillingService mService;
    private volatile boolean mSetupDone;
    /**
     * Non-null from the start of a bind until it fails or is unbound; startSetup uses it to tell
     * that a bind is already under way. Read and written under the mSetupListeners lock.
     */
    private ServiceConnection mServiceConn;
    /**
     * Also serves as the lock for mServiceConn, so queueing a listener and deciding whether to
     * bind happen as one step.
     */
    private final List<OnIabSetupFinishedListener> mSetupListeners = new ArrayList<>();

    /**
     * -1 means no purchase flow is running; handleActivityResult accepts a result only when its
     * request code matches this.
     */
    private int mRequestCode = -1;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        /** purchase is null unless result is a success. */
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context) {
        // Binding through the application context keeps the service connection independent of any
        // activity passed in; the given context is used only when getApplicationContext returns
        // null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    /** The connected billing service, or null before setup has finished. */
    public IInAppBillingService getService() {
        return mService;
    }

    /**
     * Binds to the store's billing service and checks that it supports API 3 for in-app items.
     * Calls made while binding is under way share its result; once set up, the listener is told
     * at once.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // No new bind once set up: the listener gets success through deliverSetup, at once when on
        // the main thread and posted otherwise.
        if (mSetupDone) {
            deliverSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            return;
        }
        ServiceConnection conn;
        synchronized (mSetupListeners) {
            if (listener != null) {
                mSetupListeners.add(listener);
            }
            // A bind is already pending or connected, so this listener waits for that bind's
            // finishSetup; after a disconnect it waits for the reconnection.
            if (mServiceConn != null) {
                return;
            }
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // After dispose the result is dropped; dispose has already cleared the queued
                    // listeners.
                    if (mDisposed) {
                        return;
                    }
                    logDebug("Billing service connected.");
                    mService = IInAppBillingService.Stub.asInterface(service);
                    // Must follow the assignment of mService: checkBillingSupported reads it and
                    // sets mSetupDone on success.
                    IabResult result = checkBillingSupported();
                    if (result.isFailure()) {
                        // Unbound, so that a later startSetup tries again.
                        mService = null;
                        unbind(this);
                    }
                    // Every listener queued since the bind started receives this same result.
                    finishSetup(result);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Stays bound: the system reconnects, and setup completes again then.
                    logDebug("Billing service disconnected.");
                    mService = null;
                    // With mSetupDone false, checkCanStart refuses new operations until
                    // onServiceConnected runs again and repeats the support check.
                    mSetupDone = false;
                }
            };
            mServiceConn = conn;
        }
        logDebug("Starting in-app billing setup.");
        // setPackage makes the intent explicit, limiting the bind to the store's own package;
        // newer Android versions reject implicit service intents.
        Intent intent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        boolean bound;
        try {
            // BIND_AUTO_CREATE starts the service if needed; the outcome arrives later in
            // onServiceConnected on the main thread.
            bound = mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            // A SecurityException is treated like any other failed bind.
            bound = false;
        }
        if (!bound) {
            // Clears mServiceConn so that a later startSetup binds afresh, then reports
            // unavailability to every queued listener.
            unbind(conn);
            finishSetup(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** Drops conn as the helper's connection (if it still is) and unbinds it. */
    private void unbind(ServiceConnection conn) {
        synchronized (mSetupListeners) {
            // Compares identity, so a stale connection never clears a newer one that a later
            // startSetup has installed.
            if (mServiceConn == conn) {
                mServiceConn = null;
            }
        }
        try {
            mContext.unbindService(conn);
        } catch (IllegalArgumentException ignored) {
            // Not bound.
        }
    }

    private IabResult checkBillingSupported() {
        IInAppBillingService service = mService;
        if (service == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service returned no binder.");
        }
        try {
            // Only the "inapp" type is checked; no other item type is asked about.
            int response = service.isBillingSupported(API_VERSION, mContext.getPackageName(),
                    ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "In-app billing version 3 not supported.");
            }
            mSetupDone = true;
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up.");
        }
    }

    private void finishSetup(IabResult result) {
        logDebug("Setup finished: " + result);
        List<OnIabSetupFinishedListener> listeners;
        synchronized (mSetupListeners) {
            // Copy and clear under the lock, then deliver outside it, so each queued listener is
            // told once and a listener added meanwhile waits for the next result.
            listeners = new ArrayList<>(mSetupListeners);
            mSetupListeners.clear();
        }
        for (OnIabSetupFinishedListener l : listeners) {
            deliverSetup(l, result);
        }
    }

    private void deliverSetup(final OnIabSetupFinishedListener listener, final IabResult result) {
        if (listener == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    /** Lists the in-app items the user owns. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        // When it succeeds, checkCanStart has already marked the operation as started, so this
        // path must end through endAsyncOnMain; a refusal sets no flag and needs no ending.
        final IabResult refused = checkCanStart("queryInventory");
        if (refused != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The listener is called without a null check, so callers must pass one.
                    listener.onQueryInventoryFinished(refused, null);
                }
            });
            return;
        }
        new Thread("IabHelper-queryInventory") {
            @Override
            public void run() {
                // A new Inventory for each query, handed on only on success, so purchases
                // collected before a failing page never reach the listener.
                final Inventory inv = new Inventory();
                final IabResult result = queryPurchases(inv);
                endAsyncOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result,
                                result.isSuccess() ? inv : null);
                    }
                });
            }
        }.start();
    }

    private IabResult queryPurchases(Inventory inv) {
        IInAppBillingService service = mService;
        if (service == null) {
            return new IabResult(IABHELPER_NOT_SET_UP, "Billing service not connected.");
        }
        // A null token asks for the first page; the loop continues while the service returns a
        // non-empty token, so two pages take two calls and both land in inv.
        String continueToken = null;
        try {
            do {
                Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(),
                        ITEM_TYPE_INAPP, continueToken);
                if (owned == null) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "No reply to getPurchases.");
                }
                int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory.");
                }
                ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
                // Data and signatures pair up by index, so lists of different lengths reject the
                // whole query.
                if (data == null || signatures == null || data.size() != signatures.size()) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase lists.");
                }
                for (int i = 0; i < data.size(); i++) {
                    // A JSONException from Purchase ends the whole query as a bad response, not
                    // just this item.
                    inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                }
                continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
            } while (continueToken != null && !continueToken.isEmpty());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase JSON.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Asks the service for a buy intent and starts it for a result on act. The listener is called
     * from handleActivityResult, which act must forward; on an early error it is called at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        IabResult refused = checkCanStart("launchPurchaseFlow");
        if (refused != null) {
            deliverPurchase(listener, refused, null);
            return;
        }
        IabResult failure;
        try {
            logDebug("Constructing buy intent for " + sku);
            // Unlike query and consume, this service call runs on the caller's thread.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(),
                    sku, ITEM_TYPE_INAPP, extraData);
            // A null bundle counts as a bad response, while a bundle without RESPONSE_CODE counts
            // as OK.
            int response = buyIntentBundle == null ? IABHELPER_BAD_RESPONSE
                    : getResponseCode(buyIntentBundle);
            PendingIntent pendingIntent = response == BILLING_RESPONSE_RESULT_OK
                    ? buyIntentBundle.<PendingIntent>getParcelable(BUY_INTENT) : null;
            // From here the flow stays in progress and the listener is only stored;
            // handleActivityResult calls it later.
            if (pendingIntent != null) {
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                        new Intent(), 0, 0, 0);
                return;
            }
            // An OK code without a PendingIntent becomes a bad response, so the listener never
            // sees OK without a purchase.
            failure = new IabResult(response == BILLING_RESPONSE_RESULT_OK
                    ? IABHELPER_BAD_RESPONSE : response, "Unable to buy item.");
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // Every failure path clears the flow state and the busy flag, so a stray activity result
        // cannot match it and another operation can start.
        mRequestCode = -1;
        mPurchaseListener = null;
        flagEndAsync();
        deliverPurchase(listener, failure, null);
    }

    /**
     * Completes a purchase flow with the result the activity received. Returns false when the
     * request code is not that of the running flow, so the caller may handle the result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A null listener means the flow was already handled or dispose cleared it.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mRequestCode = -1;
        // State is cleared before delivery, so the listener may start the next operation, such as
        // consumeAsync, at once.
        flagEndAsync();

        // Null data counts as OK here, so the cancel test depends on resultCode alone:
        // RESULT_CANCELED with null data reports a cancel, while RESULT_OK with null data reaches
        // the bad-response branch.
        int response = data == null ? BILLING_RESPONSE_RESULT_OK : getResponseCode(data);
        if (resultCode == Activity.RESULT_CANCELED
                || response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            deliverPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED,
                    "User cancelled the purchase."), null);
        } else if (data == null) {
            deliverPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE,
                    "Null data in purchase result."), null);
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            // A service code is passed through as it is, while a code of OK with an unexpected
            // resultCode becomes BILLING_RESPONSE_RESULT_ERROR; for example, code 7 gives 7 and
            // code 0 gives 6.
            deliverPurchase(listener, new IabResult(response == BILLING_RESPONSE_RESULT_OK
                    ? BILLING_RESPONSE_RESULT_ERROR : response, "Problem purchasing item."), null);
        } else {
            String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
            Purchase purchase = null;
            if (purchaseData != null) {
                try {
                    // The signature may be null; it is handed over as it is, since verification
                    // happens on the game server.
                    purchase = new Purchase(purchaseData, signature);
                } catch (JSONException e) {
                    purchase = null;
                }
            }
            if (purchase == null) {
                deliverPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE,
                        "Missing or bad purchase data."), null);
            } else {
                logDebug("Purchase successful: " + purchase);
                deliverPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Success"), purchase);
            }
        }
        // True whenever the request code belonged to this flow, even if a failure was delivered.
        return true;
    }

    private void deliverPurchase(final OnIabPurchaseFinishedListener listener,
            final IabResult result, final Purchase purchase) {
        logDebug("Purchase finished: " + result);
        if (listener == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /** Consumes an owned item so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        final IabResult refused = checkCanStart("consume");
        if (refused != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeFinished(purchase, refused);
                }
            });
            return;
        }
        new Thread("IabHelper-consume") {
            @Override
            public void run() {
                // Runs on the worker thread; endAsyncOnMain then clears the busy flag before the
                // listener sees the result.
                final IabResult result = consume(purchase);
                endAsyncOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }.start();
    }

    private IabResult consume(Purchase purchase) {
        IInAppBillingService service = mService;
        if (service == null) {
            return new IabResult(IABHELPER_NOT_SET_UP, "Billing service not connected.");
        }
        // A purchase without a token is rejected before the service is called.
        String token = purchase == null ? null : purchase.getToken();
        if (token == null || token.isEmpty()) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Purchase has no token.");
        }
        try {
            int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error consuming sku " + purchase.getSku());
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
        }
    }

    /**
     * Store details of the given in-app products, blocking; call it off the main thread. Returns
     * the details found (possibly none) and never throws: errors are logged.
     */
    public ArrayList<SkuDetails> querySkuDetails(ArrayList<String> skus) {
        ArrayList<SkuDetails> details = new ArrayList<>();
        IInAppBillingService service = mService;
        if (service == null || skus == null) {
            logDebug("querySkuDetails: billing service not connected.");
            return details;
        }
        for (int from = 0; from < skus.size(); from += SKU_DETAILS_BATCH) {
            // Copied into a new ArrayList because putStringArrayList needs an ArrayList, not a
            // subList view.
            ArrayList<String> batch = new ArrayList<>(
                    skus.subList(from, Math.min(from + SKU_DETAILS_BATCH, skus.size())));
            Bundle query = new Bundle();
            query.putStringArrayList(ITEM_ID_LIST, batch);
            try {
                Bundle reply = service.getSkuDetails(API_VERSION, mContext.getPackageName(),
                        ITEM_TYPE_INAPP, query);
                if (reply == null || getResponseCode(reply) != BILLING_RESPONSE_RESULT_OK) {
                    logDebug("getSkuDetails failed: " + reply);
                    // A failed batch is skipped and later batches are still tried, so the result
                    // may hold the details of some batches only.
                    continue;
                }
                ArrayList<String> list = reply.getStringArrayList(DETAILS_LIST);
                if (list == null) {
                    continue;
                }
                for (String json : list) {
                    try {
                        details.add(new SkuDetails(json));
                    } catch (JSONException e) {
                        logDebug("Bad sku details JSON: " + json);
                    }
                }
            } catch (RemoteException e) {
                logDebug("RemoteException in getSkuDetails: " + e);
            }
        }
        return details;
    }

    /** Unbinds from the service. The helper cannot be used afterwards; pending results are dropped. */
    public void dispose() {
        logDebug("Disposing.");
        // Set first, so callbacks that are already posted see it and drop their delivery.
        mDisposed = true;
        mSetupDone = false;
        ServiceConnection conn;
        synchronized (mSetupListeners) {
            conn = mServiceConn;
            // Listeners still waiting for setup are discarded and never called.
            mSetupListeners.clear();
        }
        if (conn != null) {
            unbind(conn);
        }
        mService = null;
        mPurchaseListener = null;
        mRequestCode = -1;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /** Marks an async operation as started, or returns why it cannot start. */
    private synchronized IabResult checkCanStart(String operation) {
        // Synchronized on the helper, so two threads cannot both pass the busy test and start at
        // once.
        if (!mSetupDone || mService == null) {
            return new IabResult(IABHELPER_NOT_SET_UP,
                    "In-app billing not set up (" + operation + ").");
        }
        if (mAsyncInProgress) {
            return new IabResult(IABHELPER_BUSY, "Cannot start " + operation
                    + " because " + mAsyncOperation + " is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
        return null;
    }

    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /** Ends the running async operation on the main thread, then runs the listener call. */
    private void endAsyncOnMain(final Runnable deliver) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the listener runs, so the listener can start the next operation,
                // and cleared even after dispose.
                flagEndAsync();
                if (!mDisposed) {
                    deliver.run();
                }
            }
        });
    }

    private void runOnMain(final Runnable r) {
        // On the main thread the call is synchronous, so a refusal from launchPurchaseFlow reaches
        // its listener before the method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!mDisposed) {
                r.run();
            }
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mDisposed) {
                        r.run();
                    }
                }
            });
        }
    }

    /** RESPONSE_CODE as an int; the service may send it as an Integer or a Long, or leave it out for OK. */
    private int getResponseCode(Bundle b) {
        // A Long is narrowed to int, for example Long 3 gives 3; any other type gives
        // IABHELPER_BAD_RESPONSE.
        Object o = b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    private int getResponseCode(Intent i) {
        Bundle extras = i.getExtras();
        // An intent with no extras counts as OK.
        return extras == null ? BILLING_RESPONSE_RESULT_OK : getResponseCode(extras);
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
