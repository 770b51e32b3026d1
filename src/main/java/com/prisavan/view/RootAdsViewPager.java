/*
 * Inspects every gesture in dispatchTouchEvent before ViewPager does. A down, or an up or cancel,
 * flips the touch listener, and an up that is still within the touch slop of its down point counts
 * as a tap on the current page.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/** The ads' pager: it reports touches and taps (with the pager position), and can be kept from swiping. */
public class RootAdsViewPager extends ViewPager {
    private boolean noScroll;
    private float downX, downY;
    private OnAdItemClickListener itemClickListener;
    private OnAdTouchListener touchListener;

    public interface OnAdItemClickListener {
        void onItemClick(int position);
    }

    public interface OnAdTouchListener {
        void onTouch(boolean isTouched);
    }

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setOnRootAdsPagerItemClickListener(OnAdItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(OnAdTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (touchListener != null) touchListener.onTouch(true);
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) touchListener.onTouch(false);
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Both axes must stay under the slop. With a slop of 16, a down at (100, 40) and
                // an up at (110, 50) is a tap, but an up at (120, 40) is not.
                if (itemClickListener != null && Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                    itemClickListener.onItemClick(getCurrentItem());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) touchListener.onTouch(false);
                break;
        }
        // With noScroll set, the event is claimed without reaching ViewPager, so neither swipes
        // nor the pages' own clicks happen, while the listeners above still fire.
        return noScroll || super.dispatchTouchEvent(ev);
    }
}
