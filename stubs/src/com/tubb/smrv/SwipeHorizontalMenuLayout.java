/*
 * Stand-in for the swipe-menu row (com.tubb.smrv.SwipeHorizontalMenuLayout), which no registry here serves:
 * its first child is the row's content, its second the menu lying under the content's right end; a
 * horizontal swipe to the left slides the content away to uncover the menu.
 */
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeHorizontalMenuLayout extends FrameLayout {
    private final int touchSlop;
    private float downX, startTranslation;
    private boolean dragging;

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View content, menu;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        // Only a right-hand menu exists here, taken as the second child, while the library's
        // layout can hold a menu on either side.
        menu = getChildAt(1);
        content.bringToFront();
    }

    private View content() {
        return content;
    }

    private int menuWidth() {
        return menu.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = content().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = Math.abs(event.getX() - downX) > touchSlop;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = startTranslation + event.getX() - downX;
            content().setTranslationX(Math.max(-menuWidth(), Math.min(0, x)));
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean open = -content().getTranslationX() > menuWidth() / 2f;
            content().animate().translationX(open ? -menuWidth() : 0).setDuration(150);
        }
        return true;
    }

    public void smoothCloseMenu() {
        content().animate().translationX(0).setDuration(150);
    }
}
