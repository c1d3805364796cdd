/*
 * Shows the gateway's stored timers in two lists, one for single-device timers and one for scene
 * timers, and opens editor or creator screens from them. On creation it sends the gateway a time
 * query and a timer request by UDP, each on its own thread, and refills the lists from the local
 * database through setDateList. A static Handler does all UI work: 0x123 refills and redraws both
 * lists, 0x124 requests timers and refills, 0x125 shows the sync dialog with the gateway time from
 * the message bundle, and 0x126 moves the progress bar. Every command string is framed by getData
 * before it is sent.
 */
package com.example.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimerLayoutFragment extends Fragment{
	EquipAdapter adapter1;
	SceneAdapter adapter2;
	SQLiteDatabase database;
	/**
	 * For each scene-list row, how many consecutive timer records share that row's scene and time;
	 * the index matches items1 and sceneseqNum.
	 */
	List<Integer> count;
	/**
	 * SeqNo of each device timer, in the same order as items, so a list position maps to its
	 * record.
	 */
	List<Integer> equipseqNum;
	/**
	 * Id of the first record behind each scene row, in the same order as items1.
	 */
	List<Integer> sceneseqNum;
	View synlayout;
	ListView timerTask;// 两个ListView分别显示匹配的接口情况
	ListView sceneTask;
	ImageButton newtimer;// 新建匹配接口
	ImageButton newscene;// 新建场景
	TextView message;
	AlertDialog.Builder sycDialog;
	
	ProgressDialog pd;// 用于更新进度条
	/**
	 * Shared by the progress thread, which adds 10 every two seconds, and the 0x126 handler
	 * branch, which copies it into pd; it is reset to 0 when the run ends.
	 */
	int progressStatus = 0;

	/**
	 * Reassigned on each onCreateView; it is created on the UI thread, so handleMessage runs there
	 * even when worker threads send to it.
	 */
	public static Handler handler;// 从子线程中获取当前网关的时间

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInatanceState) {
		
		View rootView = inflater.inflate(R.layout.timerlayout, container, false);
		timerTask = (ListView) rootView.findViewById(R.id.tasklist);
		sceneTask = (ListView) rootView.findViewById(R.id.scencelist);
		newtimer = (ImageButton) rootView.findViewById(R.id.timer_taskadd);
		newscene = (ImageButton) rootView.findViewById(R.id.timer_scenceadd);

		database = MainActivity.database;
		// The time query goes out on a worker thread because a UDP send is network I/O; failures
		// are only printed, so neither a missing reply nor an error reaches the UI.
		new Thread() {
			@Override
			public void run() {
				DatagramSocket sendSocket = MainActivity.sendSocket;
				String mes = CommandTransform.getTimeFromNetCommand(
						database, 1);
				Log.i("mes", mes);
				byte[] test = getData(mes);
				try {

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

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Refill first, then notify, because the adapters read items and items1 through
				// the fields that setDateList replaces.
				if(msg.what==0x123){//back to refresh
					setDateList();
					adapter1.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();
				}else if(msg.what==0x124){//request timers from gateway
					new Thread() {
						@Override
						public void run() {
							DatagramSocket sendSocket = MainActivity.sendSocket;
							String mes = CommandTransform
									.getTimerByNetIdCommand(database,
											1);
							Log.i("mes", mes);
							byte[] test = getData(mes);
							try {
								InetAddress serverAddress = InetAddress
										.getByName(MainActivity.ip);
								DatagramPacket sendPacket = new DatagramPacket(
										test, test.length, serverAddress,
										MainActivity.port);
								sendSocket.send(sendPacket);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();

					// The list is rebuilt from the local database right away, without waiting for
					// the gateway's answer to the request above.
					setDateList();
				}else if(msg.what==0x125){//when synchronize
					Bundle data = msg.getData();
					message.setText("当前网关时间为："
							+ getDate(data.getInt("year"),
									data.getInt("month"),
									data.getInt("day"),
									data.getInt("week"),
									data.getInt("hour"),
									data.getInt("minute")) + "," + "是否同步？(同步时间约为20秒)");
					// syc is false while the dialog is open or a sync is running, so the dialog is not
					// shown again until it is closed without a sync or the progress thread resets it.
					if (syc) {
						sycDialog.show();
						syc = false;
					}
				}else if(msg.what==0x126){//setProgress
					pd.setProgress(progressStatus);
				}
			}
		};

		// Queued, not run now: the handler processes it after onCreateView returns, by which time
		// the adapters and list views below are set up.
		handler.sendEmptyMessage(0x124);

		adapter1 = new EquipAdapter();
		adapter2 = new SceneAdapter();
		timerTask.setAdapter(adapter1);
		sceneTask.setAdapter(adapter2);

		// The dialog view is inflated once and kept, so each 0x125 message only rewrites the
		// message text before showing it.
		synlayout = getActivity().getLayoutInflater().inflate(R.layout.syndialog, null);
		message = (TextView) synlayout
				.findViewById(R.id.syn_time_message);
		sycDialog = new AlertDialog.Builder(getActivity())
				.setView(synlayout)
				.setPositiveButton("同步", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						new Thread() {
							@Override
							public void run() {
								Calendar c = Calendar.getInstance();
								// Converted to the form the command takes: year as an offset from
								// 2000, month 1 to 12 because Calendar months start at 0, and
								// weekday 0 for Sunday to 6 for Saturday, the same numbering
								// getDate reads, so DAY_OF_WEEK 1 (Sunday) becomes 0.
								int mYear = c.get(Calendar.YEAR) - 2000;
								int mMonth = c.get(Calendar.MONTH) + 1;
								int mDay = c.get(Calendar.DAY_OF_MONTH);
								int mHour = c.get(Calendar.HOUR_OF_DAY);
								int mMinute = c.get(Calendar.MINUTE);
								int mWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
								String command = CommandTransform
										.getSetTimeCommand(database, 1,
												mYear, mMonth, mDay, mHour,
												mMinute, mWeek);
								Log.i("mes", command);
								byte[] test = getData(command);
								try {
									DatagramSocket sendSocket = MainActivity.sendSocket;
									InetAddress serverAddress = InetAddress
											.getByName(MainActivity.ip);
									DatagramPacket sendPacket = new DatagramPacket(
											test, test.length, serverAddress,
											MainActivity.port);
									sendSocket.send(sendPacket);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();

						// Not cancelable, so the user waits out the fixed run; the bar is driven
						// by elapsed time, not by any reply from the gateway.
						pd = new ProgressDialog(getActivity());
						pd.setTitle("更新中");
						pd.setMessage("正在更新，请稍后……");
						pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pd.setMax(100);
						pd.setCancelable(false);
						pd.setIndeterminate(false);
						pd.show();

						new Thread() {
							@Override
							public void run() {
								// Ten steps of 10 at two-second intervals give 10, 20, up to 100
								// after about 20 seconds, each followed by a 0x126 message to
								// redraw the bar.
								while (progressStatus < 100) {

									progressStatus = progressStatus + 10;

									try {
										Thread.sleep(2000);// 共约20秒
									} catch (Exception e) {
										e.printStackTrace();
									}

									handler.sendEmptyMessage(0x126);
								}
								// Resets progressStatus and syc so the next 0x125 message can show
								// the dialog again and a new run starts from 0.
								if (progressStatus >= 100) {
									pd.dismiss();
									pd.setProgress(0);
									progressStatus = 0;
									syc = true;
								}
							}
						}.start();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Both close paths reopen the gate that the 0x125 branch shut; without
						// them the dialog would not show again.
						syc = true;
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						syc = true;
					}
				});

		// 长按可以进行相关操作
		timerTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position; equipseqNum was filled in the same order as items, so
				// it gives that row's timer SeqNum.
				Intent i = new Intent(getActivity(),
						EditTimerEquip.class);
				i.putExtra("SeqNum",
						equipseqNum.get(arg2));
				startActivity(i);
				return true;
			}
		});
		sceneTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(getActivity(),
						EditTimerScene.class);
				i.putExtra("SeqNum",
						sceneseqNum.get(arg2));
				// count tells the editor how many consecutive records this scene row stands for.
				i.putExtra("count", count.get(arg2));
				startActivity(i);
				return true;
			}
		});

		// 新建一个接口
		newtimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						NewTimerEquip.class);
				startActivity(i);
			}
		});

		// 新建场景
		newscene.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						NewTimerScene.class);
				startActivity(i);
			}
		});
		return rootView;
	}

	// 根据设备或场景生成显示名称
	private String getName(int equipid, int sceneid, int buttonId, int param) {
		String state = "";
		String name;
		if (sceneid == 0) {
			ArrayList<Map<String, Object>> getEquip = DBHelper.GetEquip(String
					.valueOf(equipid));
			name = (String) getEquip.get(0).get("name");
			int room = (Integer) getEquip.get(0).get("room");
			int panel = (Integer) getEquip.get(0).get("panel");
			String roomna = DBHelper.GetRoomNameById(String.valueOf(room));
			switch (panel) {
			case 1:// 调光灯的param有四种
				// Type 5 maps four fixed param values to brightness labels, so 128 gives the 50
				// label and any other value leaves state empty; other types show 0 as off and any
				// nonzero value as on.
				if (DBHelper.GetTypeId(String.valueOf(equipid)) == 5) {
					if (param == 64) {
						state = "75亮度";
					} else if (param == 128) {
						state = "50亮度";
					} else if (param == 192) {
						state = "25亮度";
					} else if (param == 255) {
						state = "0亮度";
					}

				} else {
					if (param == 0) {
						state = "关";
					} else {
						state = "开";
					}
				}
				break;
			case 3:
			case 5:
			case 9:
			case 13:
				state = DBHelper.GetState(String.valueOf(panel),
						String.valueOf(buttonId));
				break;
			case 2:
			case 11:
			case 12:
				// getParam(equipid, 0) gives this type's off value: 0 for TypeId 1 or 7, Param2
				// for TypeId 3, otherwise 0; a match shows closed and anything else open.
				if (param == getParam(equipid, 0)) {
					state = "关闭";
				} else {
					state = "开启";
				}
				break;
			case 4:
				// Buttons 31 and 47 have fixed labels; any other button is looked up by equipment,
				// button and panel.
				if (buttonId == 31) {
					state = "关闭";
				} else if (buttonId == 47) {
					state = "开启";
				} else {
					state = DBHelper.GetStateNameByParam(
							String.valueOf(equipid), String.valueOf(buttonId),
							String.valueOf(panel));
				}
				break;
			case 6:
			case 7:
				if (buttonId == 1) {
					state = "开启";
				} else {
					state = DBHelper.GetState(String.valueOf(panel),
							String.valueOf(buttonId));
				}
				break;
			case 14:
			case 8:
			case 17:
				state = DBHelper.GetState(String.valueOf(panel),
						String.valueOf(buttonId));
				break;
			}
			name = roomna + " " + name + " " + state;
		} else {
			name = DBHelper.GetSceneNameById(String.valueOf(sceneid));
		}
		return name;
	}

	/**
	 * Start empty so both adapters report zero rows until the first setDateList call replaces
	 * these lists.
	 */
	List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	List<Map<String, String>> items1 = new ArrayList<Map<String, String>>();
	/**
	 * Gate for the sync dialog: true means the next 0x125 message may show it.
	 */
	boolean syc = true;

	// 设置接口数据
	private void setDateList() {
		equipseqNum = new ArrayList<Integer>();
		count = new ArrayList<Integer>();
		sceneseqNum = new ArrayList<Integer>();
		items = new ArrayList<Map<String, String>>();
		items1 = new ArrayList<Map<String, String>>();

		// 查询接口数据库
		ArrayList<Map<String, Integer>> timers = DBHelper.GetTimerOption();

		Log.i("timer", "timers.size " + timers.size());

		for (int i = 0; i < timers.size(); i++) {
			Map<String, String> item = new HashMap<String, String>();
			if (timers.get(i).get("SceneId" ) == 0) {
				item.put("name", getName(timers.get(i).get("EquipId" ),
						timers.get(i).get("SceneId" ),
						timers.get(i).get("ButtonId" ),
						timers.get(i).get("Param" )));
				item.put("time", getDate(timers.get(i).get("Year" ),
						timers.get(i).get("Month" ),
						timers.get(i).get("Day" ),
						timers.get(i).get("Week" ),
						timers.get(i).get("Hour" ),
						timers.get(i).get("Minute" )));
				items.add(item);
				equipseqNum.add(timers.get(i).get("SeqNo" ));
			} else {
				item.put("name", getName(timers.get(i).get("EquipId" ),
						timers.get(i).get("SceneId" ),
						timers.get(i).get("ButtonId" ),
						timers.get(i).get("Param" )));
				item.put("time", getDate(timers.get(i).get("Year" ),
						timers.get(i).get("Month" ),
						timers.get(i).get("Day" ),
						timers.get(i).get("Week" ),
						timers.get(i).get("Hour" ),
						timers.get(i).get("Minute" )));
				items1.add(item);
				sceneseqNum.add(timers.get(i).get("Id" ));

				// 统计紧随其后的同一场景同一时间的记录数
				int z = 1;
				if (i < timers.size() - 1) {
					int year = timers.get(i).get("Year" );
					int month = timers.get(i).get("Month" );
					int day = timers.get(i).get("Day" );
					int hour = timers.get(i).get("Hour" );
					int minute = timers.get(i).get("Minute" );
					int week = timers.get(i).get("Week" );
					int sceneNum = timers.get(i).get("SceneId" );

					i++;
					boolean flag = true;
					for (; (timers.get(i).get("Year" ) == year)
							&& (timers.get(i).get("Month" ) == month)
							&& (timers.get(i).get("Day" ) == day)
							&& (timers.get(i).get("Hour" ) == hour)
							&& (timers.get(i).get("Minute" ) == minute)
							&& (timers.get(i).get("Week" ) == week)
							&& (timers.get(i).get("SceneId" ) == sceneNum); i++) {
						z++;
						// When the run reaches the last record, flag stays false and i is not
						// stepped back, so the outer i++ ends the loop instead of reading past the
						// end.
						if (i == timers.size() - 1) {
							flag = false;
							break;
						}
					}
					if (flag) {
						i--;
					}
				}
				count.add(z);
			}
		}

	}

	// 显示时间的格式
	private String getDate(int year, int month, int day, int week, int hour,
			int minute) {
		String en = "";
		switch (week) {
		case 0:
			en = "星期天";
			break;
		case 1:
			en = "星期一";
			break;
		case 2:
			en = "星期二";
			break;
		case 3:
			en = "星期三";
			break;
		case 4:
			en = "星期四";
			break;
		case 5:
			en = "星期五";
			break;
		case 6:
			en = "星期六";
			break;
		}
		year += 2000;
		String date = "";
		if (minute >= 0 && minute < 10)
			date = year + "年" + month + "月" + day + "日" + " " + en + " " + hour
					+ ":" + "0" + minute;

		else
			date = year + "年" + month + "月" + day + "日" + " " + en + " " + hour
					+ ":" + minute;

		return date;
	}


	//将十六进制字符串转为byte数组，末尾追加校验和与结束符
	private static byte[] getData(String s) {
		byte[] b = new byte[s.length() / 2 + 2];
		int temp = 0;
		for (int i = 0; i < s.length(); i = i + 2) {
			String s1 = "0x" + s.substring(i, i + 2);
			int g = Integer.decode(s1);
			// i > 3 passes over the pairs at i 0 and 2, so the first two bytes are left out of the
			// checksum.
			if(i>3) temp += g;
			// Values above 127 are moved into Java's signed byte range; the stored bit pattern
			// equals the hex value.
			if (g > 127) {
				b[i / 2] = (byte) (g - 256);
			} else {
				b[i / 2] = (byte) g;
			}
		}
		// Keeps only the low byte of the sum, so 0x1F5 becomes 0xF5.
		temp = temp % 256;

		if (temp > 127) {
			b[s.length() / 2] = (byte) (temp - 256);
		} else {
			b[s.length() / 2] = (byte) temp;
		}
		b[s.length() / 2 + 1] = 0x16;
		return b;
	}

	/**
	 * 用一个ListView来显示匹配接口情况
	 */
	private class EquipAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the items field on every call, so the rows follow whichever list setDateList
			// assigned last.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View root = getActivity().getLayoutInflater().inflate(
					R.layout.timerlayout_item, null);
			TextView name = (TextView) root.findViewById(R.id.timer_name);
			TextView time = (TextView) root.findViewById(R.id.timer_time);
			name.setText(items.get(position).get("name"));
			time.setText(items.get(position).get("time"));
			return root;
		}
	}

	/**
	 * 用另一个ListView来显示场景接口
	 */
	private class SceneAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads items1 on every call, for the same reason as the device adapter.
			return items1.size();
		}

		@Override
		public Object getItem(int position) {
			return items1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View root = getActivity().getLayoutInflater().inflate(
					R.layout.timerlayout_item, null);
			TextView name = (TextView) root.findViewById(R.id.timer_name);
			TextView time = (TextView) root.findViewById(R.id.timer_time);
			name.setText(items1.get(position).get("name"));
			time.setText(items1.get(position).get("time"));
			return root;
		}

	}
	
	//通过TypeId和param 获取参数
		private int getParam(int equipid, int state) {
			int param = 0;
			List<Map<String, Integer>> equipparam = new ArrayList<Map<String, Integer>>();
			equipparam = DBHelper.GetTypeIdAndParam(String.valueOf(equipid));
			switch (equipparam.get(0).get("TypeId")) {
			case 1:
			case 7:
				if (state == 1) {
					param = 99;
				} else {
					param = 0;
				}
				break;
			case 3:
				param = equipparam.get(0).get("Param2");
				break;
			}
			return param;
		}


}
