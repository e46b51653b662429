package com.cyteria.app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout that reports keyboard show/hide by comparing its height with the proposed measure height. It can be used
 * to move things up/down depending on keyboard state
 */
public class KeyBoardListenerRelativeLayout extends RelativeLayout {
    private OnKeyboardListener mOnKeyboardListener;
    /**
     * -1 means the full height is not captured yet. The first positive measured height is stored
     * and kept as the baseline.
     */
    private int mActualHeight = -1;

    public KeyBoardListenerRelativeLayout(Context context) {
        super(context);
    }

    public KeyBoardListenerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardListenerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Interface to listen to keyboard state changes
     */
    public interface OnKeyboardListener {

        void onShowKeyboard();

        void onHideKeyboard();
    }

    public void setKeyboardListener(OnKeyboardListener listener) {
        mOnKeyboardListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
        // getHeight() is 0 before the first layout, so this keeps retrying until the view has been
        // laid out. After that the baseline never changes.
        if (mActualHeight <= 0) {
            mActualHeight = getHeight();
        }
        // A proposed height below the baseline is read as the keyboard being shown. One of the
        // callbacks fires on every measure pass, so listeners get repeated calls.
        if (mActualHeight > proposedheight) {
            if (mOnKeyboardListener != null) {
                mOnKeyboardListener.onShowKeyboard();
            }
        } else {
            if (mOnKeyboardListener != null) {
                mOnKeyboardListener.onHideKeyboard();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
