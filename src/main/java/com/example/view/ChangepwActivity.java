/*
 * Lets the user change two stored passwords, the normal one and the admin one. Each form needs a
 * non-empty entry matching its confirmation field. The text is then hashed with MainActivity.MD5
 * and written through DBHelper on a new thread while the screen closes. A right swipe or the
 * return button also closes the screen. The class has its own static MD5 hex routine as well.
 */
package com.example.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.clowire.R;
import com.example.dbhelper.DBHelper;
import com.example.dbhelper.MyDataBaseHelper;

import java.security.MessageDigest;

public class ChangepwActivity extends Activity{

	EditText newpw,conpw,adpw,conadpw;
	ImageButton pwok,adpwok,returnbt;
	
	SQLiteDatabase database;
	MyDataBaseHelper dbHelper;
	//滑动
	GestureDetector returngesture;
	GestureDetector.OnGestureListener returnlistener;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		
		dbHelper=MainActivity.dbHelper;
		// Opens a writable handle on the helper shared through MainActivity, so
		// MainActivity.dbHelper must be set before this screen starts.
		database=dbHelper.getWritableDatabase();
		newpw=(EditText)findViewById(R.id.editText1);
		conpw=(EditText)findViewById(R.id.editText2);
		adpw=(EditText)findViewById(R.id.editText3);
		conadpw=(EditText)findViewById(R.id.editText4);	
			
		pwok=(ImageButton)findViewById(R.id.changepw_ok);
		adpwok=(ImageButton)findViewById(R.id.changead_ok);
		//点击修改密码按钮
		pwok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: empty entry first, then mismatch, and only then the write,
				// so one click shows at most one message.
				if(newpw.getText().toString().equals("")){
					Toast.makeText(ChangepwActivity.this, "", Toast.LENGTH_SHORT).show();
				}else if(!newpw.getText().toString().equals(conpw.getText().toString())){
				Toast.makeText(ChangepwActivity.this, "", Toast.LENGTH_SHORT).show();
				}else{
					new Thread(){
						public void run(){
								// The write runs off the UI thread; the Activity finishes without
								// waiting for it to complete.
								DBHelper.DoModPsw(MainActivity.MD5(newpw.getText().toString()));
						}
					}.start();
					Toast.makeText(ChangepwActivity.this, "",Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		//点击修改管理员密码按钮
		adpwok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passwords are compared exactly as typed, so "abc" and "abc " count as different.
				String user=adpw.getText().toString();
				String conuser=conadpw.getText().toString();
				if(user.equals("")){
					Toast.makeText(ChangepwActivity.this, "", Toast.LENGTH_SHORT).show();
				}else if(!user.equals(conuser)){
				Toast.makeText(ChangepwActivity.this, "", Toast.LENGTH_SHORT).show();
				}else{
					new Thread(){
						public void run(){
							DBHelper.DoModAdminPsw(MainActivity.MD5(adpw.getText().toString()));
						}
					}.start();
					Toast.makeText(ChangepwActivity.this, "",Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		//点击返回按钮
		returnbt=(ImageButton)findViewById(R.id.panel_button_return);
		returnbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//设置返回滑动更改界面
			returnlistener=new GestureDetector.OnGestureListener() {
				
				
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}
				
				@Override
				public void onShowPress(MotionEvent e) {
					
				}
				
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
						float distanceY) {
					return false;
				}
				
				@Override
				public void onLongPress(MotionEvent e) {
					
				}
				
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						float velocityY) {
					// Closes on a rightward fling of over 150 px whose rise is under 30 px.
					// Example: (100,400) to (300,380) gives dx 200 and rise 20, so it closes.
					if((e2.getX()-e1.getX()>150)&&(e1.getY()-e2.getY()<30)){
						finish();
					}
					return false;
				}
				
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
			};
			returngesture=new GestureDetector(this,returnlistener);
		
			
	}
	@Override
	public boolean onTouchEvent(MotionEvent me){
		// All touches on the window go to the detector; its return value reports whether the event
		// was consumed.
		return returngesture.onTouchEvent(me);
	}
	public static String MD5(String str){
		MessageDigest md5 = null;
		try {
			md5= MessageDigest.getInstance("");
		} catch (Exception e) {
			e.printStackTrace();
			// If no digest can be obtained, the stack trace is printed and an empty string is
			// returned.
			return "";
		}
		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];
		for (int i = 0; i<charArray.length; i++) {
			byteArray[i] = (byte)charArray[i];
		}
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking turns a signed byte into 0..255; for example -1 becomes 255 and is written
			// as "ff".
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16) {
				hexValue.append("");
			}
			hexValue.append(Integer.toHexString(val));
		}
		
		return hexValue.toString();
	}
}
