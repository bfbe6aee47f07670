/*
 * Keeps a shared, static list of every activity that has been created and not yet destroyed:
 * onCreate adds the instance and onDestroy removes it. initViews and initData are empty hooks that
 * this class never calls itself, so a subclass has to call them.
 */
package com.talmerix.cloudmall.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：记录打开的界面，退出应用时逐个关闭
 */
public class BaseActivity extends AppCompatActivity {

	/** 当前打开的界面 */
	public static List<Activity> activities = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens after super.onCreate, so an activity that fails inside
		// super.onCreate is never listed.
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		// Removal runs before super.onDestroy, so the list never holds an activity that has
		// finished tearing down.
		activities.remove(this);
		super.onDestroy();
	}

	/** 初始化控件，由子类实现 */
	public void initViews() {
	}

	/** 初始化数据，由子类实现 */
	public void initData() {
	}
}
