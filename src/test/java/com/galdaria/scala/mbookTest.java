/*
 * Drives the mbook activity under Robolectric through its reading flow: copying the book on first
 * start, the chapter list, opening and turning chapters, the back key saving the place, resuming
 * it, rotation, the About dialog, banner timing, the end-of-chapter interstitial and swipes. A
 * shadow web view supplies a picture listener to fire and a content height to set, because
 * Robolectric's web view has neither. AsyncTasks run inline, and the helpers idle the main looper
 * after input, so posted work is done before each assertion.
 */
package com.galdaria.scala;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The shadow replaces WebView for every test in the class, including the web view that rotation
 * recreates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = mbookTest.ShadowPageWebView.class)
public class mbookTest {

    /**
     * Robolectric's web view draws nothing and has no content: this one keeps the picture listener
     * and gives a content height at scale 1.
     */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        /**
         * Set by mbook through setPictureListener, so a test can call onNewPicture by hand as if
         * the page had finished drawing.
         */
        WebView.PictureListener pictureListener;
        /**
         * Stays 0 until a test sets it; getContentHeight returns it unchanged.
         */
        int contentHeight;

        @Implementation
        protected void setPictureListener(WebView.PictureListener listener) {
            pictureListener = listener;
        }

        @Implementation
        protected int getContentHeight() {
            return contentHeight;
        }

        @Implementation
        protected float getScale() {
            // With a scale of 1, the content height is in the same pixels as the scroll offsets
            // that the tests use.
            return 1;
        }
    }

    /**
     * Prefix of every chapter URL that the web view loads.
     */
    static final String ASSET = "file:///android_asset/";
    /**
     * Kept so that tests can drive lifecycle steps (pause, stop, start, configurationChange) on
     * the same activity.
     */
    ActivityController<mbook> controller;
    mbook book;

    @Before
    public void runTasksInline() {
        // Runs each AsyncTask on the calling thread. It is set before any test starts the
        // activity, so background loading ends inside the call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    void start() {
        // setup takes the activity through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(mbook.class).setup();
        book = controller.get();
    }

    /**
     * commit writes synchronously, so the saved page and line are in place before start() creates
     * the activity.
     */
    void save(int page, int line) {
        RuntimeEnvironment.getApplication().getSharedPreferences(mbook.PREFS_NAME, 0).edit()
            .putInt("page", page).putInt("line", line).commit();
    }

    String text(int id) {
        return ((TextView) book.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return book.findViewById(id).getVisibility();
    }

    String url() {
        // Reads whichever web view book.web holds now; rotation replaces it.
        return shadowOf(book.web).getLastLoadedUrl();
    }

    void open(int row) {
        ListView list = book.findViewById(R.id.chap_list);
        // The row index is passed as both position and id, going through the list's item-click
        // listener as a tap would; idling runs the posted chapter load.
        list.performItemClick(list, row, row);
        shadowOf(getMainLooper()).idle();
    }

    void click(int id) {
        book.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    void back() {
        // Only a down event is sent, and no idle follows.
        book.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    void swipe(float downX, float downY, float upX, float upY) {
        // The down and up events carry no moves between them, so the gesture is judged only by
        // these two points.
        book.web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, downY, 0));
        book.web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, upY, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startCopiesTheBookAndListsItsChapters() {
        start();
        // The first start copies the book's files into the app's databases directory.
        assertTrue(new File("/data/data/com.galdaria.scala/databases/toc.html").isFile());
        assertTrue(new File("/data/data/com.galdaria.scala/databases/info.html").isFile());
        assertEquals("The Lantern Road", text(R.id.mtitle));
        assertEquals("Mira Calloway", text(R.id.mauthor));
        ListView list = book.findViewById(R.id.chap_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Chapter 3: The Hill", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
    }

    @Test
    public void aBookWithoutATitleStillListsItsChapters() throws Exception {
        // A toc with a heading and one link but no title is written where start() copies the book;
        // the single-row list shows that start() reads this file.
        File toc = new File("/data/data/com.galdaria.scala/databases/toc.html");
        toc.getParentFile().mkdirs();
        Files.write(toc.toPath(), "<h1>Contents</h1><a href=\"chap1.html\">One</a>".getBytes());
        try {
            start();
            assertEquals(1, ((ListView) book.findViewById(R.id.chap_list)).getAdapter().getCount());
        } finally {
            // Runs even when an assertion fails, so the written toc is always removed.
            toc.delete();
        }
    }

    @Test
    public void tappingARowOpensThatChapter() {
        start();
        ListView list = book.findViewById(R.id.chap_list);
        list.performItemClick(list, 1, 1);
        // The dialog is still showing after the click, before the looper idles, so the chapter
        // loads through posted work; row 1 opens chap2 because rows are zero-based.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals("Please wait for a moment", shadowOf(wait).getTitle().toString());
        assertEquals("Loading ...", shadowOf(wait).getMessage().toString());
        shadowOf(getMainLooper()).idle();
        assertFalse(wait.isShowing());
        assertEquals(View.INVISIBLE, visibility(R.id.chap_list));
        assertEquals(View.VISIBLE, visibility(R.id.web));
        assertEquals(ASSET + "chap2.html", url());
        // While a chapter is open, the author view shows the chapter's title.
        assertEquals("Chapter 2: The River", text(R.id.mauthor));
        assertEquals(View.VISIBLE, visibility(R.id.previous1));
        assertEquals(View.VISIBLE, visibility(R.id.forward1));
    }

    @Test
    public void arrowsTurnChaptersUpToEitherEnd() {
        start();
        open(0);
        // At the first chapter the back arrow stays put and shows the "First" toast.
        click(R.id.previous1);
        assertEquals("First", ShadowToast.getTextOfLatestToast());
        InterstitialAd ad = book.mInterstitialAd;
        click(R.id.forward1);
        assertEquals(ASSET + "chap2.html", url());
        // Moving to the second chapter leaves the interstitial untouched.
        assertSame(ad, book.mInterstitialAd);
        click(R.id.forward1);
        assertEquals(ASSET + "chap3.html", url());
        assertEquals("Chapter 3: The Hill", text(R.id.mauthor));
        // The last chapter offered the ad, which closed at once and was renewed.
        assertNotSame(ad, book.mInterstitialAd);
        // At the last chapter the forward arrow shows the end toast and the back arrow still
        // works.
        click(R.id.forward1);
        assertEquals("End - Have a good time", ShadowToast.getTextOfLatestToast());
        click(R.id.previous1);
        assertEquals(ASSET + "chap2.html", url());
    }

    @Test
    public void backReturnsToTheListThenSavesWhereYouStoppedAndFinishes() {
        start();
        open(1);
        // Scroll offset 40 is what the first back press records as lastline.
        book.web.scrollTo(0, 40);
        back();
        assertEquals(View.VISIBLE, visibility(R.id.chap_list));
        assertEquals(View.INVISIBLE, visibility(R.id.web));
        assertEquals("Mira Calloway", text(R.id.mauthor));
        assertEquals(40, book.lastline);
        back();
        SharedPreferences prefs = book.getSharedPreferences(mbook.PREFS_NAME, 0);
        assertEquals(1, prefs.getInt("page", -1));
        assertEquals(40, prefs.getInt("line", 0));
        assertTrue(book.isFinishing());
    }

    @Test
    public void aNewStartResumesTheSavedChapterAtItsLine() {
        save(1, 40);
        start();
        assertEquals(View.INVISIBLE, visibility(R.id.chap_list));
        assertEquals(ASSET + "chap2.html", url());
        ShadowPageWebView web = Shadow.extract(book.web);
        // Firing the picture listener stands for the page having drawn; the scroll is then checked
        // at the saved line.
        web.pictureListener.onNewPicture(book.web, null);
        assertEquals(40, book.web.getScrollY());
    }

    @Test
    public void aSavedPageTheBookNoLongerHoldsOpensTheList() {
        // Page 3 is past the last chapter index, 2, so no chapter opens and the list stays.
        save(3, 40);
        start();
        assertEquals(View.VISIBLE, visibility(R.id.chap_list));
        assertEquals(View.INVISIBLE, visibility(R.id.web));
    }

    @Test
    public void rotatingKeepsTheActivityAndShowsTheSameChapter() {
        start();
        open(2);
        View before = book.web;
        Configuration turned = new Configuration(book.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Width and height in dp are swapped to match the landscape orientation.
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = book.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(turned);
        // The same activity object survives the change, while the web view is new and reloads the
        // open chapter.
        assertSame(book, controller.get());
        assertNotSame(before, book.web);
        assertEquals(ASSET + "chap3.html", url());
        assertEquals("Chapter 3: The Hill", text(R.id.mauthor));
    }

    @Test
    public void aboutShowsTheFirstTwoParagraphsOfInfo() {
        start();
        // Selects the menu item the way a tap in the options panel would.
        book.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.about, 0);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About", shadowOf(about).getTitle().toString());
        // The dialog text is the info file's first two paragraphs joined by a newline.
        assertEquals("The Lantern Road, a short tale in three chapters.\nWritten by Mira Calloway.",
            ((TextView) about.findViewById(R.id.textx)).getText().toString());
        assertEquals("OK", about.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aClosedBannerShowsAgainAfterItsTimeoutWhileStarted() {
        start();
        // The banner_timeout resource holds milliseconds.
        Duration timeout = Duration.ofMillis(Long.parseLong(book.getString(R.string.banner_timeout)));
        ShadowLooper looper = shadowOf(getMainLooper());
        click(R.id.btn_close_ad);
        assertEquals(View.GONE, visibility(R.id.view_banner));
        // While stopped, a full timeout passes and the banner stays gone, so the wait does not run
        // in that state.
        controller.pause().stop();
        looper.idleFor(timeout);
        assertEquals(View.GONE, visibility(R.id.view_banner));
        controller.start();
        // After start, one millisecond short of the timeout the banner is still gone and the full
        // timeout shows it, so the wait counts from start, not from the close.
        looper.idleFor(timeout.minusMillis(1));
        assertEquals(View.GONE, visibility(R.id.view_banner));
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, visibility(R.id.view_banner));
    }

    @Test
    public void scrollingToTheEndShowsTheInterstitialOnceAChapter() {
        start();
        open(0);
        ShadowPageWebView page = Shadow.extract(book.web);
        // The content is 100 px taller than the view: a scroll of 99 leaves 1 px unseen, and 100
        // reaches the end and replaces the ad with a new loaded one.
        page.contentHeight = book.web.getHeight() + 100;
        InterstitialAd ad = book.mInterstitialAd;
        book.web.scrollTo(0, 99);
        assertSame(ad, book.mInterstitialAd);
        book.web.scrollTo(0, 100);
        InterstitialAd fresh = book.mInterstitialAd;
        assertNotSame(ad, fresh);
        assertTrue(fresh.isLoaded());
        // Leaving the end and reaching it again in the same chapter shows no second ad.
        book.web.scrollTo(0, 0);
        book.web.scrollTo(0, 100);
        assertSame(fresh, book.mInterstitialAd);
        // Reaching the end after turning to the next chapter shows a new ad.
        click(R.id.forward1);
        book.web.scrollTo(0, 0);
        book.web.scrollTo(0, 100);
        assertNotSame(fresh, book.mInterstitialAd);
    }

    @Test
    public void swipesOnAChapterTurnAndScrollIt() {
        start();
        open(1);
        // A right-to-left swipe opens the next chapter and a left-to-right one goes back.
        swipe(300, 200, 100, 200);
        assertEquals(ASSET + "chap3.html", url());
        swipe(100, 200, 300, 200);
        assertEquals(ASSET + "chap2.html", url());
        // An upward move of 200 scrolls down 200; a downward move of 150 then scrolls up to 200 -
        // 150 = 50.
        swipe(200, 400, 200, 200);
        assertEquals(200, book.web.getScrollY());
        swipe(200, 200, 200, 350);
        assertEquals(50, book.web.getScrollY());
    }
}
