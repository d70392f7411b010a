/*
 * A TextView that draws a list of ContactInfo names as words flowing left to right and wrapping
 * into lines. setItems lays them out at the current width and flags a new layout. onMeasure then
 * lays them out again at the measured width and sizes the view to the line count. onDraw draws
 * each word and stores its bounds for hit testing. An empty or null list is shown as a single
 * keyword_none placeholder in a different paint colour.
 */
package com.pridelin.starluck.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pridelin.starluck.R;
import com.pridelin.starluck.member.ContactInfo;

import java.util.ArrayList;

public class KeyWords extends TextView
{
  private ArrayList items;
  ArrayList tempItems = new ArrayList();
  boolean needsLayout = false;
  Context context;
  int gapX = 30;
  int gapTop = 15;
  int gapBottom = 15;
  /**
   * Output of layoutItems, one KeyWordItem per name, read by onDraw and getLaidOutItems.
   */
  ArrayList laidOutItems = null;
  int lineHeight;
  Paint paint;
  /**
   * Number of lines from the last layout; it sets the measured height.
   */
  int lineCount = 0;
  public KeyWords(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
    float f = getTextSize();
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.paint.setColor(-104959);
    this.paint.setAlpha(255);
    this.paint.setTextSize(f);
    Paint.FontMetrics localFontMetrics = this.paint.getFontMetrics();
    // Line height is fixed from the text size at construction; a later change of text size does
    // not update it.
    this.lineHeight = ((int)Math.ceil(localFontMetrics.descent - localFontMetrics.top));
  }

  private static int measureText(String paramString, Paint paramPaint)
  {
    int i = paramString.length();
    float[] arrayOfFloat = new float[i];
    paramPaint.getTextWidths(paramString, arrayOfFloat);
    // Adds up the ceiling of each character's width, so the result is at least the float width;
    // widths 10.2 and 10.2 give 11 + 11 = 22.
    int k = 0;
    int m = arrayOfFloat.length;
    int j = 0;
    while (j < m)
    {
      float f = arrayOfFloat[j];
      i = (int)Math.ceil(f);
      k += i;
      j++;
    }
    return k;
  }

  // splits the items into lines that fit the given width
  private ArrayList layoutItems(ArrayList paramArrayList, int paramInt)
  {
    this.paint.setColor(-104959);
    ArrayList localArrayList1 = new ArrayList();
    if ((paramArrayList == null) || (paramArrayList.size() == 0))
    {
      paramArrayList = new ArrayList();
      ContactInfo localContactInfo = new ContactInfo();
      localContactInfo.name = getResources().getString(R.string.keyword_none);
      paramArrayList.add(localContactInfo);
      // The placeholder colour stays on the shared paint, which onDraw also uses, until a layout
      // of a real list resets it.
      this.paint.setColor(-6710887);
    }
    this.lineCount = 0;
    int j = getPaddingLeft();
    float f = getResources().getDimension(R.dimen.keyword_padding);
    int m = 0;
    for (int i3 = 0; i3 < paramArrayList.size(); i3++)
    {
      KeyWordItem localKeyWordItem = new KeyWordItem(this);
      // Each item's width is its text plus keyword_padding; the first item also adds the left
      // padding to the running line width m, and right padding is not counted against paramInt.
      int i4 = measureText(((ContactInfo)paramArrayList.get(i3)).name, this.paint) + (int)f;
      m += i4;
      if (i3 == 0)
        m += j;
      boolean newLine;
      // startsLine is true for an item that begins a line. The first item, and any item wider than the
      // whole line, always do.
      if ((i4 <= paramInt) && (i3 != 0))
      {
        // With paramInt 300, left padding 10 and three items of width 120, m runs 130, then 250,
        // which fits, then 370, which starts line two with m reset to 130; lineCount ends at 2.
        if (m > paramInt)
        {
          localKeyWordItem.startsLine = true;
          newLine = true;
        }
        else
        {
          localKeyWordItem.startsLine = false;
          newLine = false;
        }
      }
      else
      {
        localKeyWordItem.startsLine = true;
        newLine = true;
      }
      localKeyWordItem.text = ((ContactInfo)paramArrayList.get(i3)).name;
      // onDraw advances x by the item's width.
      localKeyWordItem.width = i4;
      localArrayList1.add(localKeyWordItem);
      if (newLine)
      {
        this.lineCount++;
        m = i4 + j;
      }
    }
    return localArrayList1;
  }

  public final ArrayList getLaidOutItems()
  {
    return this.laidOutItems;
  }

  public final void setItems(ArrayList paramArrayList)
  {
    this.items = paramArrayList;
    // getWidth() is 0 before the first layout, which puts every item on its own line until the
    // next measure lays them out again with the real width.
    this.laidOutItems = layoutItems(this.items, getWidth());
    this.needsLayout = true;
    requestLayout();
  }

  public final ArrayList getItems()
  {
    return this.items;
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    if ((this.laidOutItems != null) && (this.laidOutItems.size() != 0))
    {
      // y starts one line below the top padding; each word's bounds span one line height above y,
      // and its text baseline sits half a line above y.
      int i = this.lineHeight + getPaddingTop();
      int k = getPaddingLeft();
      int n = this.laidOutItems.size();
      int m = k;
      for (int i1 = 0; i1 < n; i1++)
      {
        KeyWordItem item = (KeyWordItem) this.laidOutItems.get(i1);
        KeyWordItem nextItem = null;
        if (i1 < n - 1)
          nextItem = (KeyWordItem) this.laidOutItems.get(i1 + 1);
        Rect localRect = new Rect();
        localRect.left = m;
        localRect.right = item.width + m;
        localRect.top = i - this.lineHeight;
        localRect.bottom = i;
        item.bounds = localRect;
        paramCanvas.drawText(item.text, m, i - this.lineHeight / 2, this.paint);
        m = item.width + m;
        // The line break happens before drawing the next item when that item starts a line.
        if ((nextItem != null) && (nextItem.startsLine))
        {
          i = this.lineHeight + i;
          m = k;
        }
      }
    }
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    int i = View.MeasureSpec.getSize(paramInt1);
    View.MeasureSpec.getSize(paramInt2);
    if (this.needsLayout)
    {
      this.laidOutItems = layoutItems(this.items, i);
      this.needsLayout = false;
    }
    // Height ignores the height spec: 2 lines of height 30 with top padding 10 give 60 + 15 = 75.
    setMeasuredDimension(i, this.lineCount * this.lineHeight + getPaddingTop() * 3 / 2);
  }
}
