/*
 * A vertical pager that can lock out swiping and passes page changes on to one PageListener. The
 * internal listener is registered in the constructor. While a scroll runs, it records whether the
 * page offset rose or fell. When scrolling goes idle, it reports that last direction as 1 or 2.
 * onPageScrolled and onPageScrollStateChanged share the direction fields, so the settled direction
 * depends on scroll callbacks arriving before the idle state change.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.youth.banner.transformer.DefaultTransformer;

public class CustomVerticalViewpager extends VerticalViewPager {

  private PageListener listener;

  private boolean hasScrolled = false;
  private boolean movingForward = false;
  private boolean movingBackward = false;
  private float lastOffset;
  /**
   * When false, both onTouchEvent and onInterceptTouchEvent refuse events, so a drag never moves
   * the pager.
   */
  private boolean scrollable = true;

  public CustomVerticalViewpager(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setupTransformer();
  }

  private void setupTransformer() {
    setPageTransformer(true, new DefaultTransformer());
    addOnPageChangeListener(internalListener);
  }

  public void setPageChangeListener(final PageListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!scrollable) {
      return false;
    }
    // An IllegalArgumentException from the superclass is printed and the event reported as
    // unhandled instead of propagating out of touch dispatch.
    try{
      return super.onTouchEvent(event);
    }catch(IllegalArgumentException ex){
      ex.printStackTrace();
    }
    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return scrollable && super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onInterceptHoverEvent(MotionEvent event) {
    boolean intercept = super.onInterceptTouchEvent(event);
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      event.getY();
    } else if (Math.abs(event.getY() - 0.0) > 4) {
      return true;
    } else {
      event.getY();
    }
    return intercept;
  }

  public void setScrollble(boolean scrollble) {
    this.scrollable = scrollble;
  }

  ViewPager.OnPageChangeListener internalListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
      // An offset of exactly 0 means resting on a page; returning early keeps lastOffset and the
      // direction flags from the drag for the idle check.
      if (positionOffset == 0) {
        return;
      }
      // Example: lastOffset 0.6 then positionOffset 0.4 sets movingBackward; 0.4 then 0.6 sets
      // movingForward.
      if (lastOffset > positionOffset) {
        movingForward = false;
        movingBackward = true;
      } else if (lastOffset < positionOffset) {
        movingForward = true;
        movingBackward = false;
      } else if (lastOffset == positionOffset) {
        movingBackward = movingForward = false;
      }
      // lastOffset persists across gestures, so the first callback of a new drag is compared with
      // the last offset of the previous one.
      lastOffset = positionOffset;

      hasScrolled = true;

      if (listener != null) {
        listener.onPageScrolled2(position, positionOffset, positionOffsetPixels);
      }
    }

    @Override
    public void onPageSelected(final int position) {
      if (listener != null) {
        listener.onPageSelected2(position);
      }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
      // Without a listener this returns before clearing hasScrolled, so the flag stays set until a
      // listener exists.
      if (listener == null) {
        return;
      }
      listener.onScrollStateChanged(state);
      // Only a state change that follows at least one nonzero offset can report a settled
      // direction.
      if (!hasScrolled) {
        return;
      }
      if (state == ViewPager.SCROLL_STATE_IDLE) {
        if (movingBackward) {
          listener.onDirectionSettled(1);
        } else if (movingForward) {
          listener.onDirectionSettled(2);
        }
      }
      // Cleared on every state change after scrolling, so a direction is reported at most once per
      // run of scroll callbacks.
      hasScrolled = false;
    }
  };

  public interface PageListener {
    void onPageSelected2(int position);

    void onPageScrolled2(
            int position,
            float positionOffset,
            int positionOffsetPixels);
    void onScrollStateChanged(int state);
    /**
     * Receives 1 when offsets were last falling and 2 when they were last rising.
     */
    void onDirectionSettled(int flag);
  }
}
