/*
 * Lists one row per floor, and each row shows that floor's scene buttons, built from maps returned
 * by DBHelper.GetItem. Clicking a scene button shows a notice dialog and, at the same time, sends
 * the scene's command over UDP through CommandTransform and the socket, host and port that
 * MainActivity holds statically. A long click opens ScenceOptionActivity for that scene, with its
 * floor looked up from the tag. The scene id travels from each map's Id entry into the button tag,
 * and both handlers read it back from there.
 */
package com.example.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.clowire.R;
import com.example.command.CommandTransform;
import com.example.dbhelper.DBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;

public class ModelFragment extends Fragment{
	/**
	 * Adapter over items. Each row map holds a floornum entry plus one triple of icon, name and Id
	 * entries for each scene.
	 */
	private class MyAdapter extends BaseAdapter{
		public int getCount() {
			return items.size();
		}
		/**
		 * Rows themselves cannot be selected; only the buttons inside a row respond.
		 */
		public boolean isEnabled(int pos){
			return false;
		}
		public String getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View view = getActivity().getLayoutInflater().inflate(R.layout.modellist_item, null);
			floorna = (TextView) view.findViewById(R.id.model_floornum);
			floorna.setText(items.get(position).get("floornum") + ":情景模式");
			ImageButton[] scence = new ImageButton[5];
			TextView[] name = new TextView[5];
			scence[0] = (ImageButton)view.findViewById(R.id.model_bt_01);
			name[0] = (TextView)view.findViewById(R.id.model_na_01);
			scence[1] = (ImageButton)view.findViewById(R.id.model_bt_02);
			name[1] = (TextView)view.findViewById(R.id.model_na_02);
			scence[2] = (ImageButton)view.findViewById(R.id.model_bt_03);
			name[2] = (TextView)view.findViewById(R.id.model_na_03);
			scence[3] = (ImageButton)view.findViewById(R.id.model_bt_04);
			name[3] = (TextView)view.findViewById(R.id.model_na_04);
			scence[4] = (ImageButton)view.findViewById(R.id.model_bt_05);
			name[4] = (TextView)view.findViewById(R.id.model_na_05);
			// The scene count is (map size - 1) / 3, so a map with floornum and two triples has
			// size 7, giving 2. Only five slots exist, so a map may hold at most five triples.
			// Unused slots keep their layout defaults.
			for(int i = 0;i < (items.get(position).size()-1)/3;i++){
				scence[i].setImageResource((Integer) items.get(position).get("model_bt_0" + i));
				name[i].setText(String.valueOf(items.get(position).get("model_na_0" + i)));
				scence[i].setTag(items.get(position).get("Id" + i));
				scence[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The tag is the scene's Id entry, so that entry must be an Integer or
						// this cast fails.
						int num = (Integer) v.getTag();
						String name = "";
						// Ids 1 to 5 get a display name, and any other id leaves the name empty in
						// the message.
						switch(num){
							case 1:
								name = "办公模式";
								break;
							case 2:
								name = "离开模式";
								break;
							case 3:
								name = "休闲模式";
								break;
							case 4:
								name = "娱乐模式";
								break;
							case 5:
								name = "会议模式";
								break;
							default:
								break;
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						LinearLayout layout = new LinearLayout(getActivity());
						TextView tv = new TextView(getActivity());
						tv.setText("    ....开启" + name + "....\n" + "\n" + "长按选项进入喜好设置！");
						android.widget.LinearLayout.LayoutParams pm = new android.widget.LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						layout.addView(tv,pm);
						layout.setGravity(Gravity.CENTER);
						TextView title = new TextView(getActivity());
						title.setText("情景模式切换提示");
						title.setGravity(Gravity.CENTER);
						builder.setCustomTitle(title);
						builder.setView(layout);
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
						builder.create();
						builder.show();
						// The command is sent right away, without waiting for the dialog to be
						// confirmed. Sending runs off the UI thread, and failures are only
						// printed.
						new Thread(){
							public void run(){
				        		try {
				        			DatagramSocket sendSocket = MainActivity.sendSocket;
				        			String mes = CommandTransform.getSceneCommand(database, num);
					        		Log.i("mes",mes);
					        		byte[] test = getData(mes);
				        			InetAddress serverAddress = InetAddress.getByName(MainActivity.ip);
				        			DatagramPacket sendPacket = new DatagramPacket(test, test.length, serverAddress, MainActivity.port);
				        			sendSocket.send(sendPacket);	
				        		} catch (Exception e) {
				        			e.printStackTrace();
				        		}
							}
						}.start();
					}
				});
				
				scence[i].setOnLongClickListener(new View.OnLongClickListener(){

					@Override
					public boolean onLongClick(View v) {
						Intent intent =new Intent(getActivity(),ScenceOptionActivity.class);  
						intent.putExtra("id",(Integer) v.getTag());
						Log.i("floor",floor + "," + (Integer) v.getTag());
						// The floor passed on is looked up from the scene tag, not taken from the
						// floor field logged just above.
						int theFloor = DBHelper.GetFloorByTag((Integer) v.getTag());
						intent.putExtra("floor",theFloor);
						startActivity(intent); 
						return true;
					}
					
				});
			}
			return view;
		}
	}

	private SQLiteDatabase database;
	int floor;
	int pos;
	ListView modellist;
	TextView floorna;
	List<Map<String,Object>> items; 
	@Override
	public void onCreate(Bundle savedInatanceState) {
		super.onCreate(savedInatanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInatanceState) {
		View rootView = inflater.inflate(R.layout.modellayout, container, false);
		database = MainActivity.database;
		floor = DBHelper.GetFloor();
		// items is reloaded each time the view is created, and the adapter reads it directly.
		items = DBHelper.GetItem(modelbutton);
		Log.i("tag", "items :" + items.size());
		modellist = (ListView) rootView.findViewById(R.id.floor_model);
		modellist.setAdapter(new MyAdapter());
		return rootView;
	}
	/**
	 * Icon resources passed to DBHelper.GetItem, which builds the row maps whose icon entries
	 * getView sets on the buttons.
	 */
	int []modelbutton = {R.drawable.button_scence00,R.drawable.button_scence01,R.drawable.button_scence02,R.drawable.button_scence03,R.drawable.button_scence04,R.drawable.button_scence05,R.drawable.button_scence06,R.drawable.button_scence07,R.drawable.button_scence08,R.drawable.button_scence09,R.drawable.button_scence10,R.drawable.button_scence11,R.drawable.button_scence12,R.drawable.button_scence13,R.drawable.button_scence14};
	/**
	 * Frames a command the same way as the louver panel: hex pairs become bytes, then a checksum
	 * of every byte after the first two modulo 256 is added, then a 0x16 trailer. Example:
	 * "0A0BFFFF" sums 255+255=510, and 510 % 256 = 254, giving 0A 0B FF FF FE 16.
	 */
	private static byte[] getData(String s){
		byte[] b = new byte[s.length()/2 + 2];
		int temp = 0;
		for(int i=0;i<s.length();i+=2){
			int intValue = Integer.decode("0x"+s.substring(i, i+2));
			if(i>3){
				temp += intValue;
			}
			if(intValue > 127){
				b[i/2] = (byte) (intValue-256);
			}else{
				b[i/2] = (byte) (intValue);
			}
		}
		temp %= 256;
		if(temp>127){
			b[s.length()/2] = (byte) (temp-256);
		}else{
			b[s.length()/2] = (byte) (temp);
		}
		b[s.length()/2+1] = 0x16;
		return b;
	}

}
