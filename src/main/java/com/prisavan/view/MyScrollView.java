/*
 * Behaves exactly as ScrollView and only supplies the two-argument constructor that layout
 * inflation uses.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view of the home tabs, which the bottom bar scrolls to the top. */
public class MyScrollView extends ScrollView {
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
