/*
 * A transparent-style dialog with a title, a close view and a ListView backed by
 * GoodsCategoryAdapter. Item clicks and the close action are wired only through the setters, and
 * setCategories pushes a new list into the same adapter.
 */
package com.talmerix.cloudmall.common.webview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.common.webview.adapter.GoodsCategoryAdapter;
import com.talmerix.cloudmall.common.webview.vo.GoodsCategory;

import java.util.List;

/**
 * 商品类目（品牌）选择对话框：标题、关闭按钮和类目列表
 */
public class GoodsCategoryDialog extends Dialog {
	private TextView titleView;
	private TextView closeView;
	private ListView listView;
	private GoodsCategoryAdapter adapter;

	public GoodsCategoryDialog(Activity activity, List<GoodsCategory> categories) {
		super(activity, R.style.dialog_transparent);
		// The layout must be set before looking up the views below.
		setContentView(R.layout.common_webview_goods_category_dialog);
		titleView = (TextView) findViewById(R.id.tv_category_title);
		closeView = (TextView) findViewById(R.id.tv_category_close);
		listView = (ListView) findViewById(R.id.lv_category);
		// One adapter lives for the whole dialog; later lists go through setCategories instead of
		// a new adapter.
		adapter = new GoodsCategoryAdapter(activity, categories);
		listView.setAdapter(adapter);
	}

	public void setCategories(List<GoodsCategory> categories) {
		adapter.setCategories(categories);
	}

	/**
	 * Overridden to write into the layout's own title view instead of the window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// Replaces any earlier item click listener on the list.
		listView.setOnItemClickListener(listener);
	}

	public void setOnCloseListener(View.OnClickListener listener) {
		// The close view has no default action, so the listener passed here must dismiss the
		// dialog itself.
		closeView.setOnClickListener(listener);
	}
}
