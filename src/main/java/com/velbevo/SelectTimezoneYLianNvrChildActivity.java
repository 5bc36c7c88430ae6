/*
 * Lets the user pick a time zone for a device channel from the TimeZoneList string array and sends
 * the choice to the device. onCreate reads the device UID, the NVR channel and the current zone
 * index from the intent extras. initViews then loads the array, attaches the inner adapter and
 * scrolls near the current row. The adapter splits each entry into a time part and a name part and
 * highlights the row equal to timezoneIndex. Each row's change area gets a click handler that
 * derives an hour and minute value from the entry, passes them with the row index to
 * CPPPPChannelManagement.SetTimeZoneParam and closes the screen.
 */
package com.velbevo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;

public class SelectTimezoneYLianNvrChildActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backView;
	/**
	 * Row of the device's current zone, read from the "TimezoneIndex" extra (0 when absent). It is
	 * used both to highlight that row and to skip sending when the user taps that row again.
	 */
	int timezoneIndex ;
	String devUid;
	private TextView titleView;
	private ListView timezoneListView;
	private String[] timezoneNames ;
	
	/**
	 * Created with the activity but reads timezoneNames from it, so it reports zero rows until
	 * initViews has loaded the array.
	 */
	TimezoneAdapter adapter = new TimezoneAdapter();
	private int nvrConversionChannel ;
	private int nvrChannel;
	
	private void initViews(){
		backView = (ImageView)findViewById(R.id.back);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.this_time_zone_select));
		backView.setImageResource(R.drawable.selector_back_img);
		backView.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		timezoneListView = (ListView)findViewById(R.id.timezonelistview);
		// Tapping a row outside its change area only closes the screen; the setting is sent only
		// by the listener that getView binds to changeLayout.
		timezoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					finish();
			}
		});		
		timezoneNames = this.getResources().getStringArray(R.array.TimeZoneList);
		timezoneListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Keeps the current row from being pinned to the top. For example, with index 20 in a
		// 40-entry list, 20 < 33, so row 15 becomes the first visible row; near the end of the
		// list the index itself is used.
		if(timezoneIndex < timezoneNames.length - 7){
			timezoneListView.setSelection(timezoneIndex - 5);
		}else{
			timezoneListView.setSelection(timezoneIndex);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.this_time_zone_select);
		setContentView(R.layout.activity_select_timezone_list);
		// getExtras is dereferenced directly, so the launching intent must carry extras; both
		// channel values default to -1 when missing.
		Bundle bundle = getIntent().getExtras();
		devUid = bundle.getString("dev_uid");
		nvrChannel = bundle.getInt("nvrChannel", -1);
		nvrConversionChannel = bundle.getInt("nvrConversionChannel", -1);
		timezoneIndex = bundle.getInt("TimezoneIndex");
		Log.v("test", "mTimezoneIndex ="+timezoneIndex);
		initViews();
	}
	
	class TimezoneAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return timezoneNames==null?0:timezoneNames.length;
		}

		@Override
		public Object getItem(int position) {
			return timezoneNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(SelectTimezoneYLianNvrChildActivity.this, R.layout.item_time_zone, null);	
				holder.nameView = (TextView)convertView.findViewById(R.id.timezoneName);
				holder.timeView = (TextView)convertView.findViewById(R.id.timezoneTime);
				holder.changeLayout = (RelativeLayout)convertView.findViewById(R.id.time_zone_change_rl);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Each entry needs at least 13 characters, or subSequence throws: the first 13 are
			// shown as the time and the rest as the name.
			String timezoneStr = timezoneNames[position];
			holder.timeView.setText(timezoneStr.subSequence(0, 13)+"");
			holder.nameView.setText(timezoneStr.subSequence(13, timezoneStr.length())+"");
			// A new listener is bound on every bind, capturing this position, so a recycled row
			// always sends its current entry.
			holder.changeLayout.setTag(position);
			holder.changeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Picking the already current zone sends nothing and just closes the screen.
					if(position != timezoneIndex){
						Log.v("test", "mTimezoneIndex ="+timezoneIndex+"   position ="+position);
						int hour=0;
						int min=0;
						// Reads the two characters at offsets 6-7 as the hour and at 9-10 as the
						// minute; a non-digit there makes parseInt throw NumberFormatException.
						hour = Integer.parseInt(""+timezoneNames[position].subSequence(6, 8));
						min = Integer.parseInt(""+timezoneNames[position].subSequence(9, 11));
						// Rows before index 34 map the hour to |hour - 12| and later rows to hour
						// + 12. For example, a parsed 05 gives 7 at row 10 and 17 at row 40.
						if(position<34){  //减小时间
							hour=hour-12;
							hour=Math.abs(hour);
						}
						else{
							hour=hour+12;
							hour=Math.abs(hour);
						}
						
						// Converts minutes into hundredths of an hour, truncating: 30 gives 50, 45
						// gives 75 and 20 gives 33.
						int sec=(int) ((min*100.0f)/60);
						CPPPPChannelManagement.getInstance().SetTimeZoneParam(devUid, position, hour, sec, nvrChannel);
						Log.i("deviceinfo", "Hour ="+hour+"   min ="+sec+"    this.mPostition = " +position + "   "+timezoneNames[position]
								+"  time = "+timezoneNames[position].subSequence(6, 8)
								+"  time = "+timezoneNames[position].subSequence(9, 11));
					}
					finish();
				}
			});			
			// Both colours are set on every bind because a recycled row would otherwise keep the
			// colour of its previous position.
			if(timezoneIndex == position){
				holder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
				holder.timeView.setTextColor(getResources().getColor(R.color.blue_light));
			}else{
				holder.nameView.setTextColor(getResources().getColor(R.color.grgray));
				holder.timeView.setTextColor(getResources().getColor(R.color.grgray));
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView nameView;
			TextView timeView;
			RelativeLayout changeLayout;
		}
		
	}
	

}
