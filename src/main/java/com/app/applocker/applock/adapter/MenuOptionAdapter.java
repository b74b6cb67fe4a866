/*
 * Shows a list of menu options, each row an icon and a title taken from an OptionMenu, and reuses
 * inflated rows through a view holder. Its contents come only through addAll, which replaces the
 * whole list.
 */
package com.app.applocker.applock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.applocker.R;
import com.app.applocker.applock.object.OptionMenu;
import com.app.applocker.utils.PreferenceUtils;

import java.util.ArrayList;

public class MenuOptionAdapter extends BaseAdapter {
	public class ViewHolder	{
		ImageView imgicon;
		TextView txtappname;
	}

	/**
	 * Owned by the adapter; addAll copies elements in, so later changes to the caller's list do
	 * not show here.
	 */
	ArrayList<OptionMenu> data=new ArrayList<>();

	Context ctx;
	int item_id=0;
	LayoutInflater inflater;
	private PreferenceUtils prefs;

	public MenuOptionAdapter(Context ctx) {
		super();
		inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ctx=ctx;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OptionMenu getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Clears before copying, so a failing copy, for example with a null argument, leaves an empty
	 * list; the view is refreshed in either case.
	 */
	public void addAll(ArrayList<OptionMenu> name) {
		try {
			data.clear();
			data.addAll(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view=convertView;
		ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			prefs=new PreferenceUtils(ctx);
			view = inflater.inflate(R.layout.list_item_menu, null);
			holder.txtappname=(TextView)view.findViewById(R.id.tvOption);
			holder.imgicon=(ImageView)view.findViewById(R.id.ivIcon);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}

		// A failure while binding one row is printed, and that row keeps its recycled content.
		try{
			Log.e("title", data.get(pos).title+"");
			holder.txtappname.setText(data.get(pos).title);
			holder.imgicon.setImageResource(data.get(pos).resource);
		}catch(Exception e){
			e.printStackTrace();
		} 
		return view;
	}

}
