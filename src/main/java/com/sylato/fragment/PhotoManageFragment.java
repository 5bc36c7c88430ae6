/*
 * Hosts two tabs, photos by time (PhotoGridFragment) and photos by device (PhotoDeviceFragment),
 * each given the same "key" value read from this fragment's own arguments. The view is inflated in
 * onCreateView, while the TabHost setup and TabManager wait for onActivityCreated, which needs the
 * activity. The open tab's tag is saved in onSaveInstanceState and restored on recreation, and the
 * back key toggles the sliding menu.
 */
package com.sylato.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseContentFragment;
import com.sylato.base.TabManager;

public class PhotoManageFragment extends BaseContentFragment {

    private TabHost mTabHost;
    private TabManager mTabManager;
    private int trandata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_title);
        // Requires arguments holding "key"; it is passed on to both tabs.
        this.trandata = this.getArguments().getInt("key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    							Bundle savedInstanceState) {
    	View v = View.inflate(getActivity(), R.layout.photos_main, null);
    	
    	mTabHost = (TabHost) v.findViewById(android.R.id.tabhost);
    	return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// A TabHost outside a TabActivity must be set up before tabs are added.
    	mTabHost.setup();
    	mTabManager = new TabManager(getActivity(), getChildFragmentManager(),
    			mTabHost, R.id.realtabcontent);
        
    	        
        Bundle bundle = new Bundle();
        // Both tabs share this one bundle.
        bundle.putInt("key", (int)trandata);
        mTabManager.addTab(mTabHost.newTabSpec("by_time").setIndicator(
        			prepareTabView(getActivity(), R.string.by_time)),
        		PhotoGridFragment.class, bundle );
        mTabManager.addTab(mTabHost.newTabSpec("by_device").setIndicator(
        			prepareTabView(getActivity(), R.string.by_device)),
        		PhotoDeviceFragment.class, bundle );

        // Reselects the tab that was open when state was saved.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
    }

    private View prepareTabView(Context context, int resId) {
        View view = LayoutInflater.from(context).inflate(R.layout.nav_item, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(resId);
        return view;
    }

    /**
     * The album is made anew each time it is opened, so once hidden it is not shown again. Its tabs
     * find their container by id in the whole screen (see getChildFragmentManager), so it is removed:
     * the next album's grid is then put under that album's tabs, not under this hidden one's.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	if (hidden) {
    		getFragmentManager().beginTransaction().remove(this).commit();
    	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		super.toggleSlidingMenu();
    	}
    	// True is returned for every key, and back also toggles the sliding menu.
    	return true;
    }
}
