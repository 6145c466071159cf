package com.symerex.client.vending.constants;

/**
 * Names used by the vending (purchases) service.
 */
public final class VendingConstants {
    private VendingConstants() {
    }

    /** The purchase state of an offer for the account. */
    public enum PURCHASE_STATE {
        FREE,
        MRC_AVAILABLE,
        MRC_ACTIVE,
        MRC_CANCELED,
        TRIAL_AVAILABLE,
        TRIAL_ACTIVE,
        TRIAL_CANCELED,
        PREPAID
    }
}
