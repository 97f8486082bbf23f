/*
 * Checks how ActivitySwipeDetector turns a down and up pair into one swipe callback or a click.
 * Each callback is recorded in calls by name, with the distance for vertical swipes, and move()
 * returns what one gesture records.
 */
package com.galdaria.scala.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitySwipeDetectorTest {

    final List<String> calls = new ArrayList<String>();
    /**
     * Vertical callbacks record their distance argument, so the tests can check its sign.
     */
    final ActivitySwipeDetector detector = new ActivitySwipeDetector(new SwipeInterface() {
        public void right2left(View v) {
            calls.add("right2left");
        }

        public void left2right(View v) {
            calls.add("left2right");
        }

        public void bottom2top(View v, int m) {
            calls.add("bottom2top " + m);
        }

        public void top2bottom(View v, int m) {
            calls.add("top2bottom " + m);
        }
    });

    /** The calls that a finger moved by dx, dy gives. */
    String move(float dx, float dy) {
        View view = new View(RuntimeEnvironment.getApplication());
        // A gesture that is not a swipe shows up as "click" through this listener.
        view.setOnClickListener(v -> calls.add("click"));
        calls.clear();
        // The down event must be accepted, or the detector would not get the up event.
        assertTrue(detector.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0)));
        // The up point is the down point (300, 300) moved by dx, dy.
        detector.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
        return String.join(", ", calls);
    }

    @Test
    public void aMoveOfMoreThan100IsASwipeTestedHorizontallyFirst() {
        assertEquals("right2left", move(-101, 0));
        assertEquals("left2right", move(150, 0));
        // The vertical distance is start y minus end y: (0, -101) ends at 199, giving 300 - 199 =
        // 101, and (0, 150) gives -150.
        assertEquals("bottom2top 101", move(0, -101));
        assertEquals("top2bottom -150", move(0, 150));
        // Horizontal is tested first: (-150, 200) is right2left even though the vertical move is
        // larger, while in (100, 150) a horizontal move of exactly 100 is no swipe, so the
        // vertical one wins.
        assertEquals("right2left", move(-150, 200));
        assertEquals("top2bottom -150", move(100, 150));
    }

    @Test
    public void aMoveOfAtMost100IsAClick() {
        // Moves of exactly 100 on both axes are no swipe, so the limit is strictly more than 100.
        assertEquals("click", move(100, -100));
    }
}
