/*
 * Stand-in for the carousel library (not served by a registry): told the position of the page
 * that is tapped.
 */
package com.synnapps.carouselview;

public interface ImageClickListener {
    void onClick(int position);
}
