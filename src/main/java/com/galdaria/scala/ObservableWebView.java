/*
 * A WebView subclass that reports where the bottom edge of its visible area sits on each scroll,
 * and that computes the rendered page height in view pixels so a caller can compare the two. A
 * single optional listener gets the scroll reports. Every constructor runs customInit, which
 * installs a WebViewClient that logs scale changes.
 */
package com.galdaria.scala;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Custom WebView that informs others about scroll changes.
 * Call "setScrollChangedListener" to set the listener.
 */
public class ObservableWebView extends WebView {

    // Private members
    private OnScrollChangedListener mScrollChangedListener;
    /**
     * Holds the last value computed by getWebContentHeight and is written nowhere else.
     */
    private int mContentHeight;

    public interface OnScrollChangedListener {
        /**
         * bottom is the view height plus the vertical scroll offset, in view pixels.
         */
        void scrollChanged(int bottom);
    }

    // Constructors
    public ObservableWebView(Context context) {
        super(context);

        customInit();
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        customInit();
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        customInit();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        customInit();
    }

    /**
     * Replaces any WebViewClient set earlier, and a client set after construction replaces this
     * one and its scale logging.
     */
    public void customInit() {
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                Log.e("ObservableWebView", "newScale: " + newScale);
            }
        });
    }

    // Getters and setters
    public OnScrollChangedListener getScrollChangedListener() {
        return mScrollChangedListener;
    }

    public void setScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        mScrollChangedListener = onScrollChangedListener;
    }

    // Reports the bottom edge of the visible area to the listener
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangedListener != null) {
            // Example: a view 800 pixels high scrolled to t = 1200 reports 2000. With no listener
            // set, the scroll is not reported.
            mScrollChangedListener.scrollChanged(getHeight() + t);
        }
    }

    /**
     * getContentHeight is unscaled, so it is multiplied by the zoom scale and floored to match the
     * bottom values sent to the listener. Example: 1500 at scale 1.5 gives 2250.
     */
    public int getWebContentHeight() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mContentHeight = (int) Math.floor(getContentHeight() * getScale());
        } else {
            mContentHeight = (int) Math.floor(getContentHeight() * getScale());
        }
        return mContentHeight;
    }
}
