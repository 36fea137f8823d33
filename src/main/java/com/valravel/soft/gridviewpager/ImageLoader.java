package com.valravel.soft.gridviewpager;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a Model's icon into a grid item's image view.
 */
public interface ImageLoader<T> {
    void load(Context context, T icon, ImageView imageView);
}
