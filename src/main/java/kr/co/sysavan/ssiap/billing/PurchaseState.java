package kr.co.sysavan.ssiap.billing;

/**
 * The state of a purchase; stored by ordinal, so the order must not change.
 */
public enum PurchaseState {
    PURCHASED, CANCELED, REFUNDED;

    public static PurchaseState fromOrdinal(int ordinal) {
        PurchaseState[] values = values();
        // Out-of-range ordinals, for example -1 or 3, read as CANCELED, never as PURCHASED.
        return ordinal < 0 || ordinal >= values.length ? CANCELED : values[ordinal];
    }
}
