package com.sylato;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.keeper.keeperlive.R;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-size photo viewer: the pictures of the "list" extra (file:// uris), opened at "position"
 * (or at the "uri" extra), swiped between and zoomable.
 */
public class PhotoViewActivity extends Activity {
	private static final int MAX_SIDE = 2048;
	private ArrayList<String> mUris;
	private TextView mIndexView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		Bundle extras = getIntent().getExtras();
		mUris = extras.getStringArrayList("list");
		String uri = extras.getString("uri");
		if (mUris == null) {
			mUris = new ArrayList<String>();
		}
		int position = extras.getInt("position");
		if (position < 0 || position >= mUris.size() || (uri != null && !mUris.get(position).equals(uri))) {
			position = Math.max(0, mUris.indexOf(uri));
		}
		if (mUris.isEmpty() && uri != null) {
			mUris.add(uri);
		}
		mIndexView = (TextView) findViewById(R.id.photo_index);
		ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		pager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		mIndexView.setText((position + 1) + "/" + mUris.size());
	}

	/** The picture of a file:// uri, scaled down by powers of two to at most MAX_SIDE a side. */
	static Bitmap decode(String uri) {
		String path = uri.startsWith("file://") ? uri.substring(7) : uri;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		read(path, o);
		o.inSampleSize = 1;
		while (o.outWidth / o.inSampleSize > MAX_SIDE || o.outHeight / o.inSampleSize > MAX_SIDE) {
			o.inSampleSize *= 2;
		}
		o.inJustDecodeBounds = false;
		return read(path, o);
	}

	private static Bitmap read(String path, BitmapFactory.Options o) {
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(path));
			try {
				return BitmapFactory.decodeStream(in, null, o);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mUris.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView view = new PhotoView(container.getContext());
			view.setImageBitmap(decode(mUris.get(position)));
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
