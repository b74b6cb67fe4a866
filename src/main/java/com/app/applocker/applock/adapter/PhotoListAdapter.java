/*
 * Adapter over a list of OptionMenu items whose rows inflate list_item_menu but bind no data, so
 * each row shows only the layout's defaults. Items come from the constructor and can be replaced
 * with addAll or extended with AddItem; each change is followed by a refresh.
 */
package com.app.applocker.applock.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.applocker.R;
import com.app.applocker.applock.object.OptionMenu;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends BaseAdapter { 

	private LayoutInflater infalter;
	private Activity mContext;

	View.OnClickListener mClickListener;
	private ArrayList<OptionMenu> data=new ArrayList<OptionMenu>();

	public PhotoListAdapter(Activity mContext, ArrayList<OptionMenu> names) {
		infalter=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext =mContext;
		// Keeps the caller's list itself, so addAll and AddItem change that list too; passing that
		// same list back to addAll clears it first and leaves it empty.
		this.data=names;
	}
	public int REQEUEST_OTHER_PROFILE=15;

	public class ViewHolder	{
           
	}

	@Override
	public int getCount() {
		return data.size(); 
	}


	@Override
	public OptionMenu getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public void addAll(List<OptionMenu> list){
		try{
			data.clear();
			data.addAll(list);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	
	public void AddItem(OptionMenu sc){
		try{
			data.add(sc);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}


	String[] monthname={"Jan","Feb","Mar","Apr","May","Jun","July","Aug","Sep","Oct","Nov","Dec"}; 

	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		ViewHolder holder; 

		// The holder is empty, so reuse only saves re-inflating the row.
		if(view==null){
			holder=new ViewHolder();
			view=infalter.inflate(R.layout.list_item_menu, null);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}

		return view;
	}
}
