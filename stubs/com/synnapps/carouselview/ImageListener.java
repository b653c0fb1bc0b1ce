/*
 * Stand-in for the carousel library (not served by a registry): fills the ImageView of the page
 * at a position.
 */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
