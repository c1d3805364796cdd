/*
 * Shows the rooms of every floor in one list, with each floor name as a disabled header row above
 * its rooms, all read through DBHelper. Tapping a room opens EquipListActivity with that room's
 * id; when that activity returns result code 0x101, the data and adapter are rebuilt.
 */
package com.example.view;

import android.app.Fragment;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.clowire.R;
import com.example.dbhelper.DBHelper;

import java.util.ArrayList;
import java.util.Map;

public class RoomListFragment extends Fragment {
	SQLiteDatabase database;
	ListView roomlist;
	ArrayList<String> title;
	/**
	 * result holds the display rows in list order, floor headers and rooms keyed by "name";
	 * Idresult must line up with it row by row, since a click reads "Id" at the same position.
	 */
	ArrayList<Map<String, String>> result,Idresult;
	/**
	 * Serves both as the request code for EquipListActivity and as the result code that triggers a
	 * reload.
	 */
	int RoomInt=0x101;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInatanceState) {
		View rootView = inflater
				.inflate(R.layout.roomlistlayout, container, false);// 加载这个fragment的视图

		database=MainActivity.database;
		roomlist = (ListView) rootView.findViewById(R.id.floor_room);
		initData();
		MyAdapter adapter = new MyAdapter();
		roomlist.setAdapter(adapter);
		roomlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 跳转到房间对应设备列表Activity
				Intent intent = new Intent(getActivity(),
						EquipListActivity.class);
				// Integer.valueOf throws if the row's "Id" is missing or not a number.
				intent.putExtra("RoomId", Integer.valueOf(Idresult.get(position).get("Id")));
				startActivityForResult(intent,RoomInt);
			}
			
		});
		return rootView;

	}

	private void initData() {
		title = new ArrayList<String>();
		result = new ArrayList<Map<String, String>>();
		Idresult=new ArrayList<Map<String, String>>();
		title = DBHelper.GetFloorTitle();
		// title.get(0) throws when there are no floors, so at least one floor must exist.
		Log.i("titlr", title.get(0).toString() + title.size());
		result = DBHelper.GetRoomNameByFloor(title);
		Log.i("result---", "xx" + result.size());
		
		Idresult=DBHelper.GetRoomNameForId(title);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public String getItem(int position) {
			return result.get(position).get("name");
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Header rows are disabled, so taps on them do not reach onItemClick.
		 */
		public boolean isEnabled(int position) {
			System.out.println(getItem(position));
			// A row counts as a header when its name equals a floor title, so a room named exactly
			// like a floor would also be shown and disabled as a header.
			if(title.contains(getItem(position))){
				return false;
			}
			return super.isEnabled(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (title.contains(getItem(position))) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.roomlist_item_title, null);
				TextView t = (TextView) view.findViewById(R.id.room_floorname);
				t.setText(getItem(position));
			} else {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.roomlist_item, null);
				TextView t = (TextView) view.findViewById(R.id.room_name);
				t.setText(getItem(position));
			}
			return view;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Compares the result code, not the request code, with 0x101; any other result leaves the
		// list as it was.
		if(RoomInt==resultCode)
		{
			initData();
			MyAdapter adapter = new MyAdapter();
			roomlist.setAdapter(adapter);
			roomlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// 跳转到房间对应设备列表Activity
					Intent intent = new Intent(getActivity(),
							EquipListActivity.class);
					intent.putExtra("RoomId", Integer.valueOf(Idresult.get(position).get("Id")));
					startActivityForResult(intent,RoomInt);
				}
				
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
