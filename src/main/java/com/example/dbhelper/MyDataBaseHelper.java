package com.example.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.example.clowire.R;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's SQLiteOpenHelper over the configuration that DBManager copies into the database folder.
 * A database without user_version gets the schema of res/raw/clowirehome.sql.
 */
public class MyDataBaseHelper extends SQLiteOpenHelper {
	private Context context;

	public MyDataBaseHelper(Context context, String name, int version) {
		// DBManager's folder: on a device the same as the app's database folder.
		super(context, Environment.getDataDirectory().getAbsolutePath()
				+ "/data/com.example.clowire/databases/" + name, null, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		InputStream in = context.getResources().openRawResource(R.raw.clowirehome);
		Scanner sql = new Scanner(in, "UTF-8").useDelimiter(";");
		while (sql.hasNext()) {
			String statement = sql.next().trim();
			if (statement.length() > 0) {
				db.execSQL(statement);
			}
		}
		sql.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
