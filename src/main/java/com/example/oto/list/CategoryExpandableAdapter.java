/*
 * Group rows come from groupList and child rows from childList, matched by group position.
 * setChildList swaps the child lists without notifying the list. getGroupView picks each group
 * icon on every bind from the expanded state: it can load a URL through ImgLoader, look up a
 * drawable by name, or clear the icon.
 */
package com.example.oto.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.oto.beans.CategoryData;
import com.example.oto.function.ImgLoader;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

/**
 * Category groups (CategoryData) with their sub-category names as children. A group's icon is
 * either an image URL (img_off / img_on from the server) or a drawable name such as
 * "category_1010", shown as category_1010_n when collapsed and category_1010_p when expanded.
 */
public class CategoryExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Must not be null: getGroupCount and getGroup use it without a check.
	 */
	public ArrayList<CategoryData> groupList;
	private ArrayList<ArrayList<String>> childList;
	private Context mContext;
	private Activity mActivity;
	private LayoutInflater inflater;

	public CategoryExpandableAdapter(Context context, Activity activity, ArrayList<CategoryData> groupList, ArrayList<ArrayList<String>> childList) {
		mContext = context;
		mActivity = activity;
		this.groupList = groupList;
		this.childList = childList;
		inflater = LayoutInflater.from(context);
	}

	public void setChildList(ArrayList<ArrayList<String>> childList) {
		this.childList = childList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public CategoryData getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which fits hasStableIds returning false.
		return groupPosition;
	}

	/**
	 * A group past the end of the child lists has no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// If childList is null or shorter than groupList, the group counts as having no children.
		// getChild has no such guard, so it must only be asked for children this count allows.
		if (childList == null || groupPosition >= childList.size())
			return 0;
		return childList.get(groupPosition).size();
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.category_expandable_list_item, parent, false);
		CategoryData cd = getGroup(groupPosition);
		((TextView) v.findViewById(R.id.common_expandable_item_title)).setText(cd.getTitle());
		// The selector's selected state follows isExpanded.
		v.findViewById(R.id.common_expandable_item_selector).setSelected(isExpanded);

		ImageView ivIcon = (ImageView) v.findViewById(R.id.common_expandable_item_image);
		String img = cd.getImgURIOff();
		// img_on is used only when the group is expanded and img_on exists; otherwise an expanded
		// group falls back to img_off.
		if (isExpanded && cd.getImgURIOn() != null)
			img = cd.getImgURIOn();
		if (img == null) {
			// Clearing the icon keeps a recycled row from showing the previous group's image.
			ivIcon.setImageDrawable(null);
		} else if (img.startsWith("http")) {
			// Only text starting with "http" is treated as a URL. Each bind creates a new
			// ImgLoader for the icon.
			new ImgLoader(mContext).DisplayImage(img, mActivity, ivIcon, new ProgressBar(mContext));
		} else {
			// Any other text is a drawable base name: "category_1010" expanded looks up
			// category_1010_p, and collapsed looks up category_1010_n, in this package's
			// drawables.
			int resId = mContext.getResources().getIdentifier(img + (isExpanded ? "_p" : "_n"), "drawable", mContext.getPackageName());
			ivIcon.setImageResource(resId);
		}
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.common_expandable_list_childitem, parent, false);
		((TextView) v.findViewById(R.id.common_expandable_child_title)).setText(getChild(groupPosition, childPosition));
		return v;
	}
}
