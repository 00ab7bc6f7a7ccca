/*
 * The data-access contract for the notification table, implemented by dbDao_Impl. Every method
 * runs synchronously on the calling thread.
 */
package com.vellefen.client.database;

import java.util.List;

public interface dbDao {

    public List<dbEntity> getGetAll();

    public dbEntity findOne(Integer id);

    public List<dbEntity> getGetUnread();

    public void insert(dbEntity... data);

    public void update(int status, int id);

    public void delete(int id);
}
