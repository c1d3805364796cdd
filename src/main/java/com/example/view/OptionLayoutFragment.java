/*
 * Fills the settings screen from the database, then wires each button to write its change through
 * DBHelper and redraw the matching pair of image buttons. Network changes also update
 * MainActivity's static tempIp, tempKey and tempPort, or netselect, before posting the message, so
 * the handler reads the new values. The reset button asks for the admin password in a dialog. When
 * the MD5 of that password matches the stored one, it resets the database and ends the process.
 */
package com.example.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.clowire.R;
import com.example.dbhelper.DBHelper;
import com.example.dbhelper.DBManager;

import java.util.Map;

/**
 * 设置界面：网络设置（局域网地址、域名或密钥、端口，局域网/远程切换）、启动密码开关、修改密码、恢复配置。
 * 网络设置改变后通过MainActivity的handler消息809切换当前连接。
 */
public class OptionLayoutFragment extends Fragment {
	EditText innet, outnet, gateway;// 局域网地址、域名或密钥、端口
	ImageButton savebt, inbt, outbt, yesbt, nobt, changepwbt, resetbt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInatanceState) {
		View rootView = inflater.inflate(R.layout.optionlayout, container, false);
		innet = (EditText) rootView.findViewById(R.id.option_innet_input);
		outnet = (EditText) rootView.findViewById(R.id.option_outnet_input);
		gateway = (EditText) rootView.findViewById(R.id.option_gateway_input);
		savebt = (ImageButton) rootView.findViewById(R.id.option_savebt);
		inbt = (ImageButton) rootView.findViewById(R.id.option_inbt);
		outbt = (ImageButton) rootView.findViewById(R.id.option_outbt);
		yesbt = (ImageButton) rootView.findViewById(R.id.option_yes);
		nobt = (ImageButton) rootView.findViewById(R.id.option_no);
		changepwbt = (ImageButton) rootView.findViewById(R.id.option_changepw);
		resetbt = (ImageButton) rootView.findViewById(R.id.option_reset);

		// 读取当前网络设置
		Map<String, Object> net = DBHelper.GetNet().get(0);
		innet.setText((String) net.get("in"));
		outnet.setText((String) net.get("Domain"));
		gateway.setText(String.valueOf(net.get("port")));
		showNet((Integer) net.get("netselect"));
		showPwdFlag(DBHelper.GetPswFlag());

		// 保存网络设置
		savebt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String in = innet.getText().toString();
				String domain = outnet.getText().toString();
				String port = gateway.getText().toString();
				// The texts are saved as typed, but the port text must also parse as a decimal int
				// for tempPort. The static fields are set before the message is sent because the
				// handler reads them later.
				DBHelper.SaveNet(in, port, domain);
				MainActivity.tempIp = in;
				MainActivity.tempKey = domain;
				MainActivity.tempPort = Integer.parseInt(port);
				MainActivity.handler.sendEmptyMessage(809);
				Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
			}
		});
		// 切换到局域网
		inbt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The database, the static netselect and the button images change together, so the
				// screen and MainActivity agree before message 809 asks for the switch.
				DBHelper.DoUpdataNetToIn();
				MainActivity.netselect = 0;
				showNet(0);
				MainActivity.handler.sendEmptyMessage(809);
			}
		});
		// 切换到远程
		outbt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DBHelper.DoUpdataNetToOut();
				MainActivity.netselect = 1;
				showNet(1);
				MainActivity.handler.sendEmptyMessage(809);
			}
		});
		// 启动时需要密码
		yesbt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DBHelper.ChangePwdFlag(1);
				showPwdFlag(1);
			}
		});
		// 启动时不需要密码
		nobt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DBHelper.ChangePwdFlag(0);
				showPwdFlag(0);
			}
		});
		// 修改密码
		changepwbt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChangepwActivity.class);
				startActivity(intent);
			}
		});
		// 恢复配置：验证管理员密码后删除数据库，下次启动时重新导入配置文件
		resetbt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				View layout = getActivity().getLayoutInflater().inflate(
						R.layout.passworddialog, null);
				final EditText pw = (EditText) layout.findViewById(R.id.input_password);
				new AlertDialog.Builder(getActivity()).setTitle("请输入管理员密码：")
						.setView(layout)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The stored admin password is compared with the MD5 of the typed
								// text, so it must be kept in that hashed form. A mismatch only
								// shows a toast.
								String upw = MainActivity.MD5(pw.getText().toString());
								if (upw.equals(DBHelper.GetAdminPsw())) {
									// Success and failure both end the process with
									// System.exit(0), so the app starts afresh on its next launch.
									boolean ff = DBManager.ResetDatabase();
									if (ff) {
										Toast.makeText(getActivity(), "恢复成功", Toast.LENGTH_SHORT).show();
										System.exit(0);
									} else {
										Toast.makeText(getActivity(), "恢复失败", Toast.LENGTH_SHORT).show();
										System.exit(0);
									}
								} else {
									Toast.makeText(getActivity(), "密码错误", Toast.LENGTH_SHORT).show();
								}
							}
						})
						.setNegativeButton("取消", null).show();
			}
		});
		return rootView;
	}

	// 高亮当前网络方式：0局域网，1远程
	private void showNet(int select) {
		// Any value other than 0 is drawn as remote.
		inbt.setImageResource(select == 0 ? R.drawable.option_in_on : R.drawable.option_in_off);
		outbt.setImageResource(select == 0 ? R.drawable.option_out_off : R.drawable.option_out_on);
	}

	// 高亮启动密码开关：1需要密码，0不需要
	private void showPwdFlag(int flag) {
		// Any value other than 1 is drawn as "no password".
		yesbt.setImageResource(flag == 1 ? R.drawable.option_yes02 : R.drawable.option_yes01);
		nobt.setImageResource(flag == 1 ? R.drawable.option_no01 : R.drawable.option_no02);
	}
}
