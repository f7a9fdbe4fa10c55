/*
 * Lets the app call the store's billing service across processes, or serve the same calls
 * in-process. A caller passes the service's IBinder to Stub.asInterface, which returns an object
 * living in this process as is and otherwise wraps the binder in a Proxy. The Proxy writes each
 * call's arguments into a Parcel, sends them under a transaction code and reads the reply. On the
 * serving side, Stub.onTransact reads the arguments back, calls the abstract method and writes the
 * result, so the write order in Proxy and the read order in onTransact must stay identical.
 * Bundles on both sides pass through writeBundle and readBundle, which add a presence flag so that
 * null can travel.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The in-app billing (version 3) interface of the store's billing service, written out as the AIDL
 * compiler would generate it. Only the calls this app makes are declared; their transaction codes
 * follow declaration order from {@link IBinder#FIRST_CALL_TRANSACTION}.
 *
 * <p>Bundle keys and response codes are those of billing API 3: RESPONSE_CODE (0 OK, 1 user
 * cancelled, 3 billing unavailable, 4 item unavailable, 5 developer error, 6 error, 7 already owned,
 * 8 not owned), ITEM_ID_LIST / DETAILS_LIST, BUY_INTENT, INAPP_PURCHASE_ITEM_LIST /
 * INAPP_PURCHASE_DATA_LIST / INAPP_DATA_SIGNATURE_LIST / INAPP_CONTINUATION_TOKEN.
 */
public interface IInAppBillingService extends IInterface {

    /** Returns 0 if the given API version and item type ("inapp") are supported. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** skusBundle holds ITEM_ID_LIST; the reply holds RESPONSE_CODE and DETAILS_LIST (JSON strings). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /** The reply holds RESPONSE_CODE and, when 0, BUY_INTENT (a PendingIntent). */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    /** The reply holds RESPONSE_CODE and the lists of owned items, their JSON and signatures. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** Returns 0 when the purchase with this token was consumed. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    /** Local-side implementation; a service returns a subclass of this from onBind. */
    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * The proxy writes this token at the head of every call and enforceInterface checks it in
         * onTransact, so both ends must use the same string; queryLocalInterface also uses it to
         * find an in-process implementation.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        /**
         * Codes are fixed by position, and the other side maps each number to a method, so
         * renumbering or inserting a call in the middle would invoke the wrong method there; for
         * example, getBuyIntent is FIRST_CALL_TRANSACTION + 2.
         */
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // returns it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder into this interface, returning the local object in the same process or a
         * proxy that marshals calls to a remote one.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            // Any other binder, one from another process or one exposing a different interface, is
            // wrapped, and every call on it is then marshalled through Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Asks which interface this binder implements; the reply is the descriptor alone,
                // with no exception header.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isBillingSupported: {
                    // Throws on a parcel whose interface token differs from DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in exactly the order Proxy writes them: the int first,
                    // then the strings.
                    int apiVersion = data.readInt();
                    String packageName = data.readString();
                    String type = data.readString();
                    int result = this.isBillingSupported(apiVersion, packageName, type);
                    // The no-exception header goes before the result so that Proxy's readException
                    // finds it first; if the implementation above throws, neither write runs.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getSkuDetails: {
                    data.enforceInterface(DESCRIPTOR);
                    int apiVersion = data.readInt();
                    String packageName = data.readString();
                    String type = data.readString();
                    // The SKU list arrives behind writeBundle's presence flag, and a flag of 0
                    // hands null to getSkuDetails.
                    Bundle skusBundle = readBundle(data);
                    Bundle result = this.getSkuDetails(apiVersion, packageName, type, skusBundle);
                    reply.writeNoException();
                    // The Bundle is marked as a return value; a null result is sent as flag 0 and
                    // reaches the caller as null.
                    writeBundle(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getBuyIntent: {
                    data.enforceInterface(DESCRIPTOR);
                    int apiVersion = data.readInt();
                    String packageName = data.readString();
                    String sku = data.readString();
                    String type = data.readString();
                    String developerPayload = data.readString();
                    Bundle result = this.getBuyIntent(apiVersion, packageName, sku, type,
                            developerPayload);
                    reply.writeNoException();
                    writeBundle(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getPurchases: {
                    data.enforceInterface(DESCRIPTOR);
                    int apiVersion = data.readInt();
                    String packageName = data.readString();
                    String type = data.readString();
                    String continuationToken = data.readString();
                    Bundle result = this.getPurchases(apiVersion, packageName, type,
                            continuationToken);
                    reply.writeNoException();
                    writeBundle(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_consumePurchase: {
                    data.enforceInterface(DESCRIPTOR);
                    int apiVersion = data.readInt();
                    String packageName = data.readString();
                    String purchaseToken = data.readString();
                    int result = this.consumePurchase(apiVersion, packageName, purchaseToken);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    // Codes not handled here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** A nullable Bundle travels as a presence flag (0 or 1) followed by its contents. */
        static void writeBundle(Parcel parcel, Bundle bundle, int flags) {
            // For example, a Bundle is sent as the int 1 followed by its contents, and null as a
            // single int 0, which readBundle turns back into null.
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * Reads back what writeBundle wrote: 0 means null, and any other value means a Bundle
         * follows.
         */
        static Bundle readBundle(Parcel parcel) {
            if (parcel.readInt() != 0) {
                return Bundle.CREATOR.createFromParcel(parcel);
            }
            return null;
        }

        /** Marshals each call into a transaction on the remote binder. */
        private static class Proxy implements IInAppBillingService {
            /**
             * The remote service's binder; every proxy call is one transaction on it.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the proxy, so asInterface on it yields either a
                // new proxy or the local object.
                return mRemote;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type)
                    throws RemoteException {
                // Both parcels come from the system pool and go back to it in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    // Flags 0 makes the call synchronous, so the thread blocks until the service
                    // has written the reply.
                    mRemote.transact(TRANSACTION_isBillingSupported, data, reply, 0);
                    // Rethrows an exception the service reported, so readInt runs only on a reply
                    // that began with writeNoException.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type,
                    Bundle skusBundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    // Written with flags 0 because this Bundle is an argument, not a return value;
                    // a null list is sent as presence flag 0.
                    writeBundle(data, skusBundle, 0);
                    mRemote.transact(TRANSACTION_getSkuDetails, data, reply, 0);
                    reply.readException();
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                    String developerPayload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(sku);
                    data.writeString(type);
                    // developerPayload may be null; writeString carries null with its own marker,
                    // and the service reads it back as null.
                    data.writeString(developerPayload);
                    mRemote.transact(TRANSACTION_getBuyIntent, data, reply, 0);
                    reply.readException();
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type,
                    String continuationToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    // A null token is sent as a null string; a reply may carry
                    // INAPP_CONTINUATION_TOKEN, which is passed back here to get the next page.
                    data.writeString(continuationToken);
                    mRemote.transact(TRANSACTION_getPurchases, data, reply, 0);
                    reply.readException();
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(purchaseToken);
                    mRemote.transact(TRANSACTION_consumePurchase, data, reply, 0);
                    reply.readException();
                    // The result is the service's response code, read only after readException
                    // found no error.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
