/*
 * Backs a list of TagModel entries with a single selection kept in selPos. Each row shows its
 * tagName and is highlighted when its position equals selPos; tapping a row moves selPos and
 * redraws the whole list, and callers read getSelPos to find the chosen entry.
 */
package com.pelravex.wn_platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelravex.wn_platform.model.TagModel;
import com.pelravex.ydt_platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag choices for the snapshot dialog; one item is selected at a time (the first until another
 * is tapped).
 */
public class TagAdapter extends BaseAdapter {
	private static final int COLOR_SELECTED = 0xFF99CCFF;
	private static final int COLOR_NORMAL = 0xFFEEEEEE;

	private final Context mContext;
	private List<TagModel> mList = new ArrayList<TagModel>();
	/**
	 * Starts at 0, so the first row is selected until a tap; setList leaves it unchanged.
	 */
	private int selPos = 0;

	public TagAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<TagModel> list) {
		// A null list becomes an empty one, so getCount returns 0. This method does not itself
		// notify the view of the new data.
		mList = list != null ? list : new ArrayList<TagModel>();
	}

	public int getSelPos() {
		return selPos;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so the text, selected state, colour and click listener are set
			// again below on every bind, not only when inflated.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_tag_choice, parent, false);
		}
		View item = convertView.findViewById(R.id.rl_item_tag_choice);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_tag_name);
		tvName.setText(mList.get(position).tagName);

		boolean selected = position == selPos;
		item.setSelected(selected);
		item.setBackgroundColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
		// The listener captures this bind's position and is replaced at each bind, so a tap
		// selects the row currently shown.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selPos = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
