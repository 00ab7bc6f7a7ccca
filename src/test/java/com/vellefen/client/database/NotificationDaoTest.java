/*
 * Checks the notification DAO against a real Room database file. Rows are inserted in two calls,
 * then listed, counted as unread, updated, looked up and deleted by id. The same file is then
 * opened a second time to confirm that the data and schema survive a close. Rows with status 1
 * count as unread, and the list comes back newest first.
 */
package com.vellefen.client.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationDaoTest {

    /**
     * Every field is fixed except title and status. The body is built from the title, so the later
     * body check can show that an update changed only the status.
     */
    private static dbEntity row(String title, int status) {
        dbEntity entity = new dbEntity();
        entity.setTitle(title);
        entity.setBody("body of " + title);
        entity.setNotransaksi("TRX1");
        entity.setJenis("Order");
        entity.setImage("");
        entity.setIdx("1");
        entity.setWaktu("01 Maret 2026 10:00");
        entity.setStatus(status);
        return entity;
    }

    @Test
    public void storesListsAndMarksNotifications() {
        // The DAO is called on the test thread, so main-thread queries must be allowed. The named
        // file lets the second builder below reopen the same data.
        dbApp db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), dbApp.class, "dbApp").allowMainThreadQueries().build();
        dbDao dao = db.dbdao();
        // The varargs insert takes two rows at once, then one more. That gives three rows with ids
        // assigned by Room.
        dao.insert(row("first", 1), row("second", 0));
        dao.insert(row("third", 1));

        List<dbEntity> all = dao.getGetAll();
        assertEquals(3, all.size());
        // "third" was inserted last and comes first; "first" comes last.
        assertEquals("third", all.get(0).getTitle());
        assertEquals("first", all.get(2).getTitle());
        // Two rows, "first" and "third", were stored with status 1.
        assertEquals(2, dao.getGetUnread().size());

        // The id is read back from the listed row because Room assigned it.
        int firstId = all.get(2).getId();
        // The status comes before the id: this sets "first" to 0, which drops the unread count
        // from 2 to 1.
        dao.update(0, firstId);
        assertEquals(0, dao.findOne(firstId).getStatus());
        assertEquals("body of first", dao.findOne(firstId).getBody());
        assertEquals(1, dao.getGetUnread().size());

        dao.delete(firstId);
        // A deleted id gives null rather than an exception.
        assertNull(dao.findOne(firstId));
        assertEquals(2, dao.getGetAll().size());
        db.close();

        // The schema and its identity hash validate when the file is opened again.
        dbApp reopened = Room.databaseBuilder(RuntimeEnvironment.getApplication(), dbApp.class, "dbApp").allowMainThreadQueries().build();
        // Both remaining rows are still there after the database was closed.
        assertEquals(2, reopened.dbdao().getGetAll().size());
        reopened.close();
    }
}
