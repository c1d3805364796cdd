/*
 * Shows one security system: an alarm-state line, three mode buttons (arm, disarm, stay)
 * highlighted from the stored arm mode, and a warning button, each sending a UDP command on a
 * background thread. Two more buttons open SecScenceOptionActivity instead of sending. showState
 * fills the display from DBHelper at creation and whenever the static handler receives message
 * 291; message 292 shows an alarm toast. getData turns command strings from CommandTransform into
 * bytes with a checksum and end byte, which go to MainActivity's address and port.
 */
package com.example.view;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SafeActivity extends Activity {

	ImageButton btSet, btCancel, btStay, btWarn, btSceneAction, btSceneWarning,
			returnbt;
	TextView TvState, TvTitle;

	/**
	 * Static so other code can post 291 (redraw) or 292 (alarm toast) here; onDestroy clears it.
	 */
	public static Handler handler;

	Intent intent;

	int SecurityId = 0;
	int BrandId = 0;
	int Address = 0;
	String Name = "";

	/**
	 * Last arm mode seen by showState, -1 before the first read; the first read only records it,
	 * and later changes show a toast.
	 */
	int stateFlag = -1;

	SQLiteDatabase database;
	int[] imageSetSate = { R.drawable.safe_on1, R.drawable.safe_on2 };
	int[] imageCancelSate = { R.drawable.detail_unlock1,
			R.drawable.detail_unlock2 };
	int[] imageStaySate = { R.drawable.safe_stay_on1, R.drawable.safe_stay_on2 };

	/**
	 * Values for the "type" extra: 1 from the action button, 2 from the scene warning button.
	 */
	final int SCENEACTION = 1;
	final int SCENEWARNING = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safe_detial);
		// findView runs first because getDate writes into TvTitle and showState into the buttons
		// and TvState; getDate must precede showState, which reads SecurityId.
		findView();
		getDate();
		showState();
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SafeActivity.this.finish();
			}

		});
		
		handler=new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==291)
				{
					showState();
				}
				else if(msg.what==292)
				{
					Toast.makeText(getApplicationContext(), "安防系统报警成功！", Toast.LENGTH_SHORT).show();
				}else
				{
					int sceneId = msg.what;
			
				}
			}
		};
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int Tag = 0;
			// Maps by view id rather than by the tags set in findView: arm 1, disarm 2, stay 3,
			// warning 4, while 6 and 7 mark the two scene buttons.
			switch (v.getId()) {
			case R.id.btn_safe_cancel:
				Tag = 2;
				break;
			case R.id.btn_safe_stay:
				Tag = 3;
				break;
			case R.id.btn_safe_safty:
				Tag = 1;
				break;
			case R.id.btn_safe_warning:
				Tag = 4;
				break;
			case R.id.btn_safe_scenewarning:
				Tag = 6;
				intent = new Intent(SafeActivity.this,
						SecScenceOptionActivity.class);
				intent.putExtra("id", SecurityId);
				intent.putExtra("type", SCENEWARNING);
				intent.putExtra("floor", 0);
				intent.putExtra("tag", Tag);
				intent.putExtra("brand",BrandId);
				startActivity(intent);
				break;
			case R.id.btn_safe_action:
				Tag = 7;
				intent = new Intent(SafeActivity.this,
						SecScenceOptionActivity.class);
				intent.putExtra("id", SecurityId);
				intent.putExtra("type", SCENEACTION);
				intent.putExtra("tag", Tag);
				intent.putExtra("brand",BrandId);
				intent.putExtra("floor", 0);
				startActivity(intent);
				break;
			default:
				break;
			}
			if (Tag==6 || Tag==7)
				;  //执行该方法时，不必进行下面操作
			else
				sendSecurityCommand(Tag);
		}
	};

	private void getDate() {
		intent = getIntent();
		// All of these extras are expected; with no extras at all getExtras returns null and
		// creation fails.
		SecurityId = intent.getExtras().getInt("SecurityId");
		BrandId = intent.getExtras().getInt("SecurityBrand");
		Address = intent.getExtras().getInt("SecurityParam");
		Name = intent.getExtras().getString("Name");
		Log.i("Name", Name);
		TvTitle.setText(Name);
	}

	private void findView() {
		database = MainActivity.database;

		btSet = (ImageButton) findViewById(R.id.btn_safe_safty);
		btSet.setTag(1);
		btCancel = (ImageButton) findViewById(R.id.btn_safe_cancel);
		btCancel.setTag(2);
		btStay = (ImageButton) findViewById(R.id.btn_safe_stay);
		btStay.setTag(3);
		btWarn = (ImageButton) findViewById(R.id.btn_safe_warning);
		btWarn.setTag(4);
		TvTitle = (TextView) findViewById(R.id.panel_title_safe);
		returnbt = (ImageButton) findViewById(R.id.panel_button_return_safe);
		btSceneAction = (ImageButton) findViewById(R.id.btn_safe_action);
		btSceneWarning = (ImageButton) findViewById(R.id.btn_safe_scenewarning);
		btSet.setOnClickListener(listener);
		btCancel.setOnClickListener(listener);
		btWarn.setOnClickListener(listener);
		btStay.setOnClickListener(listener);
		btSceneAction.setOnClickListener(listener);
		btSceneWarning.setOnClickListener(listener);

		TvState = (TextView) findViewById(R.id.tv_safe_state);

	}

	void showState() {
		int state = DBHelper.GetSecStateById(SecurityId);
		if(1==state)
		{
			TvState.setText("当前状态：警报");
			TvState.setTextColor(Color.RED);
		}else
		{
			TvState.setText("当前状态：安全");
			TvState.setTextColor(Color.GREEN);
			
			// Returning to the safe state also clears the warning notification, if the manager was
			// ever set up.
			if(WaringBell.notificationManager!=null)
				WaringBell.notificationManager.cancel(WaringBell.NOTIFYID);
		}
		int param;
		// Reads the arm mode from TBL_Options when it has a SecurityState column, otherwise from
		// the security parameter; both reads use id 1, not SecurityId.
		if (DBHelper.checkColumnExist("TBL_Options", "SecurityState")) {
			param = DBHelper.GetSecStateByIdFromOption(1);
		} else {
			param = DBHelper.GetSecParamById(1);
		}
		// Out-of-range modes fall back to 0 so the index below stays inside the three-slot array.
		if (param < 0 || param > 2) {
			param = 0;
		}
		int[] btnState = new int[3];
		// One-hot: param 2 gives {0, 0, 1}, so only the stay button shows its second image; 0 maps
		// to disarm, 1 to arm, 2 to stay.
		btnState[param] = 1;

		btCancel.setImageResource(imageCancelSate[btnState[0]]);
		btSet.setImageResource(imageSetSate[btnState[1]]);
		btStay.setImageResource(imageStaySate[btnState[2]]);

		if (stateFlag == -1)
			stateFlag = param;
		else if (stateFlag != param) {
			stateFlag = param;
			// The toasts report disarm, arm or stay-arm success for modes 0, 1 and 2.
			switch (param) {
			case 0:
				Toast.makeText(getApplicationContext(), "安防系统撤防成功！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "安防系统布防成功！",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "安防系统留守布防成功！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on its own thread because socket sends may not run on the UI thread; the tag selects
	 * the command in CommandTransform, and failures are only printed.
	 */
	public void sendSecurityCommand(final int btnTag) {
		new Thread() {
			@Override
			public void run() {
				try {
					DatagramSocket sendSocket = MainActivity.sendSocket;
					String mes = CommandTransform.getSecurityCommand(database,
							btnTag, BrandId, SecurityId);
					byte[] test = getData(mes);
					Log.i("mes", mes);
					InetAddress serverAddress = InetAddress
							.getByName(MainActivity.ip);
					DatagramPacket sendPacket = new DatagramPacket(test,
							test.length, serverAddress, MainActivity.port);
					sendSocket.send(sendPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}

	/**
	 * Hex digit pairs become bytes, then the low eight bits of the sum of bytes from index 2
	 * onward and a final 0x16 are appended; "01020304" yields 01 02 03 04 07 16.
	 */
	private static byte[] getData(String s) {
		byte[] b = new byte[s.length() / 2 + 2];
		int temp = 0;
		for (int i = 0; i < s.length(); i += 2) {
			// 截取指定位置的字符串，返回字符串类型
			CharSequence sub = s.subSequence(i, i + 2);
			// 把字符串转换成int类型
			int j = Integer.decode("0x" + sub);
			if (i > 3) {
				temp = temp + j;
			}
			if (j > 127) {
				int n = j - 256;
				// 把int类型转换成byte类型
				b[i / 2] = (byte) n;
			} else {
				// 把int类型转换成byte类型
				b[i / 2] = (byte) j;
			}
		}
		temp = temp % 256;
		if (temp > 127) {
			int n = temp - 256;
			b[s.length() / 2] = (byte) n;
		} else {
			b[s.length() / 2] = (byte) temp;
		}
		b[s.length() / 2 + 1] = (byte) 0x16;
		return b;
	}
}
