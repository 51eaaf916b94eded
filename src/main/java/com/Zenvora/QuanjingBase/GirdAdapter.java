/*
 * Builds grid cells from MainConfigure's parallel image and text arrays, one cell per position.
 * Each image gets its drawable resource id as its view id and shares one click listener, so that
 * listener can tell cells apart by view id.
 */
package com.Zenvora.QuanjingBase;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GirdAdapter extends BaseAdapter {
	private final View.OnClickListener listener;

	public GirdAdapter(Context ctx,View.OnClickListener clickListener) {
		inflate = LayoutInflater.from(ctx);
		listener=clickListener;
	}

	@Override
	public int getCount() {
		// Must not exceed the length of either MainConfigure array, or getView indexes past its
		// end.
		return MainConfigure.grid_count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh cell on every call and ignores convertView, so no view is recycled.
		LinearLayout lay = (LinearLayout) inflate.inflate(
				R.layout.maingrid_item, null);
		ImageView img = (ImageView) lay.findViewById(R.id.maingrid_itemimage);
		TextView tv = (TextView) lay.findViewById(R.id.maingrid_itemtitle);
		img.setImageResource(MainConfigure.imageIdList[position]);
		img.setId(MainConfigure.imageIdList[position]);
		img.setOnClickListener(listener);
		tv.setText(MainConfigure.textIdList[position]);
		tv.setTextColor(Color.BLACK);
		return lay;
	}

	LayoutInflater inflate;
}
