package com.talmerix.cloudmall.common.webview.vo;

/**
 * 商品类目（品牌也用此类）
 */
public class GoodsCategory {
	private String id;
	private String name;
	// 是否选中，只在本地使用
	private boolean checked;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
