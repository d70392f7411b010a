package com.pridelin.starluck.control;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelin.starluck.R;

import java.util.ArrayList;

/**
 * 弹出菜单：在锚点下方竖排列出各项，点击某项先关闭菜单，再调用它的监听
 */
public class ActionPopup extends PopupHelper {
	/** 从中心展开 */
	public static final int ANIM_GROW_FROM_CENTER = 3;

	private final LinearLayout itemsLayout;
	private final ArrayList items = new ArrayList();
	// 空项只占一行位置，没有标题，也不响应点击
	private final ArrayList emptyItems = new ArrayList();
	private int animStyle = -1;

	public ActionPopup(View anchor) {
		super(anchor);
		itemsLayout = new LinearLayout(anchor.getContext());
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout.setBackgroundResource(R.drawable.menu_dropdown_panel);
		setContentView(itemsLayout);
	}

	public final void addActionItem(ActionItem item) {
		items.add(item);
	}

	public final void addEmptyItem(ActionItem item) {
		items.add(item);
		emptyItems.add(item);
	}

	public final void removeActionItem(ActionItem item) {
		items.remove(item);
		emptyItems.remove(item);
	}

	public final void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public final void setBackgroundResource(int resId) {
		itemsLayout.setBackgroundResource(resId);
	}

	/**
	 * 显示菜单。centered为true时水平居中于锚点，否则与锚点左边对齐
	 */
	public final void show(Boolean centered) {
		show();
		itemsLayout.removeAllViews();
		float density = anchor.getResources().getDisplayMetrics().density;
		int padH = (int) (16 * density);
		int padV = (int) (10 * density);
		for (Object o : items) {
			ActionItem item = (ActionItem) o;
			TextView itemView = new TextView(anchor.getContext());
			itemView.setPadding(padH, padV, padH, padV);
			itemView.setTextSize(16);
			itemView.setTextColor(0xffffffff);
			itemView.setBackgroundResource(R.drawable.action_item_btn);
			if (!emptyItems.contains(item)) {
				itemView.setText(item.getTitle());
				final View.OnClickListener listener = item.getOnClickListener();
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						listener.onClick(v);
					}
				});
			}
			itemsLayout.addView(itemView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		if (animStyle == ANIM_GROW_FROM_CENTER) {
			popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		}
		int xoff = 0;
		if (centered.booleanValue()) {
			itemsLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			xoff = (anchor.getWidth() - itemsLayout.getMeasuredWidth()) / 2;
		}
		popupWindow.showAsDropDown(anchor, xoff, 0);
	}
}
