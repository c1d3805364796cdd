/*
 * Shows a full-screen loading screen, opens the database and, three seconds later, either starts
 * MainActivity or switches to a failure layout. Pressing Back sets flag to false to hold that
 * navigation and shows a password dialog for resetting the database. A correct entry resets and
 * exits the process, a wrong one shows the dialog again, and cancel resumes navigation at once.
 */
package com.example.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.example.clowire.R;
import com.example.dbhelper.DBManager;
import com.example.dbhelper.MyDataBaseHelper;

@SuppressLint("HandlerLeak")
public class LoadingActivity extends Activity {
	private static final int GOTO_MAIN_ACTIVITY = 0;
	private static final int GOTO_ERROR_ACTIVITY = 1;
	boolean flag = true;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(flag){
				switch (msg.what) {
				case GOTO_MAIN_ACTIVITY:
					Intent i = new Intent(LoadingActivity.this, MainActivity.class);
					startActivity(i);
					finish();
					break;
				
				case GOTO_ERROR_ACTIVITY:
					setContentView(R.layout.configfaillayout);

					break;
				}
			}
			
			if(msg.what == 0x121 && !inputpw.isShowing())
				inputpw.show();
		}
	};
	 public static SQLiteDatabase database;
	 public static MyDataBaseHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadingactivity);
		//隐藏系统状态条
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The 3000 ms delay keeps the splash visible; the open result decides which message is
		// queued.
		if(!DBManager.openDatabase()){
			mHandler.sendEmptyMessageDelayed(GOTO_ERROR_ACTIVITY, 3000);
		}else{
			mHandler.sendEmptyMessageDelayed(GOTO_MAIN_ACTIVITY, 3000);
		}			

	}

	AlertDialog inputpw;
	EditText pw;

	String tpassword;
	public static Handler handler;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Makes the handler ignore the pending navigation while the dialog is open.
			flag = false;
			View layout = getLayoutInflater().inflate(R.layout.passworddialog, null);
			pw = (EditText) layout.findViewById(R.id.input_password);
			inputpw = new AlertDialog.Builder(this).setTitle("导入配置文件").setView(layout)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) { 
							// Only a match resets; either reset outcome ends the process with
							// System.exit after the toast.
							if(pw.getText().toString().equals("00000")){
								boolean ff =  DBManager.ResetDatabase();
								if(ff){
									Toast.makeText(LoadingActivity.this, "导入成功", Toast.LENGTH_SHORT).show();
									System.exit(0);
								}else{
									Toast.makeText(LoadingActivity.this, "导入失败", Toast.LENGTH_SHORT).show();
									System.exit(0);
								}
							}else{
								Toast.makeText(LoadingActivity.this, "密码错误", Toast.LENGTH_SHORT).show();

								// Makes the handler show the dialog again, so the user can retry.
								mHandler.sendEmptyMessage(0x121);
							}
						} 
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() { 

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Re-enables navigation and reopens the database. The result is sent
							// at once, in place of the delayed message if that is still queued.
							mHandler.removeMessages(GOTO_MAIN_ACTIVITY);
							mHandler.removeMessages(GOTO_ERROR_ACTIVITY);
							flag = true;
							if(!DBManager.openDatabase()){
								mHandler.sendEmptyMessage(GOTO_ERROR_ACTIVITY);
							}else{
								mHandler.sendEmptyMessage(GOTO_MAIN_ACTIVITY);
							}	
						}
					})
					.setCancelable(false).show();

		}
		// The back key still reaches the default handling after the dialog is shown.
		return super.onKeyDown(keyCode, event);
	}

}
