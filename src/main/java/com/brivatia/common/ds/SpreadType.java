package com.brivatia.common.ds;

/**
 * This class represents possible types of spreading.
 *
 */
public enum SpreadType {

    UserToUser(1),
    UserToContact(2),
    AppToUser(3),
    ExternalLink(4);


    private int apiConstant;

    SpreadType(int apiConstant) {
        this.apiConstant = apiConstant;
    }

    public int getApiConstant() {
        return apiConstant;
    }

    /**
     * Returns instance of SpreadType according given id, null if not found. API returns constants numbers to represent SpreadType instance.
     *
     * @param apiConstant
     */
    public static SpreadType resolveFromApiConstant(int apiConstant) {
        // Linear scan by value, so constants must stay unique. Unknown ids return null, and
        // callers must handle that.
        for (SpreadType type : values()) {
            if (type.getApiConstant() == apiConstant) return type;
        }
        return null;
    }
}
