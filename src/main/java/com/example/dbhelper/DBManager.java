/*
 * Makes sure the app's SQLite file exists in its private databases directory, seeding it when
 * absent by copying clowireHome.db from the root of external storage. ResetDatabase deletes that
 * file and its journal so that the next openDatabase call seeds it again. Both methods are static,
 * share no fields and only build file paths from the system data directory.
 */
package com.example.dbhelper;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	/**
	 * Chunk size for the copy loop; any positive size gives the same result.
	 */
	private static final int BUFFER_SIZE = 62048;  
	/**
	 * Returns true if the database already exists or was copied from external storage. Returns
	 * false when the external copy is absent, or when copying it fails (the partial copy is
	 * removed, so the next start copies again).
	 */
	public static boolean openDatabase(){
        File path = Environment.getDataDirectory();
        // Resolves to the app's databases directory under the system data directory.
        File file = new File(path.getAbsolutePath() + "/data/com.example.clowire/databases/clowireHome.db");    
        if(file.exists()){    
        		return true;
        }else{  
        	try {
        		Log.i("tag","file not exist");
        		File dirfile = new File(path.getAbsolutePath() + "/data/com.example.clowire/databases");
        		Log.i("tag","file not exist1");
        		// Creates the parent directory so FileOutputStream can create the file; its result
        		// is ignored, which is harmless when the directory already exists.
        		dirfile.mkdirs();
        		Log.i("tag","file not exist2");
            	
        		File path1 = Environment.getExternalStorageDirectory();
				File dbfile = new File(path1.getAbsolutePath() + "/clowireHome.db");
				Log.i("tag","file not exist3");
				Log.i("tag", dbfile.getAbsolutePath());
				int byteread = 0;
				if(dbfile.exists()){  
					Log.i("tag","file not exist5");
					// Both streams close before the outer catch runs, so the delete there acts on
					// a closed file.
					try (InputStream ins = new FileInputStream(dbfile);
							FileOutputStream fos = new FileOutputStream(file)) {
						byte[] buffer = new byte[BUFFER_SIZE];  
						// read returns -1 at end of file, ending the loop.
						while ((byteread = ins.read(buffer)) > 0)  
						{  
							fos.write(buffer, 0, byteread);  
						}  
						Log.i("tag","file not exist6");
						fos.flush();  
					}
					return true;    
				}else{  
					Log.i("tag","file not exist4");
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			}  
        }
		// Reached only after an IOException.
		return false;    
	}
	
	/**
	 * Returns true only when the database was a regular file and was deleted. It returns false
	 * when the file is missing, the delete fails, or any exception is thrown.
	 */
	public static boolean ResetDatabase(){
        File path = Environment.getDataDirectory();
        File file = new File(path.getAbsolutePath() + "/data/com.example.clowire/databases/clowireHome.db");
        File jfile = new File(path.getAbsolutePath() + "/data/com.example.clowire/databases/clowireHome.db-journal");
        try{
        if(file.isFile()){ 
        	if(file.delete()){
        		// The journal is removed only after the main file is gone, and its delete result
        		// does not change the return value.
        		if(jfile.isFile()){
        			jfile.delete();
        		}
        		return true;
        	}else{
        		return false;
        	}
        }else{  
        	return false;
        }
        }catch(Exception e){
        	return false;
        }
		
	}
}
