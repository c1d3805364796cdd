/*
 * Runs the home screen of a home-control app. On start it checks connectivity, may ask for a
 * password checked against a stored MD5 hash, picks host address, port and protocol key from saved
 * network settings, and opens one UDP socket that all senders and a background listener share.
 * Commands come from CommandTransform as hex strings; getData turns them into bytes with a
 * checksum and end byte, and short-lived threads send them to ip:port. The listener checks each
 * incoming frame's checksum and hands it to FeedBack for storage. It then copies sensor readings
 * into fields and posts message codes to the UI handler and to every open panel's static handler.
 * Bottom menu buttons swap fragments in one container, tracked by four flags; a vertical fling on
 * the lock area steps through door locks; weather is fetched over HTTP and parsed with SAX.
 */
package com.example.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.command.ConnectionReceiver;
import com.example.command.FeedBack;
import com.example.command.HeartbeatService;
import com.example.command.OnlyDeviceId;
import com.example.dbhelper.DBHelper;
import com.example.dbhelper.MyDataBaseHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The activity is also its own gesture listener: touches on the lock area go through onTouch to a
 * GestureDetector, and onFling is the only callback that acts on them.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	// 声明变量
	public static SQLiteDatabase database;
	/**
	 * Shared statically; the readable handle opened in onCreate is passed to every
	 * CommandTransform call, and onDestroy closes it through dbHelper.close().
	 */
	public static MyDataBaseHelper dbHelper;
	/**
	 * Passed to getKey when the host is reached directly (netselect 0 or a dotted Domain value);
	 * its 14 hex characters give a length of 7, so the key starts "0107".
	 */
	public static String netKey = "01000000000001";
	/**
	 * Static UI-thread handler, assigned late in onCreate. Codes: 288 hides the password dialog,
	 * 289 shows it again, 291 moves the refresh progress bar, 292 redraws sensor and weather text,
	 * 293 redraws the network icon, 787 reloads door locks, 800 reloads the security list, 809
	 * re-picks the address.
	 */
	public static Handler handler;
	/**
	 * Set by the first back press and cleared by a Timer 2 s later; a second press while it is
	 * true exits.
	 */
	private static Boolean isExit = false;
	/**
	 * ip, Key and port are chosen in onCreate and again on message 809; each sender reads them at
	 * send time, so a change applies to the next packet.
	 */
	public static String ip = ""; // 主机ip
	public static String Key = ""; // 协议校验key
	public static int port = 0; // 主机端口
	/**
	 * Raw values from the first row of the network table, kept so message 809 can re-run the
	 * address choice; tempKey holds the "Domain" column, which is either a host name or the key
	 * source for getKey.
	 */
	public static String tempIp = "";
	public static String tempKey = "";
	public static int tempPort = 0;
	/**
	 * Index into netpic, so it must stay 0..4; the listener lowers it by one per received datagram
	 * while it is above 0, and refresh treats 3 or more as a poor network.
	 */
	public static int netconditon = 0;
	/**
	 * 0 selects the LAN address in column "in"; any other value lets the Domain column decide
	 * between a host name and the fixed server.
	 */
	public static int netselect;
	/**
	 * Bound to a local port equal to the chosen remote port, and used both to send and, in the
	 * listener thread, to receive, so replies must come back to that port.
	 */
	public static DatagramSocket sendSocket = null; // 发送协议
	public static ConnectionReceiver connectionReceiver;
	/**
	 * Type codes passed to sendCommand to pick the door lock or the security command builder.
	 */
	final int typeDOORLOCK = 1;
	final int typeSECURITY = 2;

	/**
	 * Used only when netselect is not 0 and the Domain value contains no dot; Key is then built
	 * from that Domain value.
	 */
	public static String serverIP = "203.0.113.10";
	public static int serverPort = 60000;
	/**
	 * Replaced in onCreate by OnlyDeviceId.getUUID before any key is built; getKey appends it to
	 * every key.
	 */
	public static String uuid = "012345678901234567890123456789012";

	static final int NETSLEEPTIME = 30000;
	/**
	 * 120 s, the pause between temperature polls in getTheTemper and after a failed weather fetch.
	 */
	static final int SLEEPLENGTH = 120000;

	/**
	 * Index into DoorLockList of the lock currently on screen; onFling keeps it between 0 and size
	 * - 1.
	 */
	int DoorLockTag = 0;
	/**
	 * Latches to true once a frame leaves both humidity and temperature set; from then on 292 is
	 * posted from feedback only when both are present.
	 */
	boolean tempFlag = false;
	/**
	 * Menu flags: true means that fragment is not shown. Each menu click sets its own flag false
	 * and the other three true, so at most one is false, and clicking the shown button again does
	 * nothing.
	 */
	boolean roomflag = true;
	boolean modelflag = true;
	boolean timerflag = true;
	boolean optionflag = true;

	int delaytime = 0;

	int state = 0;

	/**
	 * Counts 0..100 in steps of 10 in the refresh thread; message 291 copies it into pd.
	 */
	int progressStatus = 0;

	/**
	 * Drawable id chosen by weatherHandler from the feed's weather code; message 292 puts it on
	 * screen.
	 */
	int weatherpic = 0;

	/**
	 * Temperature text from the weather feed, shown only while the device temperature fdTem is
	 * empty.
	 */
	String weatherdeg = "";

	/**
	 * Copied from FeedBack after each checked frame; message 292 skips a reading while it is
	 * empty, so the view keeps its earlier text.
	 */
	String WET = "", CO = "", HCHO = "", CH4 = "", AQI = "", fdTem = "";

	/**
	 * Read from the database and URL-encoded as GB2312 for the weather request.
	 */
	String cityName;

	/**
	 * 1 means a password is stored and the dialog must be passed before use.
	 */
	int Pswflag = 0;

	/**
	 * Stored hex MD5 hash; compared with MD5 of the typed text.
	 */
	String tpassword;

	/**
	 * Set from the database; true only when locks exist, and every DoorLockList access sits behind
	 * it.
	 */
	boolean doorlistFlag = false;

	/**
	 * Set from the database; true only when security devices exist, and gates SafeList use in
	 * onResume and message 800.
	 */
	boolean safelistFlag = false;

	/**
	 * Rows as maps with keys Name, Number, BrandId, Address, State and Energy.
	 */
	ArrayList<Map<String, Object>> DoorLockList;
	/**
	 * Rows with keys SecurityId, SecurityName, RoomName, BrandId and SecurityState; the adapter
	 * reads this field on each call.
	 */
	ArrayList<Map<String, Object>> SafeList;
	/**
	 * Only the first row is read, with keys in, Domain, port and netselect.
	 */
	ArrayList<Map<String, Object>> getNet;
	private SafeListAdpater adapter;

	EditText pw;

	/**
	 * Indexed by netconditon 0..4; entries 0 and 1 use the same image.
	 */
	int[] netpic = { R.drawable.main_signl1, R.drawable.main_signl1,
			R.drawable.main_signl2, R.drawable.main_signl3,
			R.drawable.main_signl4 };

	/**
	 * imageLockOff and imageLockOn are indexed by a lock's State 0..2; State 2 also rings the
	 * warning bell.
	 */
	final int[] imageLockOff = { R.drawable.main_door_close1,
			R.drawable.main_door_close2, R.drawable.main_door_close2 };
	final int[] imageLockOn = { R.drawable.main_door_open2,
			R.drawable.main_door_open1, R.drawable.main_door_open1 };
	/**
	 * Indexed by a lock's Energy, which must be 0 or 1.
	 */
	final int[] imageLockEnergy = { R.drawable.main_elec1,
			R.drawable.main_elec3 };
	/**
	 * Indexed by SecurityState 0 or 1; state 1 also rings the warning bell.
	 */
	final int[] imageSafe = { R.drawable.main_safe, R.drawable.main_danger };
	// ContentHandler初始化
	ContentHandler weatherHandler;
	// 密码对话框Dialog
	AlertDialog inputpw;
	// 列表选择按钮定义
	ImageButton showRoom;
	ImageButton showModel;
	ImageButton showTimer;
	ImageButton showOption;
	ImageButton showRefresh;
	/**
	 * True while the progress thread runs, so a second refresh sends the sync again without a
	 * second dialog.
	 */
	private boolean refreshFlag = false;

	ImageButton showHome;// 首页按钮
	// 温度显示信息
	TextView temperaturedeg;
	// 天气显示信息
	ImageView temperaturepic;

	ImageView netState;

	// 设备信息详细监听变量
	ImageButton btLockOn;
	ImageButton btLockOff;
	ImageView btLockElec;
	ImageButton btLockMore;

	TextView TVWet;
	TextView TVCO;
	TextView TVCH4;
	TextView TVHCHO;
	TextView TVAQI;
	TextView TVDoorArea;
	TextView TvSafeArea;
	ImageView IvSafeArea;
	ImageView IvSecurityLck;
	ImageView IvWeatherLck;
	ImageView IvLockLck;
	LinearLayout LtDoorswitch;
	LinearLayout LtDoormore;
	LinearLayout LtDoorArea;
	ListView SafeListView;

	// 界面切换Fragment
	RoomListFragment roomlistfragment;
	/**
	 * Created once in onCreate and reused by every replace and remove below.
	 */
	ModelFragment modelfragment;
	OptionLayoutFragment optionfragment;
	TimerLayoutFragment timerfragment;
	ListView roomlist;

	Thread main_listener;
	/**
	 * Created on the first refresh with a good network; message 291 updates it.
	 */
	ProgressDialog pd;

	// 手势事件定义变量
	GestureDetector mGestureDetector;

	// 服务
	Intent serviceIntent;
	/**
	 * Filled and cleared by conn as the heartbeat service binds and unbinds.
	 */
	HeartbeatService hbService;

	// 初始化事件动作
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		dbHelper = new MyDataBaseHelper(this, "clowireHome.db", 1);
		// This readable handle becomes the static database used for building commands; the
		// listener opens its own writable one.
		database = dbHelper.getReadableDatabase();

		// Must run before any getKey call below, because each key ends with uuid.
		uuid = OnlyDeviceId.getUUID(getApplicationContext());

		// 检测是否有可用的网络
		if (!isOpenNetwork()) {
			// 检测到没有可用的网络，需要设置连接网络
			SetForNet();
		}

		else {
			// 检测该用户是否设置了密码，如果已经设置表示需要验证密码
			DBHelper.AddPwdFlag();
			// This branch runs only with a network; without one, onCreate just shows the settings
			// dialog and leaves the socket, views, handler and listeners unset. AddPwdFlag runs
			// first, then the stored flag decides whether to ask for a password.
			Pswflag = DBHelper.GetPswFlag();
			// 密码验证对话框代码
			if (Pswflag == 1) {
				tpassword = DBHelper.GetPsw();

				View layoutDlg = getLayoutInflater().inflate(
						R.layout.passworddialog, null);
				pw = (EditText) layoutDlg.findViewById(R.id.input_password);
				pw.setFocusable(true);
				pw.setFocusableInTouchMode(true);
				// requestFocus alone does not open the keyboard; a Timer shows it once, about a
				// second later, from the Timer's thread.
				pw.requestFocus();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) pw
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(pw, 0);
					}
				}, 998);
				// Not cancelable, so only the two buttons close it: OK checks the hash, Cancel
				// ends the process.
				inputpw = (new AlertDialog.Builder(this)
						.setTitle("请输入密码：")
						.setView(layoutDlg)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface pswdlg, int pswbtn) {
										// Both sides are lowercase hex MD5, so the check is a
										// plain string match on hashes.
										String upw = MD5(pw.getText()
												.toString());
										if (upw.equals(tpassword)) {
											handler.sendEmptyMessage(288);
										} else {
											Toast.makeText(MainActivity.this,
													"密码错误", Toast.LENGTH_SHORT)
													.show();
											// The button has already dismissed the dialog, so 289
											// brings it back for another try.
											handler.sendEmptyMessage(289);
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface hidepswdlg,
											int hidepswbtn) {
										// System.exit ends the whole process.
										System.exit(0);
									}
								}).setCancelable(false).show());
			}

			// Only row 0 is used, so the table must hold at least one row; the casts expect
			// String, String, Integer and Integer.
			getNet = (ArrayList<Map<String, Object>>) DBHelper.GetNet();
			tempIp = (String) getNet.get(0).get("in");
			tempKey = (String) getNet.get(0).get("Domain");
			tempPort = (Integer) getNet.get(0).get("port");
			netselect = (Integer) getNet.get(0).get("netselect");

			// With netselect 0 the LAN address and netKey are used. Otherwise a Domain value with
			// a dot becomes the host, resolved at each send, and a value without a dot sends
			// traffic to serverIP:serverPort with a key made from that value. Message 809 repeats
			// this rule.
			if (netselect == 0) {
				ip = tempIp;
				port = tempPort;
				Key = getKey(netKey);
			} else {
				if (isDomain(tempKey)) {
					ip = tempKey;
					port = tempPort;
					Key = getKey(netKey);
				} else {
					ip = serverIP;
					port = serverPort;
					Key = getKey(tempKey);
				}
			}

			cityName = DBHelper.GetCityName();

			// Binds the local port equal to the remote port; on failure sendSocket stays null,
			// each send throws and is caught, and the listener stops on its first receive.
			try {
				sendSocket = new DatagramSocket(port);
			} catch (SocketException e1) {
				e1.printStackTrace();
			}

			// 注册网络变化监听
			connectionReceiver = new ConnectionReceiver();
			// Connectivity changes go to ConnectionReceiver until onDestroy unregisters it.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectionReceiver, intentFilter);

			// Option设置菜单相关变量
			showRoom = (ImageButton) findViewById(R.id.selectroombt);
			showModel = (ImageButton) findViewById(R.id.selectmodel);
			showTimer = (ImageButton) findViewById(R.id.selecttimer);
			showRefresh = (ImageButton) findViewById(R.id.selectrefresh);
			showOption = (ImageButton) findViewById(R.id.selectconfigure);
			showHome = (ImageButton) findViewById(R.id.selecthome);
			// 天气
			temperaturedeg = (TextView) findViewById(R.id.temperaturedegree);
			temperaturepic = (ImageView) findViewById(R.id.weather);
			// 网络
			netState = (ImageView) findViewById(R.id.main_netstate);
			// 设备信息相关事件监听
			// 已设置了门锁详细事件监听
			btLockOn = (ImageButton) findViewById(R.id.lock_on);
			btLockOn.setTag(1);
			btLockOff = (ImageButton) findViewById(R.id.lock_off);
			btLockOff.setTag(2);
			btLockElec = (ImageView) findViewById(R.id.lock_elec);
			btLockMore = (ImageButton) findViewById(R.id.lock_more);
			btLockMore.setTag(3);

			TVWet = (TextView) findViewById(R.id.wet);
			TVCO = (TextView) findViewById(R.id.co);
			TVHCHO = (TextView) findViewById(R.id.hcho);
			TVCH4 = (TextView) findViewById(R.id.ch4);
			TVAQI = (TextView) findViewById(R.id.airquality);
			TVDoorArea = (TextView) findViewById(R.id.doorname);
			IvLockLck = (ImageView) findViewById(R.id.main_lock_lock);
			SafeListView = (ListView) findViewById(R.id.safe_list);
			IvSecurityLck = (ImageView) findViewById(R.id.main_safe_lock);
			IvWeatherLck = (ImageView) findViewById(R.id.main_weather_lock);

			// The calls that follow set up the lock gesture, load locks, then the security list;
			// each may send a status query at once through sendCommand.
			roomlistfragment = new RoomListFragment();
			modelfragment = new ModelFragment();
			optionfragment = new OptionLayoutFragment();
			timerfragment = new TimerLayoutFragment();

			// 门锁信息翻开设置
			goSlipDoorArea();
			// 获取门锁数据库信息
			GetDoorList();
			// 获取安防列表信息
			GetSafeList();

			// 绑定心跳服务
			Intent bindIntent = new Intent(this, HeartbeatService.class);
			// conn stores the service once bound; onDestroy unbinds it.
			bindService(bindIntent, conn, BIND_AUTO_CREATE);
			// 创建UDP监听（在handler赋值之后开始监听）
			main_listener = new Thread() {
				public void run() {
					try {
						// The listener opens its own writable connection so FeedBack can store
						// feedback off the UI thread.
						MyDataBaseHelper dbHelper = new MyDataBaseHelper(
								MainActivity.this, "clowireHome.db", 1);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						// 保留最近一次的温湿度数据，其他反馈不清空
						FeedBack sb = new FeedBack(ip, port, 1);
						// FeedBack is made once, with ip and port as they are at that moment, and
						// reused so its last readings persist between frames. The loop ends only
						// when an exception reaches the outer catch, for example when onDestroy
						// closes the socket during receive.
						while (true) {
							int checkedmark = 0;
							// A fresh 1024-byte buffer for each frame; a longer datagram is cut to
							// that size.
							byte[] getBuf = new byte[1024];
							DatagramPacket getPacket = new DatagramPacket(
									getBuf, getBuf.length);

							sendSocket.receive(getPacket);

							// 收到数据，网络状况好转
							if (getPacket != null && netconditon > 0) {
								// getPacket is the packet just filled, so each datagram lowers
								// netconditon by one while it is above 0 and refreshes the icon.
								netconditon--;
								handler.sendEmptyMessage(293);
							}

							boolean ischecked = true;
							if (getPacket != null) {
								// Bytes are made unsigned (0..255). Bytes from index 2 to length-3
								// are summed mod 256 and must equal the byte at length-2; the last
								// byte is not checked. Example: 55 01 F0 20 10 16 sums F0+20 =
								// 272, 272 % 256 = 16 = 0x10, so it passes. This matches the
								// checksum getData adds on send.
								int[] data = new int[getPacket.getLength()];
								for (int i = 0; i < getPacket.getLength(); i++) {
									int num = 0;
									if (getBuf[i] < 0) {
										num = getBuf[i] + 256;
									} else {
										num = getBuf[i];
									}
									data[i] = num;
									if (i < (getPacket.getLength() - 2)
											&& i > 1) {
										checkedmark += num;
									} else if (i == (getPacket.getLength() - 2)) {
										checkedmark = checkedmark % 256;
										if (checkedmark != num) {
											ischecked = false;
										} else {
											ischecked = true;
										}
									}
								}

								// Logs the frame as two hex digits per byte with the check result.
								Log.i("feed", toHex(data) + " | "
										+ ischecked);

								// A frame that fails the checksum is logged but not processed.
								if (ischecked) {
									// a frame that fails is dropped; the listener goes on
									try {
										// FeedBackProcess stores the frame in the database and
										// fills sb's reading fields, which are copied right after.
										sb.FeedBackProcess(db, data);
										AQI = sb.air;
										WET = sb.wet;
										CO = sb.co;
										HCHO = sb.hcho;
										CH4 = sb.ch;
										fdTem = sb.tem;
										// 787 and 800 reload the lock and security views; each
										// does nothing when its list flag is false.
										handler.sendEmptyMessage(787);
										handler.sendEmptyMessage(800);
										if (WET != "" && fdTem != "") {
											tempFlag = true;
										}
										if (tempFlag) {
											if (WET != "" && fdTem != "") {
												handler.sendEmptyMessage(292);
											}

										} else {
											handler.sendEmptyMessage(292);
										}
										// Every screen below with a non-null static handler gets
										// 291 so it can reload from the database; a null handler
										// is skipped.
										if (EquipListActivity.equiphandler != null) {
											EquipListActivity.equiphandler
													.sendEmptyMessage(291);
										}
										if (AirPanel.handler != null) {
											AirPanel.handler.sendEmptyMessage(291);
										}

										if (ComputerPanel.handler != null) {
											ComputerPanel.handler
													.sendEmptyMessage(291);
										}

										if (CinemaPanel.handler != null) {
											CinemaPanel.handler
													.sendEmptyMessage(291);
										}

										if (KettlePanel.handler != null) {
											KettlePanel.handler
													.sendEmptyMessage(291);
										}

										if (DispenserPanel.handler != null) {
											DispenserPanel.handler
													.sendEmptyMessage(291);
										}

										if (LightPanel.handler != null) {
											LightPanel.handler.sendEmptyMessage(291);
										}
										if (MusicPanel.handler != null) {
											MusicPanel.handler.sendEmptyMessage(291);
										}
										if (TVPanel.handler != null) {
											TVPanel.handler.sendEmptyMessage(291);
										}
										if (FlashPanel.handler != null) {
											FlashPanel.handler.sendEmptyMessage(291);
										}
										if (ProjectorPanel.handler != null) {
											ProjectorPanel.handler
													.sendEmptyMessage(291);
										}
										if (KTVPanel.handler != null) {
											KTVPanel.handler.sendEmptyMessage(291);
										}
										if (DoorLockActivity.handler != null) {
											DoorLockActivity.handler
													.sendEmptyMessage(291);
										}
										if (SafeActivity.handler != null) {
											SafeActivity.handler
													.sendEmptyMessage(291);
										}
										if (AdjustCurtainPanel.handler != null) {
											AdjustCurtainPanel.handler
													.sendEmptyMessage(291);
										}
										if (AdjustCurtainPanel2.handler != null) {
											AdjustCurtainPanel2.handler
													.sendEmptyMessage(291);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							}
						}

					} catch (Exception e) {
						// Any exception here, including a closed or null socket, ends the listener
						// for good.
						e.printStackTrace();
					}
				}
			};

			// Starts the periodic temperature query, or shows the weather lock icon when no sensor
			// is set.
			getTheTemper();
			// 门锁开关状态变更代码
			btLockOn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends code 1 for the lock on screen; the images change only when feedback
					// arrives and 787 reloads the list.
					MainActivity.this.sendCommand(1, typeDOORLOCK);
				}
			});
			btLockOff.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.this.sendCommand(2, typeDOORLOCK);
				}
			});
			// 门锁详细设置
			btLockMore.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent DoorLockIntent;
					DoorLockIntent = new Intent(MainActivity.this,
							DoorLockActivity.class);
					// Safe to index here because btLockMore is hidden when there are no locks;
					// passes the shown lock's row to the detail screen.
					String Name = (String) DoorLockList.get(DoorLockTag).get(
							"Name");
					String Number = (String) DoorLockList.get(DoorLockTag).get(
							"Number");
					int BrandId = (Integer) DoorLockList.get(DoorLockTag).get(
							"BrandId");
					int Address = (Integer) DoorLockList.get(DoorLockTag).get(
							"Address");
					int state = (Integer) DoorLockList.get(DoorLockTag).get(
							"State");
					DoorLockIntent.putExtra("Name", Name);
					DoorLockIntent.putExtra("Number", Number);
					DoorLockIntent.putExtra("BrandId", BrandId);
					DoorLockIntent.putExtra("Address", Address);
					DoorLockIntent.putExtra("State", state);
					Log.i("ss", DoorLockList.toString());
					startActivity(DoorLockIntent);
				}
			});
			// 房间选择菜单按钮监听
			showRoom.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// roomflag true means the room list is not shown; replace puts it in the
					// showcontrol container in place of whatever was there.
					if (roomflag) {

						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ft.replace(R.id.showcontrol, roomlistfragment);
						ft.commit();
						roomflag = false;
						// 高亮当前菜单按钮，其余按钮恢复默认
						showRoom.setImageResource(R.drawable.button_home00_on);
						showModel.setImageResource(R.drawable.button_home01);
						showTimer.setImageResource(R.drawable.button_home02);
						showOption.setImageResource(R.drawable.button_home04);
						showHome.setImageResource(R.drawable.button_home05);
						timerflag = modelflag = optionflag = true;
					}
				}
			});
			// 场景选择监听
			showModel.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					if (modelflag == true) {

						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ft.replace(R.id.showcontrol, modelfragment);
						ft.commit();
						modelflag = false;
						// 高亮当前菜单按钮，其余按钮恢复默认
						showModel.setImageResource(R.drawable.button_home01_on);
						showRoom.setImageResource(R.drawable.button_home00);
						showTimer.setImageResource(R.drawable.button_home02);
						showOption.setImageResource(R.drawable.button_home04);
						showHome.setImageResource(R.drawable.button_home05);
						roomflag = timerflag = optionflag = true;
					}
				}
			});

			showOption.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					if (optionflag) {
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ft.replace(R.id.showcontrol, optionfragment);
						ft.commit();
						optionflag = false;
						// 高亮当前菜单按钮，其余按钮恢复默认
						showOption.setImageResource(R.drawable.button_home04_on);
						showModel.setImageResource(R.drawable.button_home01);
						showRoom.setImageResource(R.drawable.button_home00);
						showTimer.setImageResource(R.drawable.button_home02);
						showHome.setImageResource(R.drawable.button_home05);
						modelflag = roomflag = timerflag = true;
					}
				}
			});

			// Sends one sync request at startup so feedback can fill the views.
			new Thread() {
				@Override
				public void run() {
					try {
						String mes = CommandTransform
								.getSyncWithNetCommand(database, 1);
						byte[] test = getData(mes);
						InetAddress serverAddress = InetAddress.getByName(ip); // 服务器地址
						DatagramPacket sendPacket = new DatagramPacket(test,
								test.length, serverAddress, port);

						sendSocket.send(sendPacket);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			// 刷新按钮
			showRefresh
					.setOnClickListener(new android.view.View.OnClickListener() {
						@SuppressWarnings("deprecation")
						public void onClick(View v) {
							// 当网络连接不好
							if (netconditon >= 3) {
								// With netconditon 3 or more the user gets a warning, yet GoFresh
								// still sends the sync request on a background thread.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										MainActivity.this);
								builder.setTitle("网络不佳");
								builder.setMessage("检测到网络不佳，请稍后再试！");
								builder.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dia,
													int arg1) {
												dia.dismiss();
											}
										});
								builder.create();
								builder.show();
								new Thread() {
									public void run() {
										GoFresh();
									}
								}.start();
							} else {
								// Only one progress dialog at a time; it runs 10 steps of 300 ms,
								// about 3 s, posting 291 after each step.
								if (refreshFlag == false) {
									pd = new ProgressDialog(MainActivity.this);
									pd.setTitle("同步中");
									pd.setMessage("正在同步，请稍候...");
									pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									pd.setMax(100);
									pd.setCancelable(false);
									pd.setIndeterminate(false);
									pd.show();
									new Thread() {
										public void run() {
											refreshFlag = true;

											while (progressStatus < 100) {
												progressStatus += 10;
												try {
													Thread.sleep(300); // 每步休息300ms
												} catch (Exception e) {
													e.printStackTrace();
												}
												handler.sendEmptyMessage(291); // 更新进度条
											}

											// Resets the dialog and counter so the next refresh
											// starts again at 0.
											if (progressStatus >= 100) {
												pd.dismiss();
												refreshFlag = false;
												pd.setProgress(0);
												progressStatus = 0;
											}

										};
									}.start();

								}
								// The sync request goes out whether or not a new dialog was
								// opened.
								new Thread() {
									@Override
									public void run() {
										try {
											String mes = CommandTransform
													.getSyncWithNetCommand(database, 1);
											Log.i("mes", mes);
											byte[] test = getData(mes);
											InetAddress serverAddress = InetAddress
													.getByName(ip); // 服务器地址
											DatagramPacket sendPacket = new DatagramPacket(
													test, test.length,
													serverAddress, port);

											sendSocket.send(sendPacket);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
								// Removes whichever fragment is shown, since at most one flag is
								// false, and returns to the home view.
								if (optionflag == false) {
									FragmentTransaction ft = getFragmentManager()
											.beginTransaction();
									ft.remove(optionfragment);
									ft.commit();
									modelflag = timerflag = roomflag = optionflag = true;
								} else if (roomflag == false) {
									FragmentTransaction ft = getFragmentManager()
											.beginTransaction();
									ft.remove(roomlistfragment);
									ft.commit();
									modelflag = timerflag = roomflag = optionflag = true;
								} else if (modelflag == false) {
									FragmentTransaction ft = getFragmentManager()
											.beginTransaction();
									ft.remove(modelfragment);
									ft.commit();
									modelflag = timerflag = roomflag = optionflag = true;
								} else if (timerflag == false) {
									FragmentTransaction ft = getFragmentManager()
											.beginTransaction();
									ft.remove(timerfragment);
									ft.commit();
									modelflag = timerflag = roomflag = optionflag = true;
								}
								showHome.setImageResource(R.drawable.button_home05_on);
								showModel.setImageResource(R.drawable.button_home01);
								showRoom.setImageResource(R.drawable.button_home00);
								showTimer.setImageResource(R.drawable.button_home02);
								showOption.setImageResource(R.drawable.button_home04);
							}
						}
					});
			showTimer
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Same pattern as the other menu buttons: show the timer fragment,
							// highlight its button and mark the other three as not shown.
							if (timerflag == true) {
								FragmentTransaction ft = getFragmentManager()
										.beginTransaction();
								ft.replace(R.id.showcontrol, timerfragment);
								ft.commit();
								timerflag = false;
								showTimer
										.setImageResource(R.drawable.button_home02_on);
								showModel
										.setImageResource(R.drawable.button_home01);
								showRoom.setImageResource(R.drawable.button_home00);
								showOption
										.setImageResource(R.drawable.button_home04);
								showHome.setImageResource(R.drawable.button_home05);
								modelflag = roomflag = optionflag = true;
							}
						}
					});
			// 用于返回首页的按键
			showHome.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// Only the shown fragment is removed; if none is shown the chain does nothing
					// and just re-highlights the home button.
					if (optionflag == false) {
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ft.setCustomAnimations(R.animator.fade_in,
								R.animator.fade_out);
						ft.remove(optionfragment);
						ft.commit();
						modelflag = timerflag = roomflag = optionflag = true;
					} else if (roomflag == false) {
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ft.setCustomAnimations(R.animator.fade_in,
								R.animator.fade_out);
						ft.remove(roomlistfragment);
						ft.commit();
						modelflag = timerflag = roomflag = optionflag = true;
					} else if (modelflag == false) {
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ft.setCustomAnimations(R.animator.fade_in,
								R.animator.fade_out);
						ft.remove(modelfragment);
						ft.commit();
						modelflag = timerflag = roomflag = optionflag = true;
					} else if (timerflag == false) {
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						// The timer fragment uses the platform fade animators; the other branches
						// use the app's own.
						ft.setCustomAnimations(android.R.animator.fade_in,
								android.R.animator.fade_out);
						ft.remove(timerfragment);
						ft.commit();
						modelflag = timerflag = roomflag = optionflag = true;
					}
					showHome.setImageResource(R.drawable.button_home05_on);
					showModel.setImageResource(R.drawable.button_home01);
					showRoom.setImageResource(R.drawable.button_home00);
					showTimer.setImageResource(R.drawable.button_home02);
					showOption.setImageResource(R.drawable.button_home04);
				}
			});
			weatherHandler = new DefaultHandler() {
				// Holds the local name of the last started element; characters() uses it to know
				// which field the text belongs to.
				String tagName = "";
				Calendar c;

				@Override
				public void endDocument() {
					tagName = "";
				}

				public void startElement(String url, String local, String qnm,
						Attributes atts) {
					tagName = local;
				}

				// Text inside figure1 picks the weather icon; text inside temperature1 becomes the
				// fallback temperature string.
				public void characters(char ch[], int start, int length) {
					String temp = new String(ch, start, length);

					if (tagName.equals("figure1")) {
						Log.i("figure1", temp);
						c = Calendar.getInstance();
						// Hours 6 through 18 count as day, so 18:59 shows the day icon and 19:00
						// the night one; codes not listed leave weatherpic unchanged.
						int hour = c.get(Calendar.HOUR_OF_DAY);
						if (temp.equals("qing"))// 晴
						{
							if (hour >= 6 && hour <= 18) {
								weatherpic = R.drawable.sunny;
							} else {
								weatherpic = R.drawable.clearnight;
							}
						} else if (temp.equals("duoyun"))// 多云
						{
							if (hour >= 6 && hour <= 18) {
								weatherpic = R.drawable.cloudy;
							} else {
								weatherpic = R.drawable.cloudynight;
							}
						} else if (temp.equals("mai"))// 霾
						{
							weatherpic = R.drawable.mai;
						} else if (temp.equals("wu"))// 雾
						{
							weatherpic = R.drawable.wu;
						} else if (temp.equals("zhongyu"))// 中雨
						{
							weatherpic = R.drawable.moderaterain;
						} else if (temp.equals("dayu") || temp.equals("zhenyu")
								|| temp.equals("baoyu")
								|| temp.equals("zhongdaodayu"))// 大雨、阵雨、暴雨、中到大雨
						{
							weatherpic = R.drawable.heavyrain;
						} else if (temp.equals("xiaoyu"))// 小雨
						{
							weatherpic = R.drawable.lightrain;
						} else if (temp.equals("yin"))// 阴
						{
							weatherpic = R.drawable.overcast;
						} else if (temp.equals("xue") || temp.equals("daxue")
								|| temp.equals("zhongxue")
								|| temp.equals("xiaoxue"))// 雪、大雪、中雪、小雪
						{
							weatherpic = R.drawable.snow;
						} else if (temp.equals("leizhenyu")
								|| temp.equals("leiyu"))// 雷阵雨、雷雨
						{
							weatherpic = R.drawable.thunderstorm;
						}

					} else if (tagName.equals("temperature1")) {
						// The feed's text plus a degree sign; shown only while the device
						// temperature is empty.
						weatherdeg = temp + "℃";
					}
				}
			};
			// Loops until the activity is destroyed: fetch, parse, post 292, then wait 30 minutes
			// (1800000 ms); a failure waits SLEEPLENGTH instead.
			new Thread() {
				public void run() {
					while (!isDestroyed()) {
						try {
							// 中文参数转码
							String wcity = URLEncoder.encode(cityName, "gb2312");
							// 构建新浪天气地址
							String weatherURL = "http://php.weather.sina.com.cn/xml.php?city="
									+ wcity + "&password=YOUR_WEATHER_PASSWORD&day=0";
							// The city name is GB2312-encoded into the query string before the
							// request is built.
							URL url = new URL(weatherURL);
							HttpURLConnection urlConn = (HttpURLConnection) url
									.openConnection();
							// Lines are joined without line breaks before parsing, which the XML
							// parser accepts.
							StringBuffer sb = new StringBuffer();
							String line = "";
							BufferedReader buffer = new BufferedReader(
									new InputStreamReader(
											urlConn.getInputStream()));
							while ((line = buffer.readLine()) != null) {
								sb.append(line);
							}
							buffer.close();
							String xml = sb.toString();
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							// the handler reads the local name, which SAX gives only with namespaces on
							factory.setNamespaceAware(true);
							SAXParser parser = factory.newSAXParser();
							XMLReader reader = parser.getXMLReader();
							// 不解析外部实体
							reader.setEntityResolver(new EntityResolver() {
								// Any external entity resolves to empty input, so the parser does
								// not fetch anything named in the document.
								@Override
								public InputSource resolveEntity(
										String publicId, String systemId) {
									return new InputSource(new StringReader(""));
								}
							});
							reader.setContentHandler(weatherHandler);
							// weatherHandler fills weatherpic and weatherdeg during this parse;
							// the 292 that follows puts them on screen.
							reader.parse(new InputSource(new StringReader(xml)));
							handler.sendEmptyMessage(292);
							sleep(1800000);
						} catch (Exception e) {
							e.printStackTrace();
							// a failed fetch is tried again after the sensor interval, not at once
							SystemClock.sleep(SLEEPLENGTH);
						}
					}
				}
			}.start();

			// 事件Handler页面
			handler = new Handler() {
				// Assigned after the listener thread object is built but before
				// main_listener.start(), so the listener never posts to a null handler.
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 288) {
						// hide() keeps the dialog object, so 289 can show it again.
						if (inputpw.isShowing()) {
							inputpw.hide();
						}
					}
					if (msg.what == 289) {
						if (!inputpw.isShowing()) {
							inputpw.show();
						}
					}
					if (msg.what == 291) {
						// Assumes pd was created by a refresh; only the progress thread posts 291
						// here.
						pd.setProgress(progressStatus);
					} else if (msg.what == 292) {
						// The device temperature fdTem takes priority over the weather feed's
						// value.
						temperaturepic.setImageResource(weatherpic);
						if (WET != "") {
							TVWet.setText("   " + WET + "   %");
						}
						if (CO != "") {
							TVCO.setText("   " + CO + "   %");
						}
						if (HCHO != "") {
							TVHCHO.setText("   " + HCHO + "   %");
						}
						if (CH4 != "") {
							TVCH4.setText("   " + CH4 + "   %");
						}
						if (AQI != "") {
							TVAQI.setText("  " + AQI);
						}
						if (fdTem != "") {
							temperaturedeg.setText(fdTem + "℃");
						} else {
							temperaturedeg.setText(weatherdeg);
						}
					} else if (msg.what == 293) {
						// netconditon indexes netpic directly, so it must lie within 0..4.
						netState.setImageResource(netpic[netconditon]);
						Log.i("netconditon", netconditon + "");
					} else if (msg.what == 787) {

						// 门锁开关显示变更
						if (doorlistFlag == true) {
							// The list is reloaded from the database because FeedBack may have
							// changed a lock's State or Energy; the shown lock's images follow.
							DoorLockList.clear();
							DoorLockList = DBHelper.GetLockList();
							int tempState = (Integer) DoorLockList.get(
									DoorLockTag).get("State");
							int tempEnergy = (Integer) DoorLockList.get(
									DoorLockTag).get("Energy");
							Log.i("mensuofankui", tempState + "," + tempEnergy);
							btLockElec.setImageResource(imageLockEnergy[tempEnergy]);
							btLockOff.setImageResource(imageLockOff[tempState]);
							btLockOn.setImageResource(imageLockOn[tempState]);

							for (int lockllt = 0; lockllt < DoorLockList
									.size(); lockllt++) {
								int llstate = (Integer) DoorLockList.get(
										lockllt).get("State");
								// Every lock in State 2, not only the one shown, triggers its own
								// warning bell.
								if (2 == llstate) {
									WaringBell waringBell = new WaringBell(
											MainActivity.this,
											(String) DoorLockList.get(lockllt)
													.get("Name"), lockllt);
									waringBell.PlaySound();
								}
							}

						}
					} else if (msg.what == 800) {
						// 安防列表显示变更
						if (safelistFlag == true) {

							// The adapter reads the SafeList field, so the new list appears after
							// notifyDataSetChanged.
							SafeList = DBHelper.GetSecurutyList();
							adapter.notifyDataSetChanged();
							for (int SafeLT = 0; SafeLT < SafeList.size(); SafeLT++) {
								int SLstate = (Integer) SafeList.get(SafeLT)
										.get("SecurityState");
								// A SecurityState of 1 rings a bell labelled
								// "RoomName_SecurityName" for that row.
								if (1 == SLstate) {
									WaringBell waringBell = new WaringBell(
											MainActivity.this,
											(String) SafeList.get(SafeLT).get(
													"RoomName")
													+ "_"
													+ (String) SafeList.get(
															SafeLT).get(
															"SecurityName"),
											SafeLT);
									waringBell.PlaySound();
								}
							}
						}
					} else if (msg.what == 809) {

						// Uses tempIp, tempKey, tempPort and netselect as they stand, so those
						// must be set before 809 is posted.
						if (netselect == 0) {
							ip = tempIp;
							port = tempPort;
							Key = getKey(netKey);
						} else {
							if (isDomain(tempKey)) {
								ip = tempKey;
								port = tempPort;
								Key = getKey(netKey);
							} else {
								ip = serverIP;
								port = serverPort;
								Key = getKey(tempKey);
							}
						}
					}
				}
			};
			main_listener.start();

		}

	}

	@Override
	protected void onResume() {
		// Requests security status (code 5) each time the screen returns; on first start this adds
		// to the query GetSafeList already sent.
		if (safelistFlag == true) {
			sendCommand(5, typeSECURITY);
		}
		super.onResume();

	}

	/**
	 * Any dot counts, so a dotted IPv4 address also passes as a domain and is used as the host.
	 */
	public static boolean isDomain(String domain) {
		return domain.contains(".");
	}

	// 后台获取温湿度等环境参数
	private void getTheTemper() {
		// -1 means no temperature sensor is set; any other value is passed to the command builder
		// as the query target. This local hides the tempFlag field.
		final int tempFlag = DBHelper.getTemperFlag();
		Log.i("tempFlag", tempFlag + "");
		if (tempFlag != -1) {
			new Thread() {
				public void run() {
					// Sends one temperature query, then sleeps 120 s; send errors are caught so
					// the loop keeps going until the activity is destroyed.
					while (!isDestroyed()) {
						try {
							String mes = CommandTransform
									.getofTemperatureofRoomCommand(database, tempFlag);
							byte[] test = getData(mes);
							InetAddress serverAddress = InetAddress
									.getByName(ip); // 服务器地址
							DatagramPacket sendPacket = new DatagramPacket(
									test, test.length, serverAddress, port);

							sendSocket.send(sendPacket);
						}

						catch (Exception e) {
							e.printStackTrace();
						}
						try {
							sleep(SLEEPLENGTH);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		} else {
			// Without a sensor no polling thread starts; the lock icon marks the weather block as
			// unavailable.
			IvWeatherLck.setVisibility(View.VISIBLE);
		}
	}

	// 获取当前安防信息
	private void GetSafeList() {
		safelistFlag = DBHelper.SafeFlag();
		Log.i("safelistFlag", safelistFlag + "");
		if (safelistFlag == true) {
			// The empty list is replaced at once by the database result.
			SafeList = new ArrayList<Map<String, Object>>();
			SafeList = DBHelper.GetSecurutyList();
			Log.i("SafeList", SafeList.toString());

			adapter = new SafeListAdpater();
			SafeListView.setAdapter(adapter);
			// Queries status for the first security row only (code 5).
			sendCommand(5, typeSECURITY);

			SafeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent safeIntent;
					safeIntent = new Intent(MainActivity.this,
							SafeActivity.class);
					// arg2 is the clicked position; the row's id, names and brand go to the detail
					// screen.
					int tempId = (Integer) SafeList.get(arg2).get("SecurityId");
					String tempSecurityName = (String) SafeList.get(arg2).get(
							"SecurityName");
					String tempRoomName = (String) SafeList.get(arg2).get(
							"RoomName");
					int tempBrand = (Integer) SafeList.get(arg2).get("BrandId");
					safeIntent.putExtra("SecurityId", tempId);
					safeIntent.putExtra("Name", tempSecurityName + "_"
							+ tempRoomName);
					safeIntent.putExtra("SecurityBrand", tempBrand);
					startActivity(safeIntent);
				}
			});
		} else {
			// Without security devices the list is hidden and its lock icon shown.
			SafeListView.setVisibility(View.GONE);
			IvSecurityLck.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Reads the outer SafeList field on each call, so reassigning the field and calling
	 * notifyDataSetChanged shows the new rows.
	 */
	public class SafeListAdpater extends BaseAdapter {
		@Override
		public int getCount() {
			return SafeList.size();
		}

		@Override
		public Object getItem(int position) {
			return SafeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on each call; TvSafeArea and IvSafeArea end up pointing
			// at the last row built.
			View v = getLayoutInflater().inflate(
					R.layout.activity_main_safelist_item, null);
			TvSafeArea = (TextView) v.findViewById(R.id.main_safe_txt);
			IvSafeArea = (ImageView) v.findViewById(R.id.main_safe_img);
			TvSafeArea.setText((String) SafeList.get(position).get(
					"SecurityName"));
			int tempState = (Integer) SafeList.get(position).get(
					"SecurityState");
			// SecurityState must be 0 or 1 to index imageSafe.
			IvSafeArea.setImageResource(imageSafe[tempState]);
			return v;
		}

	}

	// 命令发送方法，主要针对门锁和安防
	public void sendCommand(final int btnTag, final int type) {
		// Runs on a new thread per call. Door commands use the lock at DoorLockTag; security
		// commands use only row 0 of SafeList, so the matching list must be loaded and non-empty.
		new Thread() {
			public void run() {
				String mes = "";
				if (type == typeDOORLOCK) {
					String tempNum = (String) DoorLockList.get(DoorLockTag)
							.get("Number");
					int tempBrandId = (Integer) DoorLockList.get(DoorLockTag)
							.get("BrandId");
					int tempAddress = (Integer) DoorLockList.get(DoorLockTag)
							.get("Address");
					mes = CommandTransform.getDoorLockCommand(database, btnTag,
							tempBrandId, tempAddress, tempNum);
				} else if (type == typeSECURITY) {
					int tempSafeBrand = (Integer) SafeList.get(0).get(
							"BrandId");
					int tempId = (Integer) SafeList.get(0).get("SecurityId");
					mes = CommandTransform.getSecurityCommand(database, btnTag,
							tempSafeBrand, tempId);
				}

				try {
					// getData adds the checksum and end byte before the bytes go to the current ip
					// and port.
					byte[] test = getData(mes);
					Log.i("mes", mes);
					InetAddress serverAddress = InetAddress.getByName(ip); // 服务器地址
					DatagramPacket sendPacket = new DatagramPacket(test,
							test.length, serverAddress, port);
					sendSocket.send(sendPacket);
					Thread.sleep(300);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	// 获取门锁列表
	@SuppressWarnings({ "deprecation" })
	private void GetDoorList() {
		// A true flag reveals the lock controls, sends a status query (code 4) for lock 0 and
		// shows its name, energy and state images.
		doorlistFlag = DBHelper.DoorLock();
		if (doorlistFlag == true) {
			IvLockLck.setVisibility(View.GONE);
			DoorLockList = new ArrayList<Map<String, Object>>();
			DoorLockList = DBHelper.GetLockList();
			btLockOff.setVisibility(View.VISIBLE);
			btLockOn.setVisibility(View.VISIBLE);
			sendCommand(4, typeDOORLOCK);
			TVDoorArea.setText(DoorLockList.get(DoorLockTag).get("Name")
					.toString());

			int tempState = (Integer) DoorLockList.get(DoorLockTag).get(
					"State");
			int tempEnergy = (Integer) DoorLockList.get(DoorLockTag).get(
					"Energy");
			btLockElec.setImageResource(imageLockEnergy[tempEnergy]);

			btLockOff.setImageResource(imageLockOff[tempState]);
			btLockOn.setImageResource(imageLockOn[tempState]);

			// Locks already in State 2 ring the bell at startup, as message 787 does later.
			for (int lockllt = 0; lockllt < DoorLockList.size(); lockllt++) {
				int llstate = (Integer) DoorLockList.get(lockllt).get("State");
				if (2 == llstate) {
					WaringBell waringBell = new WaringBell(this,
							(String) DoorLockList.get(lockllt).get("Name"),
							lockllt);
					waringBell.PlaySound();
				}
			}
			Log.i("DoorLockList", String.valueOf((String) DoorLockList.get(
					DoorLockTag).get("Name")));
		} else {
			// Only the energy and detail views are hidden here; the on/off buttons keep their
			// layout visibility.
			btLockElec.setVisibility(View.GONE);
			btLockMore.setVisibility(View.GONE);
		}
	}

	// 门锁区域添加上下滑动切换手势
	private void goSlipDoorArea() {

		// The activity is the listener, so flings on the lock area reach onFling.
		mGestureDetector = new GestureDetector(this);

		LtDoorArea = (LinearLayout) findViewById(R.id.door_linearlayout);
		LtDoorswitch = (LinearLayout) findViewById(R.id.lock_switch_view);
		LtDoormore = (LinearLayout) findViewById(R.id.lock_more_view);

		LtDoorArea.setOnTouchListener(this);
		// onDown returns false, so the view's own touch handling, made long-clickable here, claims
		// the gesture and later move and up events still reach onTouch and the detector.
		LtDoorArea.setLongClickable(true);

	};

	// HEX to Byte：末尾追加校验和（第3字节起累加取模256）与结束符0x16
	public static byte[] getData(String s)
	{
		// Each pair of hex characters becomes one byte, and two bytes are added: a checksum and
		// 0x16. Example: "68010203" gives 68 01 02 03, the sum of bytes from index 2 is 2+3 = 5,
		// so the result is 68 01 02 03 05 16. An odd length or a non-hex pair throws.
		byte b[] = new byte[s.length() / 2 + 2];
		int temp = 0;
		for (int i = 0, j = 0; i < s.length(); i = i + 2, j++) {
			int intV = Integer.decode("0x" + s.substring(i, i + 2));
			// i counts characters, so i > 3 means bytes from index 2 on, the range the listener
			// also checks.
			if (i > 3) {
				temp += intV;
			}

			// Values above 127 are stored as value minus 256, the same bit pattern a byte cast
			// gives.
			if (intV > 127) // 超出byte范围时转换为对应的补码值
			{
				int intVal = intV - 256;
				b[j] = (byte) (intVal);
			} else {
				b[j] = (byte) (intV);
			}

		}
		// Sum mod 256, folded into signed byte range; both branches store the same byte.
		temp = temp % 256;
		if (temp > 127) {
			temp -= 256;
			b[s.length() / 2] = (byte) temp;
		} else {
			b[s.length() / 2] = (byte) temp;
		}
		// 22 is 0x16, the frame's end byte.
		b[s.length() / 2 + 1] = (byte) 22;
		return b;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is not called for any key, so the back key only goes through
		// exitBy2Click.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	// 网络不通时设置网络代码实现
	private void SetForNet() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("检测到没有可用的网络").setMessage("是否对网络进行设置");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String sdkVersion = android.os.Build.VERSION.SDK;
							Intent intent;
							// The SDK string is parsed as a number; above 10 the wireless settings
							// action is used, otherwise the settings component is named directly.
							if (Integer.valueOf(sdkVersion) > 10) {
								intent = new Intent(
										android.provider.Settings.ACTION_WIRELESS_SETTINGS);
							} else {
								intent = new Intent();
								ComponentName comp = new ComponentName(
										"com.android.settings",
										"com.android.settings.WirelessSettings");
								intent.setComponent(comp);
								intent.setAction("android.intent.action.VIEW");
							}
							startActivity(intent);
							// The process ends right after the settings screen is started; the app
							// is opened again once the network is set.
							System.exit(0);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel closes the dialog, finishes and ends the process.
				dialog.cancel();
				finish();
				System.exit(0);
			}
		}).show();
	}

	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// true only when an active network exists and reports itself available.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			// The Timer clears isExit after 2000 ms, so the exit needs two presses within 2 s.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有再次按下返回键，则取消退出

		} else {

			finish();
			System.exit(0);
		}
	}

	@Override
	protected void onDestroy() {
		// 退出时释放数据库
		super.onDestroy();
		// Closing the helper also closes the static database used by command builders.
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (null != sendSocket) {
			// Closing the socket makes a blocked receive throw, which ends the listener thread.
			sendSocket.close();
		}
		unbindService(conn);
		unregisterReceiver(connectionReceiver);

	}

	/**
	 * 检测当前的网络（WLAN、3G/2G）状态
	 * 
	 * @param context
	 *            Context
	 * @return true 表示网络可用
	 */
	public boolean isNetworkConnected(Context context) {
		// Same check as isOpenNetwork against a given context; a null context returns false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Sends the sync request on the calling thread, so it is called from a background thread.
	 */
	private void GoFresh() {
		try {
			String mes = CommandTransform.getSyncWithNetCommand(database, 1);
			byte[] test = getData(mes);
			InetAddress serverAddress = InetAddress.getByName(ip); // 服务器地址
			DatagramPacket sendPacket = new DatagramPacket(test, test.length,
					serverAddress, port);

			sendSocket.send(sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 32 lowercase hex characters, or "" if MD5 is unavailable. Each char is cast to a
	 * byte, so only its low 8 bits are hashed.
	 */
	public static String MD5(String s) {
		MessageDigest mda;
		try {
			mda = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		char chars[] = s.toCharArray();
		byte bytes[] = new byte[chars.length];

		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) chars[i];
		}

		byte[] mds = mda.digest(bytes);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mds.length; i++) {
			// & 0xff makes the byte unsigned; values below 16 get a leading 0 so each byte is
			// exactly two characters.
			int num = mds[i] & 0xff;
			if (num < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(num));
		}

		return sb.toString();
	}

	/**
	 * Joins two hex digits per value for the log line; values are 0..255 from the listener.
	 */
	private String toHex(int[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			sb.append(getH(data[i]));
		}
		return sb.toString();
	}

	/**
	 * Pads one-digit hex with a leading zero, so 10 becomes "0a".
	 */
	private static String getH(int a) {

		String s = Integer.toHexString(a);

		if (s.length() < 2) {
			s = "0" + s;
		}

		return s;
	}

	/**
	 * Stores the service object on bind and clears it on disconnect.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			hbService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			hbService = ((HeartbeatService.ServiceBinder) service).getService();
		}
	};

	// 门锁显示滑动

	public boolean onDown(MotionEvent e) {
		// Returning false here still lets flings arrive, because the long-clickable view keeps the
		// touch stream.
		return false;
	}

	private void DoorFlashTopToBot() {
		// Slides the lock area from one height above into place over 1 s; fillAfter keeps it at
		// its end position.
		Animation aa = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		aa.setDuration(1000L);
		aa.setFillAfter(true);
		LtDoorArea.startAnimation(aa);
	};

	private void DoorFlashBotToTop() {
		// The reverse slide, from one height below into place.
		Animation aa = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		aa.setDuration(1000L);
		aa.setFillAfter(true);
		LtDoorArea.startAnimation(aa);
	}

	/**
	 * A fling must move more than 20 px vertically to count.
	 */
	private int verticalMinDistance = 20;

	/**
	 * 0 means any nonzero vertical speed passes.
	 */
	private int minVelocity = 0;

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// An upward swipe (e1.getY() - e2.getY() > 20, e.g. 300 to 250 gives 50) moves to the next
		// lock: status query, new name, slide-in, and 787 to redraw its images; at the last lock a
		// toast says there are no more.
		if ((e1.getY() - e2.getY()) > this.verticalMinDistance
				&& Math.abs(velocityY) > this.minVelocity) {
			if (doorlistFlag == true) {
				if (DoorLockTag < (DoorLockList.size() - 1)) {
					DoorLockTag += 1;

					sendCommand(4, typeDOORLOCK);
					TVDoorArea.setText(DoorLockList.get(DoorLockTag)
							.get("Name").toString());
					DoorFlashBotToTop();
					handler.sendEmptyMessage(787);
				} else {
					Toast.makeText(this, "无更多门锁", Toast.LENGTH_SHORT).show();
				}

			}
		} else if ((e2.getY() - e1.getY()) > this.verticalMinDistance
				&& Math.abs(velocityY) > this.minVelocity) {
			// A downward swipe moves to the previous lock the same way, stopping at index 0.
			if (doorlistFlag == true) {

				if (DoorLockTag > 0) {
					DoorLockTag -= 1;
					sendCommand(4, typeDOORLOCK);
					TVDoorArea.setText(DoorLockList.get(DoorLockTag)
							.get("Name").toString());
					DoorFlashTopToBot();
					handler.sendEmptyMessage(787);
				} else {
					Toast.makeText(this, "无更多门锁", Toast.LENGTH_SHORT).show();
				}

			}
		}
		// The result is ignored by onTouch's caller path, so returning false does not block
		// anything.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Passes each touch on the lock area to the GestureDetector, which calls onFling when a
		// fling ends.
		return this.mGestureDetector.onTouchEvent(arg1);
	}

	/**
	 * Prefixes the key with "01" plus its byte length (half the character count), padded to two
	 * digits, then appends uuid. Example: 14 characters give length 7 and "0107"; 24 give 12 and
	 * "0112".
	 */
	public static String getKey(String netKeyV) {
		int len = netKeyV.length() / 2;
		String keyHead = "";
		if (len < 10) {
			keyHead = "010" + len + netKeyV;
		} else {
			keyHead = "01" + len + netKeyV;
		}
		return keyHead + uuid;

	}

}
