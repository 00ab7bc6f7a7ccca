/*
 * Singleton whose two string getters are native, implemented outside Java.
 */
package com.vellefen.client;

public final class Keys {
    public static final Keys INSTANCE = new Keys();

    private Keys() {
    }

    public native String getAPIKey();

    public native String getAPIUrl();
}
