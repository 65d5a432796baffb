package com.selberix.android.videorecsdk.common.uikit.widget.layout;

import android.view.View;

/**
 * Hosts simulated dialogs as views that may sit on top or at any level. The WithoutAnimation
 * methods show or hide without a transition.
 */
public interface IDialog {
	/**
	 * 显示模拟对话框
	 * @param dialog 要显示的模拟对话框
	 */
	public void showDialog(View dialog);
	
	public void showDialogWithoutAnimation(View dialog);
	public void hideDialogWithoutAnimation(View dialog);
	
	/**
	 * 隐藏模拟对话框
	 */
	public void hideDialog(View dialog);
	
	/**
	 * 模拟对话框有可能是显示在最上层，也可能是在层级结构任意层
	 * @return 是否显示在最上层
	 */
	public boolean isDialogShowingOnTop(View dialog);
	
	/**
	 * 获取顶层显示的模拟对话框
	 */
	public View getTopShowingDialog();
	
	/**
	 * 显示加载
	 */
	public void showLoading();
	
	/**
	 * 带文字显示加载
	 * @param loadingText 加载显示的文字
	 */
	public void showLoading(String loadingText);
	
	/**
	 * 隐藏加载
	 */
	public void hideLoading();
}
