/*
 * A Room database base class whose single accessor hands out the notification DAO; dbApp_Impl
 * supplies the implementation.
 */
package com.vellefen.client.database;

import androidx.room.RoomDatabase;

public abstract class dbApp extends RoomDatabase {
    public abstract dbDao dbdao();
}
