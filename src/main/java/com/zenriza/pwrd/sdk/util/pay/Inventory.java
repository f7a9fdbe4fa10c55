package com.zenriza.pwrd.sdk.util.pay;

import java.util.ArrayList;
import java.util.List;

/** The in-app items the user owns, as found by IabHelper.queryInventoryAsync. */
public class Inventory {
    private final ArrayList<Purchase> mPurchases = new ArrayList<>();

    Inventory() {
    }

    void addPurchase(Purchase p) {
        mPurchases.add(p);
    }

    /** A new ArrayList (callers cast it to one) in the order the service listed the items. */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchases);
    }
}
