package com.xujiaji.happybubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the HappyBubble library's BubbleLayout, which no registry here serves: a plain
 * layout that holds the bubble's views (it draws no bubble outline) and tells its listener when a
 * touch ends on it outside its child views.
 */
public class BubbleLayout extends FrameLayout {

    public interface OnClickEdgeListener {
        void edge();
    }

    private OnClickEdgeListener onClickEdgeListener;

    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickEdgeListener(OnClickEdgeListener onClickEdgeListener) {
        this.onClickEdgeListener = onClickEdgeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onClickEdgeListener != null) {
            onClickEdgeListener.edge();
        }
        return true;
    }
}
