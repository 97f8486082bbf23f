/*
 * Turns one touch press and release on a view into a swipe callback on the SwipeInterface given to
 * the constructor, or into a click if the finger barely moved. ACTION_DOWN stores the start
 * position in fields and ACTION_UP measures from it, so the two must arrive in that order.
 */
package com.galdaria.scala.motion;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ActivitySwipeDetector implements View.OnTouchListener{
 
    static final String logTag = "ActivitySwipeDetector";
    private SwipeInterface activity;
    static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;
 
    public ActivitySwipeDetector(SwipeInterface activity){
        this.activity = activity;
    }  
    
    public void onRightToLeftSwipe(View v){
        Log.i(logTag, "RightToLeftSwipe!");
        activity.right2left(v);
    }
 
    public void onLeftToRightSwipe(View v){
        Log.i(logTag, "LeftToRightSwipe!");
        activity.left2right(v);
    }
 
    public void onTopToBottomSwipe(View v, int m){
        Log.i(logTag, "onTopToBottomSwipe!");
        activity.top2bottom(v, m);
    }
 
    public void onBottomToTopSwipe(View v, int m){
        Log.i(logTag, "onBottomToTopSwipe!");
        activity.bottom2top(v, m);
    }
 
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true keeps the view sending this gesture's later events, including
                // ACTION_UP.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();
 
                // Start minus end, so a negative value means the finger moved right or down.
                float deltaX = downX - upX;
                float deltaY = downY - upY;
 
                // swipe horizontal?
                if(Math.abs(deltaX) > MIN_DISTANCE){
                	// left or right
	                if(deltaX < 0) { this.onLeftToRightSwipe(v); return true; }
	                // Horizontal is tested first and returns: down (300,200), up (150,260) gives
	                // deltaX 150, fires right2left and skips the vertical test.
	                if(deltaX > 0) { this.onRightToLeftSwipe(v); return true; }
                } else {
				        Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                }
                // swipe vertical?
                if(Math.abs(deltaY) > MIN_DISTANCE){
	                // top or down
	                if(deltaY < 0) { this.onTopToBottomSwipe(v, (int)deltaY); return true; }
	                // m is the signed delta, so top2bottom gets a value below -100 and bottom2top
	                // one above 100.
	                if(deltaY > 0) { this.onBottomToTopSwipe(v, (int)deltaY); return true; }
                } else {
				        Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long, need at least " + MIN_DISTANCE);
                		// Reached only when neither axis moved more than 100 pixels.
                		v.performClick();
                }
 
                break;
            }
        }
        return false;
    }


}
