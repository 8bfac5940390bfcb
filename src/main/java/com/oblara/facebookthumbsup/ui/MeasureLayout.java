/*
 * RelativeLayout that can hold a KeyboardListener and is measured exactly as its parent class
 * would be.
 */
package com.oblara.facebookthumbsup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MeasureLayout extends RelativeLayout {

    /**
     * Declares no methods, so a listener is only stored.
     */
    public interface KeyboardListener {
    }

    public void setKeyboardListener(KeyboardListener l) {
        keyboardListener = l;
    }


    public MeasureLayout(Context context) {
        super(context);
    }

    public MeasureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private KeyboardListener keyboardListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getSize gives the height offered by the parent; getHeight is the height from the last
        // layout pass, 0 before the first.
        int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
        int actualHeight = getHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
