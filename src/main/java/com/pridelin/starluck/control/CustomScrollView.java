/*
 * A ScrollView whose drag scrolls at one third of the finger's movement. At the top or bottom edge
 * it pulls its single child along with the finger, then animates it back when the finger lifts.
 * onInterceptTouchEvent records the down position so the first move has a reference. onTouchEvent
 * turns each move into a delta, and normalRect holds the child's original bounds for the length of
 * one pull. With no child it behaves as a plain ScrollView.
 */
package com.pridelin.starluck.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView
{
    /**
     * First child, cached once after inflation; children added later are not picked up.
     */
    private View innerView;
    /**
     * Y of the previous event, set on down in onInterceptTouchEvent and updated on every move.
     */
    private float lastTouchY;
    /**
     * Child bounds from before the pull; empty whenever no pull is in progress.
     */
    private Rect normalRect = new Rect();
    private Interpolator interpolator = new EasingInterpolator(1);

    public CustomScrollView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    @Override
    protected void onFinishInflate()
    {
        if (getChildCount() > 0)
            this.innerView = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
    {
        int i = paramMotionEvent.getAction();
        if (i == 0)
        {
            Log.e("star", "onInterceptTouchEvent aaa");
            this.lastTouchY = paramMotionEvent.getY();
        }
        return super.onInterceptTouchEvent(paramMotionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        boolean bool = true;
        if (this.innerView == null)
        {
            Logger.info("star", "inner is null");
            bool = super.onTouchEvent(paramMotionEvent);
        }
        else
        {
            Logger.info("star", "inner commOnTouchEvent");
            // Action codes: 0 down, 1 up, 2 move, 3 cancel.
            switch (paramMotionEvent.getAction())
            {
                case 0:
                    Logger.debug("tag", "isdown");
                    break;
                case 1:
                case 3:
                    // animate the inner view back to its original position
                    if (!this.normalRect.isEmpty())
                    {
                        Logger.info("star", "inner top:" + this.innerView.getTop() + ";normal top:" + this.normalRect.top);
                        // The animation runs 500 ms between the current and saved tops while
                        // layout snaps the child to the saved bounds; clearing normalRect lets the
                        // next pull save fresh bounds.
                        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, this.innerView.getTop(), this.normalRect.top);
                        localTranslateAnimation.setDuration(500L);
                        localTranslateAnimation.setInterpolator(this.interpolator);
                        this.innerView.startAnimation(localTranslateAnimation);
                        this.innerView.layout(this.normalRect.left, this.normalRect.top, this.normalRect.right, this.normalRect.bottom);
                        this.normalRect.setEmpty();
                    }
                    break;
                case 2:
                {
                    float f = this.lastTouchY;
                    float y = paramMotionEvent.getY();
                    // The cast comes before the division, so a move from y 300 to 270 gives 30 / 3
                    // = 10 px of scroll; moves under 3 px give 0 and, because lastTouchY is still
                    // updated, are not carried over.
                    int k = (int)(f - y) / 3;
                    Logger.info("star", "deltaY:" + k);
                    scrollBy(0, k);
                    this.lastTouchY = y;
                    // Largest scroll offset: the child's height minus this view's height.
                    int i = this.innerView.getMeasuredHeight() - getHeight();
                    int j = getScrollY();
                    // at the top or bottom edge: move the inner view itself
                    if ((j == 0) || (j == i))
                    {
                        // Bounds are saved only on the first edge move of a pull, so later moves
                        // keep the true origin; the child then shifts by -k, following the finger
                        // (a downward move gives a negative k and moves it down).
                        if (this.normalRect.isEmpty())
                            this.normalRect.set(this.innerView.getLeft(), this.innerView.getTop(), this.innerView.getRight(), this.innerView.getBottom());
                        this.innerView.layout(this.innerView.getLeft(), this.innerView.getTop() - k, this.innerView.getRight(), this.innerView.getBottom() - k);
                        Logger.debug("tag", "left" + (this.innerView.getTop() - k) + ";prey:" + f);
                    }
                    break;
                }
                default:
                    break;
            }
            // ScrollView still sees every event, so its flings keep working, but its own scroll of
            // a move is undone, leaving the third above. The result stays true.
            int scrollY = getScrollY();
            super.onTouchEvent(paramMotionEvent);
            if (paramMotionEvent.getAction() == 2)
                scrollTo(getScrollX(), scrollY);
        }
        return bool;
    }
}
