/*
 * A vertical pager with an adjustable paging duration. When scrolling is turned off, it can block
 * swipes in one direction only instead of all. dispatchTouchEvent checks each move against the
 * slide mode before the superclass sees it. The internal page listener then reports scroll
 * progress, selection, state and a settled direction to one PageListener.
 */
package com.lorsalix.lzmanga.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomVerticalViewpagerNew extends DurationViewPager {

  private PageListener listener;

  private boolean hasScrolled = false;
  private boolean movingForward = false;
  private boolean movingBackward = false;
  private float lastOffset;
  /**
   * Y of the last touch point that was let through, used as the base for the next move's offset.
   */
  private float lastTouchY;
  /**
   * 滑动模式（仅在不可滚动时生效）
   *  往上滑动 -99
   *  往下滑动 -97
   *  不限制 默认为 -98
   */
  private int slideMode = -98;
  /**
   * Unlike the other vertical pager, false here does not stop touches; it only turns on the
   * slide-mode filter in dispatchTouchEvent.
   */
  private boolean scrollable = true;

  public CustomVerticalViewpagerNew(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  private void setup() {
    // Registered once at construction; the direction tracking below only works while this listener
    // stays installed.
    setOnPageChangeListener(internalListener);
    setOverScrollMode(OVER_SCROLL_NEVER);
  }


  /**
   * Passes the value straight to the superclass duration setter.
   */
  public void setVerDurtion(int duration){
    setDuration(duration);
  }

  public void setPageChangeListener(final PageListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (scrollable) {
      return super.dispatchTouchEvent(event);
    }
    // Actions other than down and move go straight through to the superclass.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchY = event.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        // Example: lastTouchY 300 and a move to 320 give offsetY 20, finger moving down the
        // screen; mode -99 consumes it.
        float offsetY = event.getY() - lastTouchY;
        //屏蔽上划翻页
        if (this.slideMode == -99 && offsetY > 0.0F) {
          // Returning true consumes the move, so the superclass never sees it and the page does
          // not follow.
          return true;
        }
        //屏蔽下滑翻页
        if (this.slideMode == -97 && offsetY < 0.0F) {
          return true;
        }
        // Only moves that were let through update the base, so a blocked drag keeps measuring from
        // the last allowed point.
        lastTouchY = event.getY();
    }
    // Mode -98, or any value other than -99 and -97, blocks nothing.
    return super.dispatchTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    try{
      return super.onTouchEvent(event);
    }catch(IllegalArgumentException ex){
      ex.printStackTrace();
    }
    return false;
  }

  @Override
  public boolean onInterceptHoverEvent(MotionEvent event) {
    try {
      boolean intercept = super.onInterceptTouchEvent(event);
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        event.getY();
      } else if (Math.abs(event.getY() - 0.0) > 4) {
        return true;
      } else {
        event.getY();
      }
      return intercept;
    }catch(IllegalArgumentException ex){
      ex.printStackTrace();
    }
    return false;
  }

  /**
   *  设置滑动模式
   * @param mode -99 滑上 -97 滑下 -98 不限制
   */
  public void setSlide(int mode) {
    this.slideMode = mode;
  }

  public void setScrollble(boolean scrollble) {
    this.scrollable = scrollble;
  }

  ViewPager.OnPageChangeListener internalListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
      // An offset of 0 means resting on a page and is skipped so it does not reset the direction
      // flags before the idle state arrives.
      if (positionOffset == 0) {
        return;
      }
      // A falling offset marks backward movement and a rising one marks forward; equal offsets
      // clear both.
      if (lastOffset > positionOffset) {
        movingForward = false;
        movingBackward = true;
      } else if (lastOffset < positionOffset) {
        movingForward = true;
        movingBackward = false;
      } else if (lastOffset == positionOffset) {
        movingBackward = movingForward = false;
      }
      lastOffset = positionOffset;

      hasScrolled = true;

      if (listener != null) {
        listener.onPageScrolled3(position, positionOffset, positionOffsetPixels);
      }
    }

    @Override
    public void onPageSelected(final int position) {
      if (listener != null) {
        listener.onPageSelected3(position);
      }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
      // With no listener, hasScrolled is left set until a later state change with a listener
      // clears it.
      if (listener == null) {
        return;
      }
      listener.onScrollStateChanged(state);
      if (!hasScrolled) {
        return;
      }
      // At idle, movingBackward reports 1 and movingForward reports 2; if neither is set, nothing
      // is reported.
      if (state == ViewPager.SCROLL_STATE_IDLE) {
        if (movingBackward) {
          listener.onDirectionSettled(1);
        } else if (movingForward) {
          listener.onDirectionSettled(2);
        }
      }
      // Reset on each state change after scrolling, so each run of scroll callbacks yields at most
      // one settled direction.
      hasScrolled = false;
    }
  };

  public interface PageListener {
    void onPageSelected3(int position);

    void onPageScrolled3(
            int position,
            float positionOffset,
            int positionOffsetPixels);
    void onScrollStateChanged(int state);
    void onDirectionSettled(int flag);
  }
}
