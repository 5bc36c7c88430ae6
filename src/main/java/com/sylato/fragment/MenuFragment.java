/*
 * Runs the side navigation pane. onCreateView inflates the rows and routes every click to onClick.
 * onClick turns each row id into a MENU_ constant, calls switchToFragment, and then repaints the
 * highlight with clearSelection followed by setSelectedBackground. switchToFragment records the id
 * in mSelectedMenuId and sets the static tag. It then either starts an activity or picks a
 * Fragment, which switchFragment passes to MainActivity.switchContent. Activities started for a
 * result use request code 1, and onActivityResult checks for the avatar file at the same path that
 * onCreateView builds.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.keeper.keeperlive.R;
import com.sylato.PublicCameraActivity;
import com.sylato.CloudDeviceFragment;
import com.sylato.DeviceConfigFragment;
import com.sylato.EventDeviceFragment;
import com.sylato.EventDeviceShowUpActivity;
import com.sylato.FileDeviceFragment;
import com.sylato.LoginActivity;
import com.sylato.MP4FileDeviceFragment;
import com.sylato.MainActivity;
import com.sylato.MoreActivity;
import com.velbevo.VelbeVoAddDeviceActivity;
import com.sylato.manager.UserManager;
import com.sylato.util.ActivityHelper;
import com.sylato.util.ShowDialogCallback;
import com.sylato.widget.MyProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends SherlockFragment implements  View.OnClickListener{

	/**
	 * Internal keys only: switchToFragment switches on them and MenuAdapter.getView compares them
	 * with mSelectedMenuId, so each value must stay distinct.
	 */
	private static final int MENU_MY_CAMERA = 0;
	private static final int MENU_PUBLIC_CAMERA = 1;
	private static final int MENU_PHOTO = 3;
	private static final int MENU_VIDEO = 4;
	private static final int MENU_BUY = 5;
	private static final int MENU_MORE = 6;
	private static final int MENU_EVENT = 7;
	private static final int MENU_APPSETTINGS = 8;
	private static final int MENU_CLOUD_PHOTO = 9;
	private static final int MENU_CLOUD_VIDEO = 10;
	private static final int MENU_CAMERA_SETTINGS = 11;
	private static final int MENU_CAMERA_ADD = 12;
	private static final int MENU_CAMERA_AVATAR = 13;
	private static final int MENU_MP4 = 14;
	private static final int MENU_FILE = 15;
	/**
	 * Holds the last id passed to switchToFragment, which switchToLastFragment replays. It starts
	 * at 0 (MENU_MY_CAMERA), matching the row that onCreateView highlights first.
	 */
	private int mSelectedMenuId = 0;
	private MenuAdapter menuAdapter;
	/**
	 * Filled by initMenus and handed by reference to MenuAdapter, so later additions show up in
	 * the adapter without copying.
	 */
	private List<Menu> menus=new ArrayList<Menu>();
	private PublicCameraActivity mPublicCameraFragment;
	private MainCameraFragment mainCameraFragment;
	
	/**
	 * Assigned in onCreateView and null before it; setBackgroundKeepPadding skips null views, so
	 * clearSelection is harmless before the view exists.
	 */
	private View featuredFrame;
	private View myStoriesFrame;
	private View timelineFrame;
	private View notificationsFrame;
	private View settingsFrame;
	private View signoutFrame;
	private View cloud_video_frame;
	private View cloud_photo_frame;
	private View camera_settings_frame;
	private View camera_add_frame;
	private View camera_MP4_frame;
	private View camera_FILE_frame;

	private ImageView avatarImageView;
	/**
	 * Static and public, so one value is shared by every instance and visible to other classes.
	 * switchToFragment overwrites it before handing content to MainActivity.switchContent.
	 */
	public static String tag = null;
	private ActivityHelper mHelper;
	private MyProgressBar mProgressBar;
	
	
	private void setNormalBackground(View view){
		setBackgroundKeepPadding(view, R.drawable.bg_left_pane_item);
	}
	
	private void setSelectedBackground(View view){
		
		setBackgroundKeepPadding(view, R.drawable.bg_left_pane_item_selected);
	
	}
	
	/**
	 * Setting a background resource can replace the view's padding with the drawable's own
	 * padding. The four padding values are read first and written back afterwards, so rows keep
	 * their layout spacing when they toggle between normal and selected.
	 */
	private void setBackgroundKeepPadding(View view, int resid){
		if(view!=null){
			int pl=view.getPaddingLeft();
			int pr=view.getPaddingRight();
			int pt=view.getPaddingTop();
			int pb=view.getPaddingBottom();
			view.setBackgroundResource(resid);
			view.setPadding(pl, pt, pr, pb);
		}
		
	}
	
	/**
	 * Resets all twelve tracked rows to the normal drawable; onClick then marks exactly one of
	 * them selected.
	 */
	protected void clearSelection(){
		setNormalBackground(featuredFrame);
		setNormalBackground(timelineFrame);
		
		setNormalBackground(myStoriesFrame);
		setNormalBackground(notificationsFrame);
		setNormalBackground(settingsFrame);
		setNormalBackground(signoutFrame);

	  setNormalBackground(cloud_video_frame);     
	  setNormalBackground(cloud_photo_frame);	
	  setNormalBackground(camera_settings_frame);
	  setNormalBackground(camera_add_frame);
	  setNormalBackground(camera_MP4_frame);
	  setNormalBackground(camera_FILE_frame);
	}
	
	
	/**
	 * Returns null when the file cannot be opened. Otherwise it returns whatever
	 * BitmapFactory.decodeStream yields, which is also null for data that is not an image.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap=null;
	     try {
	          FileInputStream fis = new FileInputStream(url);
	           bitmap = BitmapFactory.decodeStream(fis);

	         } catch (FileNotFoundException e) {
	          e.printStackTrace();
	           return null;
	         }
	     return bitmap;
	   }
	
	/**
	 * Base name of the avatar file <external storage>/<userIcon>.jpg. It is replaced by the part
	 * of a logged-in user name before '@'; otherwise it stays "admin".
	 */
	String userIcon="admin";
	
	int isby=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.i("IOTCamera","MenuFragment onCreateView>>>>>>>>>>>>>>>>>>>>>>");
		
		View mView = inflater.inflate(R.layout.fragment_left_pane, container,
				false);
		
		avatarImageView = (ImageView)mView.findViewById(R.id.avatar);
		
		if(mHelper==null)
		{
			mHelper =new ActivityHelper(getActivity());
		}
		
		TextView usernameview = (TextView)mView.findViewById(R.id.user_name);
		
		// A guest sees the public_user label. For a logged-in name such as "abc@xyz", both the
		// label and userIcon become "abc". An empty name, or one without '@', leaves the layout's
		// text and userIcon unchanged.
		if(UserManager.getInstance().getUser().isLogin()==false) 
		{
			usernameview.setText(R.string.public_user);
		}
		else
		{
			String username =UserManager.getInstance().getUser().getUserName();
			if(username.length()==0)
			{
				
			}
			else
			{
				
				int at = username.indexOf('@');
				if(at!=-1)
				{
					userIcon=username.substring(0, at);
					usernameview.setText(username.substring(0, at));
				}
			}
			
		}

		if(userIcon != null)
		{
			String photoname = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + userIcon+".jpg";
			File avatorFile = new File(photoname);
			avatorFile.exists();
		}

		Button addStoryButton = (Button) mView.findViewById(R.id.add_story);
			addStoryButton.setOnClickListener(this);
		myStoriesFrame = mView.findViewById(R.id.my_stories_frame);
		// The initial highlight matches the default mSelectedMenuId of MENU_MY_CAMERA.
		setSelectedBackground(myStoriesFrame);
		myStoriesFrame.setOnClickListener(this);
		featuredFrame = mView.findViewById(R.id.featured_frame);
		featuredFrame.setOnClickListener(this);
		notificationsFrame = mView.findViewById(R.id.notifications_frame);
		notificationsFrame.setOnClickListener(this);
		// These rows get the shared listener without being kept in a field, so onClick can only
		// recognise them by view id.
		mView.findViewById(R.id.followers_frame).setOnClickListener(this);
		settingsFrame = mView.findViewById(R.id.settings_frame);
		settingsFrame.setOnClickListener(this);
		camera_settings_frame = mView.findViewById(R.id.camera_settings_frame);
		camera_settings_frame.setOnClickListener(this);
		camera_add_frame = mView.findViewById(R.id.add_device_frame);
		camera_add_frame.setOnClickListener(this);
		timelineFrame = mView.findViewById(R.id.timeline_frame);
		
		
		timelineFrame.setOnClickListener(this);
		

		signoutFrame = mView.findViewById(R.id.signout_frame);
		signoutFrame.setOnClickListener(this);
		  cloud_video_frame=mView.findViewById(R.id.cloud_video_frame);
		  cloud_video_frame.setOnClickListener(this);
		  cloud_photo_frame=mView.findViewById(R.id.cloud_photo_frame);
		  cloud_photo_frame.setOnClickListener(this);
		  camera_MP4_frame=mView.findViewById(R.id.mp4file_frame);
		  camera_MP4_frame.setOnClickListener(this);
		  camera_FILE_frame=mView.findViewById(R.id.file_frame);
		  camera_FILE_frame.setOnClickListener(this);
		  // Extra entry points that reuse existing menu actions; onClick maps each of these ids
		  // onto a row's constant.
		  mView.findViewById(R.id.my_wise_fl).setOnClickListener(this);
		  mView.findViewById(R.id.fl_camera_setting).setOnClickListener(this);
		  mView.findViewById(R.id.fl_event).setOnClickListener(this);
		  mView.findViewById(R.id.fl_phone_albums).setOnClickListener(this);
		  mView.findViewById(R.id.fl_more_items).setOnClickListener(this);
		  return mView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Selects MY_CAMERA for a logged-in user and PUBLIC_CAMERA otherwise, then appends entries in
	 * display order. The quit entry is added only when logged in. Each call appends again, so a
	 * second call duplicates every entry.
	 */
	private void initMenus(){
		
		if(UserManager.getInstance().getUser().isLogin()){
			mSelectedMenuId=MENU_MY_CAMERA;
		}
		else
		{
			mSelectedMenuId=MENU_PUBLIC_CAMERA;
		}
		
		menus.add(new Menu(MENU_MY_CAMERA, getString(R.string.menu_my_camera), R.drawable.ic_mylauncher));
		menus.add(new Menu(MENU_PUBLIC_CAMERA, getString(R.string.menu_public_camera), R.drawable.ic_mylauncher));
		
		menus.add(new Menu(MENU_EVENT, getString(R.string.menu_event), R.drawable.ic_mylauncher));
		menus.add(new Menu(MENU_PHOTO, getString(R.string.menu_photo), R.drawable.ic_mylauncher));
		menus.add(new Menu(MENU_VIDEO, getString(R.string.menu_video), R.drawable.ic_mylauncher));
		
		menus.add(new Menu(MENU_CLOUD_PHOTO, getString(R.string.menu_cloud_photo), R.drawable.ic_mylauncher));
		menus.add(new Menu(MENU_CLOUD_VIDEO, getString(R.string.menu_cloud_video), R.drawable.ic_mylauncher));
		

		
		menus.add(new Menu(MENU_APPSETTINGS, getString(R.string.menu_user), R.drawable.ic_mylauncher));
		
		
		menus.add(new Menu(MENU_CAMERA_SETTINGS, getString(R.string.change_ipc), R.drawable.ic_mylauncher));
		
		menus.add(new Menu(MENU_CAMERA_ADD, getString(R.string.add_device), R.drawable.ic_mylauncher));
		
		if(UserManager.getInstance().getUser().isLogin())
			menus.add(new Menu(MENU_MORE, getString(R.string.menu_quit), R.drawable.ic_mylauncher));

	}

	public int getmSelectedMenuId() {
		return mSelectedMenuId;
	}

	public void setmSelectedMenuId(int mSelectedMenuId) {
		this.mSelectedMenuId = mSelectedMenuId;
	}

	/**
	 * The id is stored before the switch, so switchToLastFragment can replay even the entries that
	 * open activities. Activity cases leave newContent null, so nothing is passed to MainActivity
	 * for them. An id with no case, such as MENU_BUY, only updates mSelectedMenuId.
	 */
	private void switchToFragment(int menuId){

		Fragment newContent = null;
		this.setmSelectedMenuId(menuId);
		Intent intentadd; 
		switch (menuId){
		case MENU_MY_CAMERA:
			
			tag = "private";
			newContent = MainCameraFragment.getInstance();
			
			break;
		case MENU_PUBLIC_CAMERA:
			
			tag = "public";
			startActivity(new Intent(getActivity(), PublicCameraActivity.class));
			break;
		case MENU_EVENT:
			tag = "event";
			intentadd = new Intent(getActivity(), EventDeviceShowUpActivity.class);
            startActivityForResult(intentadd, 1);
			break;
		case MENU_PHOTO:
			
			tag = "photo";
			newContent = new PhotoManageFragment();
			// PhotoManageFragment is built fresh on each selection and receives the argument "key"
			// = -1.
			Bundle bundle = new Bundle();
			bundle.putInt("key", -1);
			newContent.setArguments(bundle);
			
			break;
		case MENU_CLOUD_PHOTO:
			tag = "cloudphoto";
			newContent = EventDeviceFragment.getInstance();
			break;
		case MENU_CLOUD_VIDEO:
			tag = "cloudvideo";
			newContent = CloudDeviceFragment.getInstance();
			break;
		case MENU_MP4:
			tag = "MENU_MP4";
			newContent = MP4FileDeviceFragment.getInstance();
			break;
		case MENU_FILE:
			tag = "MENU_FILE";
			newContent = FileDeviceFragment.getInstance();
			break;
		case MENU_APPSETTINGS:
			Intent intent = new Intent(getActivity(), MoreActivity.class); 
			startActivityForResult(intent, 1);
			break;
		case MENU_CAMERA_SETTINGS:
			tag = "setting";
			// A guest gets the login prompt and the method returns early, so the current content
			// stays in place.
			if(!UserManager.getInstance().getUser().isLogin())
			{
				showGoToLoginDialog();
				return;
			}
			newContent = DeviceConfigFragment.getInstance();
			switchFragment(newContent,tag);
			break;
		case MENU_CAMERA_ADD:
			 intentadd = new Intent(getActivity(), VelbeVoAddDeviceActivity.class);
	         startActivityForResult(intentadd, 1);
			break;
			
			
		// Hands MainActivity an empty Fragment under the tag "doLogout".
		case MENU_MORE:
			newContent = new Fragment();
			tag = "doLogout";
			break;
		}
		if (newContent != null){
			switchFragment(newContent,tag);
		}
	}
	/**
	 * Every startActivityForResult in this class uses request code 1, and resultCode 0 is
	 * Activity.RESULT_CANCELED. When both match and no avatar file exists at the path built from
	 * userIcon, message 1 is posted to handler.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("menu", "requestCode:"+requestCode+",resultCode:"+resultCode);
		if((requestCode == 1)&&(resultCode == 0))
		{
			String photoname = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + userIcon+".jpg";
			File avatorFile = new File(photoname);
			if (!avatorFile.exists()) {
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * Because the stored id can belong to an activity-launching entry, replaying it may start that
	 * activity again instead of restoring a fragment.
	 */
	public void switchToLastFragment(){
		switchToFragment(mSelectedMenuId);
	}
	
	
	/**
	 * Renders the Menu list. Each getView call inflates a new row, and the row whose id equals
	 * mSelectedMenuId gets the line_color background.
	 */
	private class MenuAdapter extends BaseAdapter{
		private List<Menu> menus;
		
		public MenuAdapter(List<Menu> menus) {
			this.menus = menus;
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int posisiton) {
			return menus.get(posisiton);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id; the Menu.id values are not used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Menu menu = menus.get(position);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.menu_item, null);
			TextView menuText = (TextView) view.findViewById(R.id.menu_text);
			menuText.setText(menu.name);
			if(mSelectedMenuId==menu.id){
				view.setBackgroundResource(R.color.line_color);
			}
			return view;
		}
		
	}
	
	/**
	 * A menu entry made of a constant id, a display label and an icon resource. toString returns
	 * the label, so default list rendering shows the name.
	 */
	private class Menu{
		public int id;
		public String name;
		public int imgId;
		
		public Menu(int id, String name, int imgId){
			this.id=id;
			this.name=name;
			this.imgId=imgId;
		}
		
		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Shows the must_login message and opens LoginActivity; the caller returns straight
	 * afterwards.
	 */
	private void showGoToLoginDialog(){
		mHelper.showMessage( R.string.must_login);
		Intent intent = new Intent(getActivity(), LoginActivity.class); 
		startActivity(intent);
    }


	/**
	 * Does nothing when the fragment is detached (getActivity() is null) or hosted by anything
	 * other than MainActivity.
	 */
	private void switchFragment(Fragment fragment,String tag){
		if (getActivity() == null)
			return;
		
		
		if (getActivity() instanceof MainActivity){
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(fragment, tag);
		}
	}
	private Handler handler = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {
		  }
	};
	
	
	/**
	 * Asks for confirmation first. Only on "yes" does it log out, clear the stored user, finish
	 * the host activity and open LoginActivity.
	 */
	private void doLogout(){
		mHelper.showDialog( getString(R.string.prompt), getString(R.string.sure_to_logout), new ShowDialogCallback(){
			@Override
			public void callback(boolean state) {
				if(state){
					
					UserManager.getInstance().getUser().logout();
					UserManager.getInstance().setUser(null);
					getActivity().finish();
					Intent intent = new Intent(getActivity(), LoginActivity.class); 
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Each row case calls switchToFragment before updating the highlight. my_wise_fl shares the
	 * my_stories_frame case, and fl_camera_setting shares camera_settings_frame. fl_event and
	 * fl_phone_albums highlight the notifications and timeline rows.
	 */
	@Override
	public void onClick(View arg0) {
		
		Intent intentadd; 
		
		switch (arg0.getId()){
		// Opens the add-device screen directly, without going through switchToFragment, so
		// mSelectedMenuId and the highlight stay as they were.
		case R.id.add_story:
			
			 intentadd = new Intent(getActivity(), VelbeVoAddDeviceActivity.class);
             startActivityForResult(intentadd, 1);
             
             
			break;
		case R.id.my_stories_frame:
		case R.id.my_wise_fl:
			switchToFragment(MENU_MY_CAMERA);
			clearSelection();
			setSelectedBackground(myStoriesFrame);
			break;
		case R.id.featured_frame:
			switchToFragment(MENU_PUBLIC_CAMERA);
			clearSelection();
			setSelectedBackground(featuredFrame);
			break;
		case R.id.notifications_frame:
			switchToFragment(MENU_EVENT);
			clearSelection();
			setSelectedBackground(notificationsFrame);

			
			break;
		case R.id.mp4file_frame:
			switchToFragment(MENU_MP4);
			clearSelection();
			setSelectedBackground(camera_MP4_frame);
			break;
		case R.id.file_frame:
			switchToFragment(MENU_FILE);
			clearSelection();
			setSelectedBackground(camera_FILE_frame);
			break;
		case R.id.timeline_frame:
			switchToFragment(MENU_PHOTO);
			clearSelection();
			setSelectedBackground(timelineFrame);
			
			
			break;
		case R.id.cloud_photo_frame:
			switchToFragment(MENU_CLOUD_PHOTO);
			clearSelection();
			setSelectedBackground(cloud_photo_frame);
			break;
		case R.id.cloud_video_frame:
			switchToFragment(MENU_CLOUD_VIDEO);
			clearSelection();
			setSelectedBackground(cloud_video_frame);
			break;
	
		case R.id.camera_settings_frame:
		case R.id.fl_camera_setting:
			switchToFragment(MENU_CAMERA_SETTINGS);
			clearSelection();
			setSelectedBackground(camera_settings_frame);
			break;
		case R.id.settings_frame:
			switchToFragment(MENU_APPSETTINGS);
			clearSelection();
			setSelectedBackground(settingsFrame);
			break;
		case R.id.add_device_frame:
			switchToFragment(MENU_CAMERA_ADD);
			clearSelection();
			setSelectedBackground(camera_add_frame);
			break;
		case R.id.signout_frame:
			switchToFragment(MENU_MORE);
			clearSelection();
			setSelectedBackground(signoutFrame);
			break;

		case R.id.fl_event:
			switchToFragment(MENU_EVENT);
			clearSelection();
			setSelectedBackground(notificationsFrame);
			break;
		case R.id.fl_phone_albums:
			switchToFragment(MENU_PHOTO);
			clearSelection();
			setSelectedBackground(timelineFrame);
			break;
		// Opens MoreActivity without a result request and without changing the selection.
		case R.id.fl_more_items:
			Intent aboutIntent = new Intent(getActivity(), MoreActivity.class);
			startActivity(aboutIntent);
			break;

		default:
			break;
				
		}
	
	}
	
}
