/*
 * Keeps a one-row SQLite table holding the device token, the logged-in user's name, e-mail and
 * password, and a logged-in flag. onCreate runs only when the database file is first created at
 * version 1. Callers open the database through verificaExistencia or openDataBase, then read or
 * update that single row.
 */
package br.com.sollevel.tambaquiurbano;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: one table, tambaMain, whose single row (rowid 1) keeps the device
 * token and the user who logged in on this device.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "tambaquiurbano.db";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table tambaMain (devToken text, userNome text, userEmail text, userSenha text, jahLogou integer)");
		ContentValues linha = new ContentValues();
		linha.put("devToken", "");
		linha.put("userNome", "");
		linha.put("userEmail", "");
		linha.put("userSenha", "");
		linha.put("jahLogou", 0);
		// Inserting the blank row at creation means every later write is an update of rowid 1 and
		// never an insert.
		db.insert("tambaMain", null, linha);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Creates the database, with its one row, when it does not exist yet. */
	public void verificaExistencia() {
		getWritableDatabase();
	}

	/** Opens the database for the queries that follow. */
	public void openDataBase() {
		getWritableDatabase();
	}
}
