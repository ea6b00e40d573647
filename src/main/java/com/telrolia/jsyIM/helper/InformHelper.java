/*
 * Hands out one eagerly created InformHelper through getInstance; the class has no other members.
 */
package com.telrolia.jsyIM.helper;

public class InformHelper {
    private static InformHelper sInstance = new InformHelper();

    public static InformHelper getInstance() {
        if (sInstance == null) {
            return new InformHelper();
        } else {
            return sInstance;
        }
    }

}
