package com.brivatia.common.ds;

/**
 * Defines possible statuses of spread
 *
 */
public enum SpreadStatus {

    /**
     * API constants are not contiguous (1, 3, 6, 7, 8). Lookup matches by value, not ordinal. SENT
     * and FacebookPending show the same "Pending" text.
     */
    SENT(1, "Pending"),
    REWARDED(3, "Successful"),
    EXPIRED(6, "Expired"),

    //Facebook Internal statuses
    FacebookPending(7, "Pending"),
    FacebookFailed(8, "Failed");


    private int apiConstant;
    private String uiString;

    SpreadStatus(int apiConstant, String forUI) {
        this.apiConstant = apiConstant;
        this.uiString = forUI;
    }

    public int getApiConstant() {
        return apiConstant;
    }

    public String getUiString() {
        return uiString;
    }

    /**
     * Returns instance of SpreadStatus according given status id, null if not found. API returns constants numbers to represent SpreadStatus instance.
     *
     * @param apiConstant
     */
    public static SpreadStatus resolveFromApiConstant(int apiConstant) {
        // The first match wins, so constants must stay unique. An unknown id returns null rather
        // than throwing, so callers must check for null.
        for (SpreadStatus status : values()) {
            if (status.getApiConstant() == apiConstant) return status;
        }
        return null;
    }
}
