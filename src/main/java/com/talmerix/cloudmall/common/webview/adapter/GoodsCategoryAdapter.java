/*
 * Supplies rows for a list of goods categories. Each row shows the category name and a marker
 * image, and both change look with the category's checked state. Callers swap the whole list
 * through setCategories, which triggers a redraw. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.talmerix.cloudmall.common.webview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.common.webview.vo.GoodsCategory;

import java.util.List;

public class GoodsCategoryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<GoodsCategory> categories;

	public GoodsCategoryAdapter(Context context, List<GoodsCategory> categories) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.categories = categories;
	}

	public void setCategories(List<GoodsCategory> categories) {
		this.categories = categories;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read whenever the list view asks for a
		// count.
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot and not the category.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflating with a null parent means the row layout's root layout parameters are not
		// applied.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.common_webview_goods_first_genre_data, null);
			holder = new ViewHolder();
			holder.categoryName = (TextView) convertView.findViewById(R.id.category_name_tv);
			holder.categoryImg = (ImageView) convertView.findViewById(R.id.category_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsCategory category = categories.get(position);
		holder.categoryName.setText(category.getName());
		// Both branches set colour, size and visibility, because a recycled row may still carry
		// the other state. For example, 16 red with the marker shown versus 14 grey with it
		// hidden. INVISIBLE keeps the marker's space, so the text does not shift.
		if (category.isChecked()) {
			holder.categoryName.setTextColor(context.getResources().getColor(R.color.color_d43b33));
			holder.categoryName.setTextSize(16);
			holder.categoryImg.setVisibility(View.VISIBLE);
		} else {
			holder.categoryName.setTextColor(context.getResources().getColor(R.color.color_999999));
			holder.categoryName.setTextSize(14);
			holder.categoryImg.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView categoryName;
		ImageView categoryImg;
	}
}
