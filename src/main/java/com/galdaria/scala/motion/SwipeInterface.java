/*
 * Receiver of the four swipe directions; m is the signed vertical drag in pixels.
 */
package com.galdaria.scala.motion;

import android.view.View;

public interface SwipeInterface {
    public void right2left(View v);
    public void left2right(View v);
    public void bottom2top(View v, int m);
    public void top2bottom(View v, int m);
}
