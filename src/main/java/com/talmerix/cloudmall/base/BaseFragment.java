/*
 * Keeps the Activity passed to onAttach in a protected field, so subclasses can use it as their
 * context. It also declares empty initViews and initData hooks.
 */
package com.talmerix.cloudmall.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 所有 Fragment 的基类：附着时记下所在的界面
 */
public class BaseFragment extends Fragment {

	/** 所在的界面 */
	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Nothing in this class clears the field, so after detach it still points at the last
		// activity.
		this.activity = activity;
	}

	/** 初始化控件，由子类实现 */
	public void initViews() {
	}

	/** 初始化数据，由子类实现 */
	public void initData() {
	}
}
