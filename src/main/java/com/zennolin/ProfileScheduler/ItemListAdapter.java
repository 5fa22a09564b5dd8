/*
 * Adapts a list of RuleItem objects to ListView rows and lets a drag-and-drop reorder them in
 * place. The same list is held by the ArrayAdapter base and by items, so onDrop's edits change
 * what getItem returns. RearrangeMoveListener calls onDrop and then redraws the visible rows.
 * getView reuses recycled rows, caching their child views in an ItemViewHolder stored as the row's
 * tag.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

import java.util.ArrayList;

/**
 * Shows RuleItem rows and reorders them when onDrop is called.
 */
public class ItemListAdapter extends ArrayAdapter implements DropListener {
	private ArrayList items;
	LayoutInflater inflater;

	public ItemListAdapter(Context context, int rid, ArrayList l, int dummy) {
		super(context, rid, l);
		inflater = LayoutInflater.from(context);
		// Same list object as the base adapter's, so no copy is kept.
		items = l;
	}

	public ArrayList getItems() {
		return items;
	}

	@Override
	public void onDrop(int a, int b) {
		// Moves element a to index b of the shortened list, e.g. [A,B,C,D] with (0,2) gives
		// [B,C,A,D]. No change notification is sent, so the caller must refresh the view.
		RuleItem tmp = (RuleItem) items.get(a);
		items.remove(a);
		items.add(b, tmp);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;

		// Inflate the row layout only when no view is recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_row, null);
			holder = new ItemViewHolder();
			holder.bar = (ImageView) convertView.findViewById(R.id.imgBar);
			holder.icon = (ImageButton) convertView.findViewById(R.id.imgIcon);
			holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.desc1 = (TextView) convertView.findViewById(R.id.txtDesc1);
			holder.desc2 = (TextView) convertView.findViewById(R.id.txtDesc2);
			holder.grabber = (ImageView) convertView.findViewById(R.id.imgGrabber);
			// Caching the holder on the row lets recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		final RuleItem rule = (RuleItem) getItem(position);
		if (rule == null) {
			Log.e("ERROR", "Invalid position:" + position);
		}

		holder.title.setText(rule.title);
		holder.desc1.setText(rule.description1);
		holder.desc2.setText(rule.description2);
		// A focusable button inside a row would take the touch, so the icon is made inert and taps
		// reach the list item.
		holder.icon.setClickable(false);
		holder.icon.setFocusable(false);
		holder.icon.setFocusableInTouchMode(false);

		if (!rule.description1.equals("")) {
			holder.desc1.setVisibility(View.VISIBLE);
		}

		if (!rule.description2.equals("")) {
			holder.desc2.setVisibility(View.VISIBLE);
		}

		// A barColor of 0 means no bar, and GONE also frees its space.
		if (rule.barColor == 0) {
			holder.bar.setVisibility(View.GONE);
		} else {
			holder.bar.setVisibility(View.VISIBLE);
			holder.bar.setBackgroundColor(rule.barColor);
		}

		// A bitmap takes precedence over a resource id. The background colour is applied only with
		// a resource icon. A recycled row hidden for a rule without an icon is shown again.
		if (rule.iconResId == 0 && rule.iconBitmap == null) {
			holder.icon.setVisibility(View.GONE);
		} else if (rule.iconBitmap != null) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageBitmap(rule.iconBitmap);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(rule.iconResId);
			holder.icon.setBackgroundColor(rule.iconBackgroundColor);
		}

		holder.grabber.setImageResource(rule.grabberResId);

		return convertView;
	}
}
