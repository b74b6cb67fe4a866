/*
 * Fills a grid of background choices from a list of BackgroundData. Bundled drawables are drawn
 * through Glide, and once a gallery image has been imported, the second cell shows a
 * Base64-decoded bitmap instead. getView reads stored user defaults to mark the applied background
 * and to choose how each cell is drawn. It also checks the fragment in R.id.container to decide
 * whether cells show time and date text. On first use it chains two one-time GuideView hints:
 * dismissing the gallery hint on cell 0 shows the theme hint prepared for cell 1.
 */
package com.app.applocker.applock.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.applock.fragment.ChangeBackgroundFragment;
import com.app.applocker.applock.imageloader.ImageLoader;
import com.app.applocker.applock.object.BackgroundData;
import com.app.applocker.applock.utils.Utils;
import com.app.applocker.utils.PreferenceUtils;
import com.app.applocker.utils.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class BackgroundListAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<BackgroundData> urls;
	ImageLoader mLoader;
	private Fragment f;
	PreferenceUtils preferenceUtils;
	/**
	 * Per-adapter guards so each hint is set up at most once, even though getView rebinds cells 0
	 * and 1 many times; the stored preference flags carry the same guard across launches.
	 */
	boolean isGuid_image=true;
	boolean isGuid_gallery =true;
	/**
	 * Builders are kept as fields because the gallery hint's dismiss listener builds and shows the
	 * theme hint that showGuideTheme configured earlier.
	 */
	GuideView.Builder image_guid ;
	GuideView.Builder gallery_guid ;
	/**
	 * Drawables indexed by the numeric string in each item's URL, with index 0 the img_plus cell;
	 * every URL read through this table must parse to a number from 0 to 15.
	 */
	int[] Imageid={R.drawable.img_plus,R.drawable.background1,R.drawable.background2,R.drawable.background3,R.drawable.background4,R.drawable.background5,R.drawable.background6,
			R.drawable.background7,R.drawable.background8,R.drawable.background9,R.drawable.background10,R.drawable.background11,R.drawable.background12,
			R.drawable.background13,R.drawable.background14,R.drawable.background15};
	public BackgroundListAdapter(Context mContext, ArrayList<BackgroundData> urls) {
		super();
		this.mContext = mContext;
		this.urls = urls;
		mLoader = new ImageLoader(mContext);

        gallery_guid = new GuideView.Builder(mContext);
        image_guid = new GuideView.Builder(mContext);
	}

	@Override
	public int getCount() {
		return urls.size();
	}


	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder vh;
		if (null == convertView) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_changeback, null);

			vh = new ViewHolder();
			// Assigned whenever a cell is inflated, and the hint checks below read it, so they
			// rely on at least one inflation having happened on this adapter.
			preferenceUtils=new PreferenceUtils(mContext);
			vh.ivbackground = (ImageView) convertView.findViewById(R.id.ivbackground);
			vh.lay_ivdone = (RelativeLayout) convertView.findViewById(R.id.lay_ivdone);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			vh.shimmer_tv = (TextView) convertView.findViewById(R.id.shimmer_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Requires mContext to be an AppCompatActivity, otherwise the cast throws; inside
		// ChangeBackgroundFragment no cell shows time and date, and elsewhere every cell except 0
		// shows the current values.
		f = ((AppCompatActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.container);
		if(f instanceof ChangeBackgroundFragment)
		{
			vh.tv_time.setVisibility(View.GONE);
			vh.tv_date.setVisibility(View.GONE);
			vh.shimmer_tv.setVisibility(View.GONE);
		}
		else{
			if(position == 0)
			{
				vh.tv_time.setVisibility(View.GONE);
				vh.tv_date.setVisibility(View.GONE);
				vh.shimmer_tv.setVisibility(View.GONE);
			}
			else{
				vh.tv_time.setVisibility(View.VISIBLE);
				vh.tv_date.setVisibility(View.VISIBLE);
				vh.shimmer_tv.setVisibility(View.VISIBLE);
				vh.tv_time.setText(Utility.getTime());
				vh.tv_date.setText(Utility.getDate());
			}
		}

		// Shows the done mark on each cell whose type equals the stored type of the applied
		// background, so several cells sharing that type would all be marked.
		if(Utils.getFromUserDefaults(mContext,"param_valid_doneimage").equals(urls.get(position).getType())){
			vh.lay_ivdone.setVisibility(View.VISIBLE);
		}else{
			vh.lay_ivdone.setVisibility(View.GONE);
		}

		// An empty stored gallery value means nothing was imported, so every cell, cell 1
		// included, is a bundled drawable; for example, URL "3" loads Imageid[3], background3.
		if(Utils.getFromUserDefaults(mContext,"gallary_image").equals(""))
		{
			Glide.with(mContext).load(Imageid[Integer.parseInt(urls.get(position).getUrl())]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(vh.ivbackground);
			if(position==0){
				// The gallery hint is shown only when the stored flag is unset and this adapter
				// has not shown it yet.
				if(!preferenceUtils.getBoolean(R.string.pref_key_guide_background, false) && isGuid_gallery) {
					showGuide(vh.ivbackground);
				}
			}else if(position==1){
				if(!preferenceUtils.getBoolean(R.string.pref_key_guide_theme, false) && isGuid_image) {
					showGuideTheme(vh.ivbackground);
				}
			}
		}
		else{
			// With an imported image, cell 1 holds Base64 data instead of a table index, so it is
			// the only cell that skips Glide.
			if(position == 0){
				Glide.with(mContext).load(Imageid[Integer.parseInt(urls.get(position).getUrl())]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(vh.ivbackground);
			}else if(position==1){
				// the gallery image is stored as a Base64 string
				vh.ivbackground.setImageBitmap(StringToBitMap(urls.get(position).getUrl()));
			}else{
				Glide.with(mContext).load(Imageid[Integer.parseInt(urls.get(position).getUrl())]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(vh.ivbackground);
			}
		}
		return convertView;
	}
	/**
	 * Shows the gallery hint on the given view; its dismiss listener stores the done flag and then
	 * shows the theme hint, so the theme hint appears only after this one is closed.
	 */
	protected void showGuide(final ImageView imageView) {
		GuideView mGuideView = gallery_guid.setContentText("Import an image from gallery and Click the image to set as theme")
				.setTargetView(imageView)
				.setContentTextSize(12)
				.setTitleTextSize(14)
				.setDismissType(GuideView.DismissType.outside)
				.setGuideListener(new GuideView.GuideListener() {
					@Override
					public void onDismiss(View view) {
						preferenceUtils.put(R.string.pref_key_guide_background, true).apply();
						image_guid.build().show();
					}
				})
				.build();

		mGuideView.show();
		isGuid_gallery=false;
	}
	/**
	 * Only configures the theme hint on image_guid without showing it; it is displayed from the
	 * gallery hint's dismiss listener, and its flag is stored when it is dismissed.
	 */
	protected void showGuideTheme(final ImageView imageView) {
		image_guid.setContentText("Click an image to set as theme")
				.setTargetView(imageView)
				.setContentTextSize(12)
				.setTitleTextSize(14)
				.setDismissType(GuideView.DismissType.outside)
				.setGuideListener(new GuideView.GuideListener() {
					@Override
					public void onDismiss(View view) {
						preferenceUtils.put(R.string.pref_key_guide_theme, true).apply();

					}
				});

		isGuid_image=false;
	}

	static class ViewHolder {
		ImageView ivbackground;
		TextView tv_time, tv_date,shimmer_tv;
		RelativeLayout lay_ivdone;
	}

	/**
	 * Decodes Base64 text to a Bitmap; an exception during decoding yields null, and bytes that
	 * are not an image also give null from BitmapFactory, which leaves the cell empty when passed
	 * to setImageBitmap.
	 */
	public static Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}
}
