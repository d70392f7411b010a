package com.pridelin.starluck.control;

import android.view.View;

import java.util.Timer;

/**
 * 软键盘工具
 */
public final class KeyboardUtils {

	/**
	 * 稍后（等界面显示后）在 Timer 线程中为 view 弹出软键盘
	 */
	public static void showKeyboard(View view) {
		Timer timer = new Timer(true);
		timer.schedule(new ShowKeyboardTask(view), 300);
	}
}
