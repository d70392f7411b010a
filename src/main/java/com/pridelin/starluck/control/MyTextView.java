/*
 * Draws a TextView's text itself, wrapping it by measuring one character at a time against the
 * view width, using a fixed color and extra space between lines. onMeasure and onDraw both get the
 * wrapped lines from splitLines, which keeps the last text, width and result in fields so that
 * repeated passes skip measuring. onMeasure stores the baseline that onDraw uses to place each
 * line, so drawing relies on an earlier measure.
 */
package com.pridelin.starluck.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pridelin.starluck.R;

import java.util.Vector;

public class MyTextView extends TextView {
	Vector lines;
	TextPaint textPaint = null;
	Paint.FontMetrics fontMetrics;
	int lineCount = 0;
	float lineSpacing;
	String  lastText;
	int lastWidth;
	public MyTextView(Context context) {
		super(context, null);
		init();
	}
	

	public MyTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	
	/**
	 * Splits text into lines no wider than width, and caches them in the lines field. Text and width
	 * equal to lastText and lastWidth return the cached lines without measuring again.
	 */
	private Vector splitLines(final String text, int width) {
		if(textPaint ==null){
			return lines;
		}else{
			String _text = text;
			if(TextUtils.isEmpty(text)){
				_text ="";
			}
			// The cache key is the width plus the text, with null or empty text taken as "".
			// onMeasure passes the spec width and onDraw passes getWidth(), so different values
			// cause a fresh split.
			if(lastText.equals(_text) && lastWidth == width){
				return lines;
			}else{
				Vector lines = null;
				final int N = _text.length();
				lines = new Vector();
				lineCount = 0;
				int width_sum = 0;
				// Example with width 20 and every char 8 wide, on "abcd": a and b sum to 16 and c
				// makes 24, so "ab" is emitted. i then steps back so c is measured again from
				// zero, and "cd" is emitted at the last char. A trailing newline adds no empty
				// line after it.
				for (int i = 0, start = 0; i < N; i++) {
					float[] widthArr = new float[1];
					char c = _text.charAt(i);
					String s = String.valueOf(c);
					textPaint.getTextWidths(s, widthArr);
					if (c == '\n') {
						lineCount++;
						lines.addElement(_text.subSequence(start, i));
						start = i + 1;
						width_sum = 0;
					} else {
						int theWidth = (int) Math.ceil(widthArr[0]);
						width_sum += theWidth;
						// A char wider than the whole line stays alone on its line.
						if (width_sum > width && i > start) {
							lineCount++;
							lines.addElement(_text.subSequence(start, i));
							
							start = i;
							i--;
							width_sum = 0;
						} else {
							if(i==N-1){
								lineCount++;
								lines.addElement(_text.subSequence(start, N));
							}
						}

					}
				}
				this.lines = lines;
				lastText = _text;
				lastWidth = width;
				return lines;
			}
			
		}
	}
	
	private void init(){
		lines = new Vector();
		lastText ="";
		lineSpacing =  getResources().getDimension(R.dimen.line_spacing);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xff4f4e4d);
		textPaint.setTextSize(getTextSize());
		// fontMetrics is read only once here, so it matches the text size at construction.
		fontMetrics = textPaint.getFontMetrics();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		Vector vector =null;
		if(width!=0){
			vector =splitLines(getText().toString(),width);
		}
		if(vector!=null){
			int size = vector.size();
			// Line i, counting from 1, is drawn at i*baseline + (i-1) + lineSpacing*(i-1). With
			// baseline 30 and spacing 4, the lines land at 30 and 65.
			int baseTop = baseline;
			for(int i=1;i<=size;i++){
				int currentY =  (i*baseTop)+i-1;
				float offset = lineSpacing *(i-1);
				float y = currentY + offset;
				String s = vector.get(i-1).toString();
				canvas.drawText(s, 0, y, textPaint);
			}
		}
	}
	int baseline;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(textPaint!=null){
			baseline = getBaseline();
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			Vector vector = null;
			if(widthSize !=0){
				vector =splitLines(getText().toString(),widthSize);
			}
			if(vector==null){
				return;
			}
			
			int size = vector.size();
			// Two lines with baseline 30 and spacing 4 give 2+60+4 = 66. Subtracting 1 gives
			// onDraw's last baseline, 65, and fontMetrics.bottom adds room below it.
			float height = size + ((size*baseline)+lineSpacing *(size-1));
			int mheight = (int) Math.ceil(height-1 +fontMetrics.bottom);
			setMeasuredDimension(widthSize, mheight) ; 
			
		}
		
		
	}

}
