/*
 * Fills one grid cell per ImageInfo. Recorded videos get a thumbnail built off the UI thread by
 * LoadImageAsyncTask, plus a play badge. Other images are loaded from their uri by Universal Image
 * Loader and fade in the first time a uri is shown. Selection state lives in the static
 * PhotoGridFragment.delImgList and isEditing: getView shows the delete marker for items in that
 * list, and a click on a cell either toggles its membership (while editing) or opens it. Images
 * open in PhotoViewActivity with every uri and the tapped position; videos open through
 * AndroidFileUtil.openFile.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.keeper.keeperlive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sylato.PhotoViewActivity;
import com.sylato.bean.ImageInfo;
import com.sylato.fragment.PhotoGridFragment;
import com.sylato.util.AndroidFileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DataImageGridAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<ImageInfo> mList;
	private Handler mHandler;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	public DataImageGridAdapter(Context context, ArrayList<ImageInfo> list, Handler handler) {
		this.mContext=context;
		this.mList=list;
		//cacheInMemory() 強制圖片緩存到記憶體中
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.timeline_searchresults_video_default) //resource or drawable
		.showImageForEmptyUri(R.drawable.timeline_searchresults_video_default) //resource or drawable
		.showImageOnFail(R.drawable.timeline_searchresults_video_default) //resource or drawable
		.cacheInMemory()
		.build();
		// The Handler is only stored; nothing in this class reads it.
		this.mHandler=handler;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero cells instead of throwing.
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder=null;
		final ImageInfo imageInfo=mList.get(position);
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_dataimg_grid, null,false);
			mHolder.iv_imglist_item=(ImageView) convertView.findViewById(R.id.iv_imglist_item);
			mHolder.iv_imglist_del=(ImageView) convertView.findViewById(R.id.iv_imglist_del);
			mHolder.iv_imglist_item_play=(ImageView) convertView.findViewById(R.id.iv_imglist_item_play);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		// A recycled cell may still hold a thumbnail task from its previous item. A cancelled
		// AsyncTask skips onPostExecute, so a late thumbnail for the old item never lands on this
		// ImageView.
		if (mHolder.thumbTask != null) {
			mHolder.thumbTask.cancel(false);
			mHolder.thumbTask = null;
		}
		// Videos take the AsyncTask thumbnail path and show the play overlay; everything else goes
		// through the image loader with the shared options and fade-in listener.
		if (imageInfo.isRecodeImage) {
			LoadImageAsyncTask task = new LoadImageAsyncTask();
			task.setImageView(mHolder.iv_imglist_item);
			mHolder.thumbTask = task;
			task.execute(imageInfo.path);
			mHolder.iv_imglist_item_play.setVisibility(View.VISIBLE);
		}else{
			imageLoader.displayImage(imageInfo.uri, mHolder.iv_imglist_item,options,
					animateFirstListener);
			mHolder.iv_imglist_item_play.setVisibility(View.GONE);
		}
		// The delete marker reflects membership in the fragment's static selection list and is
		// reset on each bind, so recycled cells do not keep a stale marker.
		if(PhotoGridFragment.delImgList!=null && PhotoGridFragment.delImgList.contains(imageInfo)){
			mHolder.iv_imglist_del.setVisibility(View.VISIBLE);
		}else{
			mHolder.iv_imglist_del.setVisibility(View.GONE);
		}
		
		//设置item点击事件
		if(mList!=null && convertView!=null){
			// A new click listener is attached on every bind, capturing this cell's item and
			// position.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!PhotoGridFragment.isEditing){
						if (!imageInfo.isRecodeImage) {
							ArrayList<String> imgList = new ArrayList<String>();
							// Gathers every uri in this grid's list, so the viewer gets the whole
							// set plus the tapped index; tapping the third of five cells sends
							// position 2 and five uris.
							for (int i = 0; i < mList.size(); i++) {
								imgList.add((mList.get(i)).uri);
							}
							ImageInfo imageInfo = mList.get(position);
							Intent intent = new Intent(mContext, PhotoViewActivity.class);
							intent.putExtra("uri", imageInfo.uri);
							Log.v("click", "PhotoGridFragment.isEditing =" + imageInfo.getPath());
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							bundle.putParcelableArrayList("list", (ArrayList) imgList);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						} else {
							mContext.startActivity(AndroidFileUtil.openFile(imageInfo.getPath()));
							Log.v("click", "PhotoGridFragment.isEditing =" + imageInfo.getPath());
						}
					}else{
						// In edit mode a click toggles the item in delImgList and flips this
						// cell's marker directly, without rebinding the grid.
						if(!PhotoGridFragment.delImgList.contains(imageInfo)){
							PhotoGridFragment.delImgList.add(imageInfo);
							((ImageView)v.findViewById(R.id.iv_imglist_del)).setVisibility(View.VISIBLE);
						}else{
							PhotoGridFragment.delImgList.remove(imageInfo);
							((ImageView)v.findViewById(R.id.iv_imglist_del)).setVisibility(View.GONE);
						}
					}
				}
			});
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView iv_imglist_item;
		ImageView iv_imglist_del;
		ImageView iv_imglist_item_play;
		LoadImageAsyncTask thumbTask;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and shared by every adapter in the process; it only grows, and a uri is added
		 * after every completed load, so repeats pile up while contains still answers correctly.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The first completed load of a uri fades in over 500 ms; later loads of the
					// same uri set the bitmap at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
				}else{
					imageView.setImageBitmap(loadedImage);
				}
				displayedImages.add(imageUri);
			}
		}
	}
	
	/**
	 * setImageView must be called before execute, or onPostExecute has no view to update.
	 */
	public class LoadImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {
		private ImageView imageView;

		@Override
		protected void onPostExecute(Bitmap result) {
			if (imageView != null) {
				imageView.setImageBitmap(result);
			}
		}

		public void setImageView(ImageView image) {
			this.imageView = image;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Builds an 80 by 80 MICRO_KIND thumbnail from the file path passed as the first
			// parameter.
			Bitmap bitmap = PhotoGridFragment.getVideoThumbnail(params[0], 80, 80, Thumbnails.MICRO_KIND);
			return bitmap;
		}

	}
}
