/*
 * Draws a vertical picker wheel that shows an adapter's items as lines of one StaticLayout. The
 * current item is drawn separately in a darker paint, with an optional label beside it. Touches go
 * to a GestureDetector; doScroll turns pixel movement into a new current item plus a leftover
 * pixel offset, and snapToItem settles that offset when the finger lifts. Layouts are built lazily
 * from measureWidth or onDraw, and clearLayouts discards them whenever the item, adapter or scroll
 * state changes. Text size and paddings are static, so every instance shares the values set by the
 * latest init.
 */
package com.pridelin.starluck.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.pridelin.starluck.R;

import java.util.LinkedList;
import java.util.List;

public class WheelView extends View {

	/**
	 * Null until setAdapter is called; measuring, drawing, item lookup and touch handling check
	 * for it before use.
	 */
	WheelAdapter adapter = null;
	int currentItem = 0;

	/**
	 * Static, so every WheelView shares it, and each constructor overwrites it from the same
	 * dimension resource; the paddings below are shared the same way.
	 */
	private static int textSize;

	private int textWidth = 0;
	private int labelWidth = 0;

	private TextPaint textPaint;
	private TextPaint selectedTextPaint;
	private StaticLayout itemsLayout;
	private StaticLayout labelLayout;
	private StaticLayout selectedLayout;
	private Paint dividerPaint;
	private GradientDrawable topGradient;
	private GradientDrawable bottomGradient;

	private GestureDetector gestureDetector;
	int scrollOffset;// 滑动总偏移
	/**
	 * Pixels not yet turned into whole items; onDraw adds this value to the y translation of the
	 * items and selected layouts.
	 */
	int scrollPixels;// 每次滑动的偏移量
	Scroller scroller;// 滚动类

	/**
	 * While true, itemsLayout includes the current item and selectedLayout is dropped (see
	 * updateLayouts).
	 */
	boolean isScrolling; // 滚动状态标记

	private static final int[] gradientColors = { 0xff111111, 0x00aaaaaa,
			0x00aaaaaa };

	private static int verticalPadding;
	private static int leftPadding;
	private static int columnGap;
	private static int sidePadding;
	private static int lineSpacing;
	private String label;
	/**
	 * Number of rows shown; setCompactMode lowers it to 3.
	 */
	private int visibleItems = 5; 
	private Drawable shadowDrawable;
	/**
	 * Zero means not yet measured; getItemHeight caches the first value it derives from the
	 * layout.
	 */
	private int itemHeight = 0; 
	boolean cyclic = false;
	private List changeListeners = new LinkedList(); // 数据改变监听者集合
	private List scrollListeners = new LinkedList(); // 滑动监听者集合
	private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(
			this);

	/**
	 * removeMessages clears codes 0 and 1 by literal value, matching these two fields.
	 */
	private final int idleMessage = 0;
	private final int scrollMessage = 1;

	Handler handler = new WheelScrollHandler(this);

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Creates the paints and drawables on first use, measures the widest adapter value and the
	 * label, then picks the width. An EXACTLY width is kept; otherwise the content width is used
	 * and clamped to an AT_MOST limit. When the width is fixed, the space left after the gap and
	 * side padding is split between text and label in proportion to their natural widths, and the
	 * layouts are rebuilt for those widths.
	 */
	private int measureWidth(int widthSize, int widthMode) {
		int width = widthSize; 
		if (textPaint == null) {
			textPaint = new TextPaint(1);
			textPaint.setTextSize((float) textSize);
		}
		if (selectedTextPaint == null) {
			selectedTextPaint = new TextPaint(1 | TextPaint.DITHER_FLAG);
			selectedTextPaint.setTextSize((float) textSize);
			selectedTextPaint.setShadowLayer(0.1F, 0.0F, 0.1F, 0xff96c3ea);
		}
		if (dividerPaint == null) {
			dividerPaint = new Paint();
			dividerPaint.setColor(0xffb25fa3);
		}
		if (shadowDrawable == null) {
			shadowDrawable = this.getContext().getResources()
					.getDrawable(R.drawable.white_shadow);
		}
		if (topGradient == null) {
			topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
		}
		if (bottomGradient == null) {
			bottomGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors);
		}
		// The getMaxLength string is measured as the widest item; an empty or missing string
		// leaves a text column of only leftPadding.
		String maxText = this.adapter != null ? this.adapter.getMaxLength() : null;
		if (TextUtils.isEmpty(maxText)) {
			maxText = "";
		}
		if (!TextUtils.isEmpty(maxText)) {
			this.textWidth = measureTextWidth(maxText, this.textPaint);
		} else {
			this.textWidth = 0;
		}
		this.textWidth += leftPadding;
		this.labelWidth = 0;
		if (this.label != null && this.label.length() > 0) {
			this.labelWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(
					this.label, this.selectedTextPaint));
		}
		boolean isWidthExactly = false;
		// The given width is kept and the columns are fitted
		// into it.
		if (widthMode == MeasureSpec.EXACTLY) {
			isWidthExactly = true;
		} else {
			width = textWidth + labelWidth + sidePadding * 2;
			if (labelWidth > 0) { 
				width += columnGap; 
			}
			width = Math.max(width, getSuggestedMinimumWidth()); 
			// Content wider than the limit is clamped and then
			// split as for an exact width.
			if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
				width = widthSize;
				isWidthExactly = true;
			}
		}
		if (isWidthExactly) { 
			// Example with widthSize 300, columnGap 16 and sidePadding 20: w is 244, and natural
			// widths of 100 and 50 become textWidth 100*244/150 = 162 (truncated) and labelWidth
			// 82.
			int w = widthSize - columnGap - sidePadding * 2;
			// With no room left, both columns are zeroed, so no layouts are built and onDraw skips
			// the text.
			if (w <= 0) {
				labelWidth = textWidth = 0; 
			}
			if (labelWidth > 0) { 
				textWidth = (int) ((double) textWidth * w / (textWidth + labelWidth)); 
				labelWidth = w - textWidth;
			} else if (w > 0) {
				textWidth = w + columnGap; 
			}
		}
		if (textWidth > 0) {
			updateLayouts(textWidth, labelWidth);
		}
		return width;
	}

	/**
	 * Rounds each character's width up before summing, so widths of 5.2 and 6.1 give 13 rather
	 * than 12, which makes the column slightly generous.
	 */
	private static int measureTextWidth(String text, Paint paint) {
		float widths[] = new float[text.length()];
		paint.getTextWidths(text, widths);
		int textWidth = 0;
		for (float w : widths) {
			textWidth += (int) Math.ceil(w);
		}

		return textWidth;
	}

	/**
	 * Builds one newline-separated line per row, from currentItem-(visibleItems/2+1) to
	 * currentItem+(visibleItems/2+1); for example, 5 visible items give 7 lines, one spare above
	 * and one below. Rows with no item stay empty but keep their newline, so every row keeps its
	 * position. The current item's line is left blank unless all is true, because selectedLayout
	 * then draws it.
	 */
	private String buildVisibleText(boolean all) {
		StringBuilder itemsText = new StringBuilder();
		int addItems = visibleItems / 2 + 1;

		for (int n = currentItem - addItems; n <= currentItem + addItems; n++) {
			if (all || n != currentItem) {
				String text = getItemText(n);
				if (text != null) {
					itemsText.append(text);
				}
			}
			if (n < currentItem + addItems) {
				itemsText.append("\n");
			}
		}

		return itemsText.toString();
	}

	/**
	 * Sets the shared static sizes from resources and display density, creates the gesture
	 * detector with long press turned off, and creates the scroller.
	 */
	private void init(Context context) {
		textSize = (int) this.getResources().getDimension(R.dimen.wheel_view_textSize);
		verticalPadding = textSize / 5 - 2;
		leftPadding = dpToPx(10);
		columnGap = dpToPx(8);
		sidePadding = dpToPx(10);
		lineSpacing = dpToPx(15);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	// 按滑动距离更新当前项，剩余部分保留为偏移
	void doScroll(int delta) {
		// Example with an item height of 40: 95 accumulated pixels give count 2, so pos is
		// currentItem-2 and 15 pixels remain as offset. Negative pixels move toward higher
		// indexes.
		scrollPixels += delta;
		int count = scrollPixels / getItemHeight();
		int pos = currentItem - count;
		// Cyclic wheels wrap pos into 0..itemCount-1; for example, -2 with 10 items becomes 8.
		if (cyclic && adapter.getItemCount() > 0) {
			while (pos < 0) {
				pos += adapter.getItemCount();
			}
			pos %= adapter.getItemCount();
		} else if (isScrolling) {
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= adapter.getItemCount()) {
				count = currentItem - adapter.getItemCount() + 1;
				pos = adapter.getItemCount() - 1;
			}
		} else {
			// Otherwise only pos is clamped, and the full count is still subtracted.
			pos = Math.min(Math.max(pos, 0), adapter.getItemCount() - 1);
		}

		// Saved first because setCurrentItem clears the layouts and resets scrollPixels to zero.
		int offset = scrollPixels;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		} else {
			invalidate();
		}

		scrollPixels = offset - count * getItemHeight();
		// Keeps the remainder within one view height above getHeight(); for example, height 200
		// and 450 pixels become 250.
		if (scrollPixels > getHeight()) {
			scrollPixels = scrollPixels % getHeight() + getHeight();
		}
	}

	/**
	 * Truncates density times dp; for example, 10 dp at density 1.5 gives 15 pixels.
	 */
	private int dpToPx(int dp) {
		return (int) (getContext().getResources().getDisplayMetrics().density * dp);
	}

	/**
	 * Reuses each StaticLayout when it is no wider than needed and only widens it; otherwise it
	 * builds a new one. Text is right-aligned toward the label when there is one and centred
	 * otherwise.
	 */
	private void updateLayouts(int textWidth, int labelWidth) {

		if (itemsLayout == null || itemsLayout.getWidth() > textWidth) {
			itemsLayout = new StaticLayout(buildVisibleText(isScrolling),
					textPaint, textWidth,
					labelWidth > 0 ? Layout.Alignment.ALIGN_OPPOSITE
							: Layout.Alignment.ALIGN_CENTER, 1f, lineSpacing,
					false);
		} else {
			itemsLayout.increaseWidthTo(textWidth);
		}

		// While scrolling, the current item is already in itemsLayout, so selectedLayout is
		// dropped; otherwise it holds only the current item's text.
		if (!isScrolling
				&& (selectedLayout == null || selectedLayout.getWidth() > textWidth)) {
			String text = adapter != null ? adapter.getItem(currentItem) : null;
			selectedLayout = new StaticLayout((text != null ? text : ""),
					selectedTextPaint, textWidth,
					labelWidth > 0 ? Layout.Alignment.ALIGN_OPPOSITE
							: Layout.Alignment.ALIGN_CENTER, 1f, lineSpacing,
					false);
		} else if (isScrolling) {
			selectedLayout = null;
		} else {
			selectedLayout.increaseWidthTo(textWidth);
		}

		if (labelWidth > 0) {
			if (labelLayout == null || labelLayout.getWidth() > labelWidth) {
				labelLayout = new StaticLayout(label, selectedTextPaint,
						labelWidth, Layout.Alignment.ALIGN_NORMAL, 1f,
						lineSpacing, false);
			} else {
				labelLayout.increaseWidthTo(labelWidth);
			}
		}
	}

	/**
	 * Returns null for a missing or empty adapter and for out-of-range rows on a non-cyclic wheel.
	 * Cyclic rows wrap, so with 10 items -3 maps to 7 and 12 maps to 2.
	 */
	private String getItemText(int item) { 
		String text = null;
		if (adapter == null || adapter.getItemCount() == 0)
			return null;

		int count = adapter.getItemCount();
		if ((item < 0 || item >= count) && !cyclic) {
			return text;
		} else {
			for (; item < 0; item += count) { 

			}

			text = adapter.getItem(item % count);
		}

		return text;
	}

	/**
	 * Pending idle and scroll messages are removed first, so a new request replaces any queued
	 * one.
	 */
	final void sendMessage(int message) { 
		removeMessages();
		handler.sendEmptyMessage(message);
	}

	/**
	 * Forces onDraw to rebuild the items and selected layouts and drops any partial scroll offset.
	 */
	private void clearLayouts() {
		itemsLayout = null;
		selectedLayout = null;
		scrollPixels = 0;
	}

	final int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}

		if (itemsLayout != null && itemsLayout.getLineCount() > 2) {
			itemHeight = itemsLayout.getLineTop(2) - itemsLayout.getLineTop(1);
			return itemHeight;
		}

		return getHeight() / visibleItems;
	}

	final void removeMessages() {
		handler.removeMessages(0);
		handler.removeMessages(1);
	}

	/**
	 * Settles the leftover offset after a drag. When the offset is more than half a row and the
	 * wheel can move that way, or is cyclic, it is shifted by one row plus a pixel toward the
	 * neighbouring item; for example, a row of 40 and an offset of 25 give -16. Distances above
	 * one pixel are animated over 400 ms through the scroll message, and anything smaller stops
	 * scrolling at once.
	 */
	final void snapToItem() {
		if (adapter == null) {
			return;
		}

		scrollOffset = 0;
		int itemHeight = getItemHeight();
		int offset = scrollPixels;// 每次滑动的小偏移量
		boolean needNext =false;  
		if(offset > 0) { 
			needNext = currentItem < adapter.getItemCount();
		} else {  
			needNext = currentItem > 0; 
		}
		if ((cyclic || needNext)
				&& Math.abs((float) offset) > (float) itemHeight / 2) {
			if (offset < 0) {
				offset += itemHeight + 1;
			} else {
				offset -= itemHeight + 1;
			}
		}
		if (Math.abs(offset) > 1) {
			scroller.startScroll(0, 0, 0, offset, 400);
			sendMessage(scrollMessage);
		} else {
			stopScrolling();
		}
	}
	 
	/**
	 * Only the first call during a scroll changes isScrolling; later calls do nothing.
	 */
	final void startScrolling() { // 开始滑动监听
		if (!isScrolling) { 
			isScrolling = true; 
			for (Object listener : scrollListeners) {
			}
		} 
	}

	/**
	 * Shows three rows instead of five; buildVisibleText and the selected-row lookup in onDraw
	 * both follow visibleItems.
	 */
	public final void setCompactMode() { 
		visibleItems = 3;
		invalidate();
	}

	public final void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

 
	/**
	 * Does nothing with an empty adapter, or with an out-of-range index on a non-cyclic wheel; a
	 * cyclic wheel wraps the index, so 12 of 10 items becomes 2. The animated form only starts the
	 * scroller from the current partial offset toward the target row and marks scrolling, without
	 * setting currentItem itself. The direct form clears layouts, stores the index and notifies
	 * every change listener before redrawing.
	 */
	public final void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemCount() == 0) {
			return;
		}

		int itemCount = adapter.getItemCount();
		if (index < 0 || index >= itemCount) {
			if (cyclic) {
				for (; index < 0; index += adapter.getItemCount()) {
				}

				index %= adapter.getItemCount();
			} else {
				return;
			}
		}

		if (index != currentItem) {
			if (animated) {
				int itemsToScroll = index - currentItem;
				scroller.forceFinished(true);
				scrollOffset = scrollPixels;
				// For example, moving from item 2 to item 5 with rows of 40 pixels gives a
				// distance of 120, from which any offset already scrolled is subtracted.
				int distance = itemsToScroll * getItemHeight();
				scroller.startScroll(0, scrollOffset, 0, distance
						- scrollOffset, 400);
				sendMessage(idleMessage);
				startScrolling();
			} else {
				clearLayouts(); 
				int old = currentItem;
				currentItem = index; 
				for (Object listener : changeListeners) {
					((ChangeListener) listener).onChanged();
				}  
				invalidate();
			}			
		}
	}

	public final void addChangeListener(ChangeListener changeListener) { 
		changeListeners.add(changeListener);
	}

	/**
	 * Layouts are cleared so the next draw rebuilds them from the new adapter; currentItem is kept
	 * as it is.
	 */
	public final void setAdapter(WheelAdapter wheelAdapter) { 
		adapter = wheelAdapter;
		clearLayouts();
		invalidate();
	}
	public final int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Clears layouts so rows beyond the ends are rebuilt with wrapped items.
	 */
	public final void setCyclic() {
		cyclic = true;
		invalidate();
		clearLayouts();
	}

	/**
	 * Clearing the layouts after isScrolling turns false makes the next draw split the current
	 * item back out into selectedLayout.
	 */
	final void stopScrolling() {
		if (isScrolling) {
			for (Object listener : scrollListeners) {
			}
			isScrolling = false;
		}
		clearLayouts();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// draw items
		if (itemsLayout == null) {
			if (textWidth == 0) {
				measureWidth(getWidth(),MeasureSpec.EXACTLY);
			} else {
				updateLayouts(textWidth, labelWidth);
			}
		}

		if (textWidth > 0) { 

			canvas.save();
			canvas.translate(sidePadding, -verticalPadding);
			canvas.save();
			canvas.translate(0, -itemsLayout.getLineTop(1) + scrollPixels);
			textPaint.setColor(0xff999999); 
			textPaint.drawableState = getDrawableState(); 
			itemsLayout.draw(canvas);
			canvas.restore(); 

			selectedTextPaint.setColor(0xff000000);
			selectedTextPaint.drawableState = this.getDrawableState();
			Rect selectedText = new Rect();
			itemsLayout.getLineBounds(visibleItems / 2, selectedText);
			if (labelLayout != null) {
				canvas.save();
				canvas.translate(itemsLayout.getWidth() + columnGap,
						selectedText.top);
				labelLayout.draw(canvas);
				canvas.restore();
			}
			if (selectedLayout != null) {
				canvas.save();
				canvas.translate(0, selectedText.top + scrollPixels);
				selectedLayout.draw(canvas);
				canvas.restore();
			}

			canvas.restore();
		}

		int centerY = getHeight() / 2;
		int offset = getItemHeight() / 2;
		canvas.save();
		canvas.drawLine(0, centerY - offset, getWidth(), centerY - offset,
				dividerPaint);
		canvas.drawLine(0, centerY + offset, getWidth(), centerY + offset,
				dividerPaint);
		canvas.restore();

	}

	/**
	 * Width comes from measureWidth, which can also build the layouts. An EXACTLY height is kept.
	 * Otherwise the height is visibleItems rows minus twice the vertical padding and one
	 * lineSpacing, at least the suggested minimum, or 0 while no layout exists; it is then capped
	 * by an AT_MOST limit.
	 */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int widthMode = MeasureSpec.getMode(widthSpec);
		int heightMode = MeasureSpec.getMode(heightSpec);
		int widthSize = MeasureSpec.getSize(widthSpec);
		int heightSize = MeasureSpec.getSize(heightSpec);

		int width = measureWidth(widthSize, widthMode);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			Logger.log("star", "MeasureSpec.EXACTLY");
			height = heightSize;
		} else {
			if (itemsLayout == null) {
				height = 0;
			} else {
				height = Math.max(getItemHeight() * visibleItems
						- verticalPadding * 2 - lineSpacing, getSuggestedMinimumHeight());
			}

			if (heightMode == MeasureSpec.AT_MOST) { 
				Logger.log("star", "MeasureSpec.AT_MOST");
				height = Math.min(height, heightSize);
			}			
		}

		setMeasuredDimension(width, height); 
	}

	/**
	 * Every event is consumed. Events the gesture detector handles stop here, and an ACTION_UP it
	 * does not handle snaps the wheel to a row.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		if (adapter == null || gestureDetector.onTouchEvent(event)) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			snapToItem();
		}

		return true;
	}
}
