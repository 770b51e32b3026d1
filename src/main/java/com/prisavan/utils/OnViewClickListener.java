/*
 * Subclasses supply onViewClick and can be used anywhere a View.OnClickListener is wanted.
 */
package com.prisavan.utils;

import android.view.View;

/** A click listener that hands the click to onViewClick. */
public abstract class OnViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
