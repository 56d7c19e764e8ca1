/*
 * Checks that the helper's upgrade empties the Message and Endpoint tables and leaves them usable.
 * store() inserts one row into each table with the columns that the helper's schema must accept.
 */
package com.solsatra.pushnotification;

import static android.database.DatabaseUtils.queryNumEntries;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationDbHelperTest {
    static void store(SQLiteDatabase db) {
        db.execSQL("insert into Message(pn_alarm_id, creation_time, schedule_time, message_group, type, message_content)"
                + " values(?, ?, ?, ?, ?, ?)", new Object[] {"1", "t", "t", "g", "y", "c"});
        db.execSQL("insert into Endpoint(_id, transport, registration_id) values(?, ?, ?)", new Object[] {1, "gcm", "r"});
    }

    @Test
    public void upgradeDropsAndRebuildsBothTables() {
        PushNotificationDbHelper helper = new PushNotificationDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        store(db);
        helper.onUpgrade(db, 1, 2);
        // A total of zero rows means each table was emptied.
        assertEquals(0, queryNumEntries(db, "Message") + queryNumEntries(db, "Endpoint"));
        // Storing again after the upgrade succeeds only if both tables exist with the columns used
        // above.
        store(db);
        helper.close();
    }
}
