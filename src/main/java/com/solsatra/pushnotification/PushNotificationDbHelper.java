/*
 * Opens the local SQLite database "PN.db", which holds scheduled notification messages and
 * endpoint registrations; both tables are created on first open and rebuilt empty when the schema
 * version changes.
 */
package com.solsatra.pushnotification;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushNotificationDbHelper extends SQLiteOpenHelper{
	
    public PushNotificationDbHelper(Context context) {
        // The version here is 1; raising it makes the framework call onUpgrade on existing
        // databases, which discards all stored rows.
        super(context, "PN.db", null, 1);
    }
	@Override
	public void onCreate(SQLiteDatabase db) {
			
		//create database tables
			
		db.execSQL("create table Message" +
				"(_id integer primary key autoincrement,"
				+ " pn_alarm_id text not null,"
				+ " creation_time text not null,"
				+ " schedule_time text not null,"
				+ " message_group text not null,"
				+ " type text not null,"
				+ " message_content text not null);");
		
		// Unlike Message, ids here lack autoincrement, so SQLite may reuse an id after the highest
		// row is deleted.
		db.execSQL("create table Endpoint" 
				+ "(_id integer primary key,"
				+ " transport text not null,"
				+ " registration_id text not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No data is migrated: both tables are dropped and onCreate rebuilds them empty.
		db.execSQL("DROP TABLE IF EXISTS Message");
		db.execSQL("DROP TABLE IF EXISTS Endpoint");
		onCreate(db);

	}

}
