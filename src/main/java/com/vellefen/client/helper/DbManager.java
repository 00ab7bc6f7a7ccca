/*
 * Holds one shared instance; the private constructor stops any other being created.
 */
package com.vellefen.client.helper;

public final class DbManager {

    public static final DbManager INSTANCE = new DbManager();

    private DbManager() {
    }

}
