/*
 * Draws each Manager list row from an AppItem, reusing recycled row views through an AppViewHolder
 * kept in the view tag. Missing fields fall back to the activity's default icon or a "none" or
 * "computing" string. Each row checkbox reports to the Manager's shared checkListener, tagged with
 * the row position. The adapter starts with no items; they are added elsewhere.
 */
package com.bramenex.ApkInstaller.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.AppItem;

final class ManagerAdapter extends ArrayAdapter {
	private final LayoutInflater inflater;
	final Manager manager;
	
	ManagerAdapter(Manager manager, Context context, LayoutInflater inflater) {
		super(context, R.layout.manager_item);
		this.manager = manager;
		this.inflater = inflater;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A new view gets its holder and checkbox listener once; a recycled view already carries
		// both.
		if (convertView == null) {
			view = this.inflater.inflate(R.layout.manager_item, parent, false);
			AppViewHolder viewHolder = new AppViewHolder();
			viewHolder.icon = ((ImageView) view.findViewById(R.id.app_icon));
			viewHolder.name = ((TextView) view.findViewById(R.id.app_name));
			viewHolder.value = ((TextView) view.findViewById(R.id.app_size));
			viewHolder.date = ((TextView) view.findViewById(R.id.app_date));
			viewHolder.status = ((ImageView) view.findViewById(R.id.app_location));
			viewHolder.check = ((CheckBox) view.findViewById(R.id.app_checked));
			viewHolder.check.setOnCheckedChangeListener(this.manager.checkListener);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		AppItem item = (AppItem) getItem(position);
		AppViewHolder holder = (AppViewHolder) view.getTag();
		holder.icon.setImageDrawable(item.icon == null ? this.manager.defaultIcon : item.icon);
		holder.name.setText(item.label == null ? this.manager.getResources().getString(R.string.none) : item.label);
		// A null sizeText means the size is not known yet, so "computing" shows in its place.
		holder.value.setText(item.sizeText == null ? this.manager.getResources().getString(R.string.computing) : item.sizeText);
		holder.date.setText(item.date == null ? this.manager.getResources().getString(R.string.none) : item.date);
		// INVISIBLE rather than GONE keeps the row layout the same whether the icon shows or not.
		holder.status.setVisibility(item.external ? View.VISIBLE : View.INVISIBLE);
		// The position tag is set before setChecked, so any change callback fired on a recycled
		// checkbox already sees this row's position.
		holder.check.setTag(Integer.valueOf(position));
		holder.check.setChecked(item.checked);
		return view;
	}
}
