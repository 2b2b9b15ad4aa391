// Stand-in for the Play billing service: it always refuses, so no purchase is ever made here.
package com.android.vending.billing;

import android.app.Activity;

public final class BillingStandIn {

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private BillingStandIn() {
    }

    /**
     * Asks the store to buy the SKU; the store is unavailable, so the answer is always the failure code.
     */
    public static int purchase(Activity activity, String sku) {
        return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }
}
