/*
 * Shows themes as rows of a title and an icon, loading each icon from the item's Icon URL through
 * the shared Universal Image Loader instance. The constructor configures that instance each time
 * an adapter is created. addAll replaces the whole item list and refreshes the rows.
 */
package com.app.applocker.applock.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.applock.object.AppThemeInfo;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ThemeListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity mContext;
	ImageLoader imageLoader;
	View.OnClickListener mClickListener;
	/**
	 * Owned by the adapter; addAll copies elements in, and a failing copy leaves the list cleared
	 * before the refresh.
	 */
	private ArrayList<AppThemeInfo.Data> data=new ArrayList<>();

	public ThemeListAdapter(Activity mContext) {
		inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext =mContext;
		initImageLoader();
	}
	public int REQEUEST_OTHER_PROFILE=15;

	public class ViewHolder	{
		ImageView ivAppTheme;
		TextView tvAppName;
	}

	@Override
	public int getCount() {
		return data.size();
	}


	@Override
	public AppThemeInfo.Data getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public void addAll(List<AppThemeInfo.Data> list){
		try{
			data.clear();
			data.addAll(list);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		ViewHolder holder; 

		if(view==null){
			view=inflater.inflate(R.layout.list_item_apptheme, null);
			holder=new ViewHolder();
			holder.tvAppName=(TextView)view.findViewById(R.id.tvAppName);
			holder.ivAppTheme=(ImageView)view.findViewById(R.id.ivAppTheme);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		try{
			// A copy for the listener, since holder is assigned in two branches and so cannot be
			// captured by the anonymous class.
			final ViewHolder finalHolder = holder;
			// The load is tied to the row's image view, so a recycled row drops the load of its
			// earlier position and shows only its own icon.
			imageLoader.displayImage(data.get(pos).Icon, holder.ivAppTheme, new ImageLoadingListener() {			
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Sets the loaded bitmap on the holder's image view, the same view passed to
					// displayImage.
					finalHolder.ivAppTheme.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});				
			// A throw from displayImage also skips this title, because both share one try.
			holder.tvAppName.setText(data.get(pos).Title);
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}


	/**
	 * Configures the loader with disk caching, scaling to the exact target size, RGB_565 bitmaps
	 * at 2 bytes per pixel instead of 4, and a memory cache of weak references that the garbage
	 * collector may clear.
	 */
	private void initImageLoader() {
		try { 
			DisplayImageOptions options=new DisplayImageOptions.Builder().cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoaderConfiguration mItemImageLoaderConfig=new ImageLoaderConfiguration.Builder(mContext)
					.defaultDisplayImageOptions(options)
					.memoryCache(new WeakMemoryCache())
					.build();
			imageLoader=ImageLoader.getInstance();
			imageLoader.init(mItemImageLoaderConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fetched again outside the try, so imageLoader is set even when building the
		// configuration throws.
		imageLoader=ImageLoader.getInstance();

	}
}
