/*
 * A horizontal strip of zodiac icons that treats the view as equal-width slots, one per child, and
 * maps the touch x to a slot. Lifting the finger on a new slot selects it, swaps in its pressed
 * icon and reports it through onScrollStart. Sliding across slots reports each tagged icon through
 * onScrollStop. Down records the slot width and child count that later move and up events depend
 * on, and a listener must be set before the first touch.
 */
package com.pridelin.starluck.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.ZodiacInfo;

import java.util.ArrayList;

public class IconsView extends LinearLayout
        implements View.OnTouchListener
{
    /**
     * Zodiac data from MyApplication, matched to the children by index.
     */
    ArrayList items;
    ScrollListener listener;
    /**
     * True once a gesture has left the slot it started in; reset on down and up.
     */
    boolean dragging;
    int count;
    int downIndex;
    float itemSpan;
    int viewWidth;
    int selectedIndex;
    final String tag = "IconsView";

    public IconsView(Context paramContext)
    {
        super(paramContext);
        this.dragging = false;
        this.selectedIndex = -1;
        init();
    }

    public IconsView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        this.dragging = false;
        this.selectedIndex = -1;
        init();
    }

    // index of the child under the given x position, clamped to the child range
    private int indexAt(Float paramFloat)
    {
        // itemSpan comes from integer division of width by child count, e.g. 480 / 12 = 40. At x
        // 100, 100 / 40 = 2.5 is not whole, so 3.5 - 1 gives index 2. At x 80, 80 / 40 = 2 is
        // whole and gives index 1, so a slot's right edge belongs to that slot. At x 0 the result
        // is -1, clamped to 0, and any x past the last slot gives count - 1.
        float f1 = paramFloat / this.itemSpan;
        int i = (int)((paramFloat.floatValue() % this.itemSpan != 0.0F ? f1 + 1.0F : f1) - 1.0F);
        int j = this.count - 1;
        if (i <= j)
        {
            if (i < 0)
                j = 0;
            else
                j = i;
        }
        return j;
    }

    private void init()
    {
        this.items = MyApplication.getInstance().getZodiacs();
        setOnTouchListener(this);
    }

    public final void select(int paramInt)
    {
        // Choosing the current selection again does nothing; otherwise each child gets its pressed
        // or normal icon, so items needs at least as many entries as there are children.
        if (paramInt != this.selectedIndex)
        {
            int i = getChildCount();
            for (int j = 0; j < i; j++)
            {
                ImageView localImageView = (ImageView)getChildAt(j);
                ZodiacInfo localZodiacInfo = (ZodiacInfo)this.items.get(j);
                if (j == paramInt)
                    localImageView.setImageDrawable(localZodiacInfo.iconPressed);
                else
                    localImageView.setImageDrawable(localZodiacInfo.iconNormal);
            }
            this.selectedIndex = paramInt;
        }
    }

    public final void setListener(ScrollListener paramScrollListener)
    {
        this.listener = paramScrollListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        int k = event.getAction();
        float f1 = event.getX();
        event.getY();
        switch (k)
        {
            case 0:
                this.viewWidth = getWidth();
                this.itemSpan = (this.viewWidth / getChildCount());
                this.dragging = false;
                this.count = getChildCount();
                this.downIndex = indexAt(Float.valueOf(f1));
                // Returning false for an untagged slot on down means this listener receives no
                // further events of the gesture.
                if (getChildAt(this.downIndex).getTag() == null)
                    return false;
                break;
            case 1:
            {
                this.dragging = false;
                // Every lift first reports -1; then a tap on a slot other than the selected one
                // selects it and reports its index.
                this.listener.onScrollStop(-1);
                int index = indexAt(Float.valueOf(f1));
                if (this.selectedIndex != index)
                {
                    getChildAt(index);
                    getDrawingRect(new Rect());
                    select(index);
                    this.selectedIndex = index;
                    this.listener.onScrollStart(this.selectedIndex);
                }
                break;
            }
            case 2:
            {
                int index = indexAt(Float.valueOf(f1));
                if (this.downIndex != index)
                    this.dragging = true;
                if (this.dragging)
                {
                    if (getChildAt(index).getTag() != null)
                    {
                        // The tag is parsed as an integer and reported one lower, so a tag of 3
                        // reports 2; dragging over an untagged slot returns false.
                        int j = Integer.valueOf(getChildAt(index).getTag().toString());
                        this.listener.onScrollStop(j - 1);
                        break;
                    }
                    return false;
                }
                break;
            }
            default:
                break;
        }
        return true;
    }
}
