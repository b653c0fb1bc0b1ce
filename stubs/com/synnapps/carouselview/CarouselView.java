/*
 * Stand-in for the carousel library (not served by a registry): a small working carousel on
 * ViewPager. setPageCount makes that many pages, each an ImageView that the ImageListener fills;
 * a tap on a page calls the ImageClickListener with its position.
 */
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CarouselView extends ViewPager {
    private ImageListener imageListener;
    private ImageClickListener imageClickListener;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setPageCount(final int pageCount) {
        setOffscreenPageLimit(Math.max(1, pageCount));
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView page = new ImageView(getContext());
                imageListener.setImageForPosition(position, page);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageClickListener != null) {
                            imageClickListener.onClick(position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
    }
}
