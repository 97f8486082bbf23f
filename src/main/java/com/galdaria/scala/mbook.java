/*
 * Shows a book built from HTML files, with the chapter list and the chapter reader in one layout
 * and the page field choosing between them. onCreate copies toc.html and info.html from the app
 * assets into the app's databases directory and parses the table of contents into chapters. It
 * then restores the saved chapter and scroll line from preferences, and configUI shows either the
 * list or that chapter. Taps on the list, the arrows and swipes all change page and run
 * LoadingData, which parses in the background and then calls configUI on the main thread. Back
 * leaves a chapter for the list, or saves state and closes from the list. Banner and interstitial
 * ads run alongside the reader.
 */
package com.galdaria.scala;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.galdaria.scala.motion.ActivitySwipeDetector;
import com.galdaria.scala.motion.SwipeInterface;
import com.galdaria.scala.tool.HtmlHelper;
import com.galdaria.scala.tool.mPage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class mbook extends Activity implements SwipeInterface {

    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Filled by getContents and replaced on each chapter load.
     */
    ArrayList<String> contents;
    ArrayList<String> chapterTitles;
    ArrayList<String> information;
    /**
     * Table-of-contents entries from index 2 onward. chapterTitles holds their titles at the same
     * indexes.
     */
    ArrayList<mPage> chapters;
    data_adapter mAdapter;

    ObservableWebView web;
    ListView list;
    ListView list1;
    Scroller mScroll;
    Context mContext;
    TextView title, name;
    ImageView back;
    ImageView next;
    LinearLayout swipe_layout;
    /**
     * Number of list rows currently on screen, kept up to date by the list's onScroll.
     * scrollListView uses it to centre a row.
     */
    int visibleRows;
    long lastTouch;
    /**
     * -1 means the chapter list; 0 to maxpage - 1 index chapters and chapterTitles.
     */
    int page = -1;
    /**
     * The chapter that lastline belongs to. onNewPicture compares it with page to choose between
     * scrolling to the top and restoring lastline.
     */
    int temppage = -1;
    /**
     * Vertical scroll offset recorded when back leaves a chapter. It is restored when that chapter
     * reopens and is saved to preferences.
     */
    int lastline = 0;
    /**
     * Chapter count. It stays 0 if the table of contents fails to parse, so no saved chapter is
     * reopened.
     */
    int maxpage = 0;

    /**
     * Set by configUI so that only the first picture drawn after a load scrolls the web view.
     */
    boolean firstTime = false;
    String mName = "";
    String mTitle = "";
    String mfirst = "First";
    String mlast = "End - Have a good time";

    ImageView open;
    private Context context;
    private ProgressDialog pd;
    AdView adView;
    InterstitialAd mInterstitialAd;
    RelativeLayout mBannerView;
    Button mCloseAdBtn;
    long mTimeoutBanner;
    /**
     * Limits the interstitial to one showing per configured chapter. configUI resets it.
     */
    boolean mShownInterstitial = false;

    Handler mHandler = new Handler();
    /**
     * The last chapter opened. It keeps its value while page is -1 on the list, so the list can
     * scroll to it and saveState can store it.
     */
    int openedPage = -1;

    @SuppressWarnings("deprecation")
    private void setUI() {
        name = findViewById(R.id.mauthor);
        title = findViewById(R.id.mtitle);
        web = findViewById(R.id.web);
        web.setOnTouchListener(new ActivitySwipeDetector(this));
        back = findViewById(R.id.previous1);
        next = findViewById(R.id.forward1);
        mBannerView = findViewById(R.id.view_banner);
        mCloseAdBtn = findViewById(R.id.btn_close_ad);

        list = findViewById(R.id.chap_list);
        list.setOnItemClickListener(onChapterClick);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleRows = visibleItemCount;

            }
        });
        title.setText(mTitle);
        name.setText(mName);
        back.setOnClickListener(onPreviousClick);
        next.setOnClickListener(onNextClick);
        mCloseAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBannerView.setVisibility(View.GONE);
                // Closing the banner schedules it to reappear after mTimeoutBanner milliseconds.
                mHandler.postDelayed(mTimeoutBannerRunnable, mTimeoutBanner);
            }
        });
    }


    @SuppressWarnings("deprecation")
    private void configUI() {
        firstTime = true;
        title.setText(mTitle);

        if (page == -1) {
            back.setVisibility(View.INVISIBLE);
            next.setVisibility(View.INVISIBLE);
            list.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            web.setVisibility(View.INVISIBLE);
            name.setText(mName);
            // A new adapter is built each time the list is shown.
            mAdapter = new data_adapter(mContext, chapters);
            list.setAdapter(mAdapter);
        } else {
            back.setVisibility(View.VISIBLE);
            back.setAlpha(136);
            next.setVisibility(View.VISIBLE);
            next.setAlpha(136);
            list.setVisibility(View.INVISIBLE);
            // chapterTitles runs parallel to chapters, so the same index gives this chapter's title.
            name.setText(chapterTitles.get(page));
            web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            web.setVisibility(web.VISIBLE);
            // The chapter is loaded from the app assets, using the path given in the table of
            // contents.
            web.loadUrl("file:///android_asset/" + chapters.get(page).get_url());
            web.setWebChromeClient(new WebChromeClient());
            web.setPictureListener(new WebView.PictureListener() {

                @Override
                public void onNewPicture(WebView view, Picture picture) {
                    // Example: back leaves chapter 3 at y = 900, so reopening chapter 3 scrolls to
                    // 900. Opening chapter 4 instead scrolls to the top and sets temppage to 4.
                    if (firstTime == true) {
                        if (temppage != page) {
                            web.scrollTo(0, 0);
                            temppage = page;
                            Log.i("temp", String.valueOf(temppage));
                        } else {
                            web.scrollTo(0, lastline);
                        }
                    }
                    firstTime = false;

                }
            });

            web.setScrollChangedListener(new ObservableWebView.OnScrollChangedListener() {
                @Override
                public void scrollChanged(int bottom) {
                    float heightContent = web.getWebContentHeight();
                    Log.e("mbook", "bottom: " + bottom + " ---- height: " + heightContent);
                    // Shows the interstitial when the visible bottom equals the scaled content
                    // height. For example, with content 2250 high and a view 800 high, this
                    // happens at scroll offset 1450.
                    if (Math.abs(heightContent - bottom) <= 0) {
                        showInterstitialAd();
                    }
                }
            });

            // Each chapter shown may trigger one interstitial.
            mShownInterstitial = false;
        }

    }

    /**
     * Posting delays the selection until the list has laid out. Example: row 10 with 6 visible
     * rows selects row 7, which puts row 10 near the middle.
     */
    public void scrollListView(final int row) {
        list.post(new Runnable() {

            @Override
            public void run() {
                list.setSelection(row - visibleRows / 2);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainform);
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The resource must hold a whole number of milliseconds, or parseLong throws.
        mTimeoutBanner = Long.parseLong(getString(R.string.banner_timeout));
        mContext = this;
        setUpData();
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        page = settings.getInt("page", -1);
        openedPage = page;
        lastline = settings.getInt("line", 0);
        setUI();
        getFirst();
        Log.i("PAGE1", String.valueOf(page));
        Log.i("TEMPPAGE1", String.valueOf(lastline));
        // Example: a saved page 12 with only 10 chapters falls back to the list.
        if (page >= 0 && page < maxpage) {
            temppage = page;
            getContents(chapters.get(page).get_url());

        } else {
            page = -1;
        }
        configUI();
        initInterstitialAd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.mainform);
        mContext = this;

        setUI();
        configUI();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.about:
                Loadinfo();
                break;
        }
        return true;
    }

    /**
     * Rebuilds chapters and chapterTitles from the copied toc.html on each call.
     */
    ArrayList<mPage> getFirst() {
        chapters = new ArrayList<mPage>();
        chapterTitles = new ArrayList<String>();
        try {
            HtmlHelper hh = new HtmlHelper(new URL("file:///data/data/" + getPackageName()
                + "/databases/" + "toc.html"));
            ArrayList<mPage> temp = hh.getPages();
            // The first entry's title holds "title;author", for example "Book;Someone" gives
            // mTitle "Book" and mName "Someone"; a title without ";" leaves mName empty. Chapters
            // start at entry 2. A failure leaves maxpage unchanged.
            String[] infos = temp.get(0).get_title().split(";");
            mName = infos.length > 1 ? infos[1] : "";
            mTitle = infos[0];
            for (int j = 2; j < temp.size(); j++) {
                chapters.add(temp.get(j));
                chapterTitles.add(temp.get(j).get_title());
            }

            maxpage = chapters.size();
        } catch (Exception e) {
        }
        return chapters;
    }

    /**
     * If parsing throws, contents stays the empty list created here.
     */
    ArrayList<String> getContents(String _url) {
        contents = new ArrayList<String>();
        try {
            HtmlHelper hh = new HtmlHelper(new URL("file:///data/data/" + getPackageName()
                + "/databases/" + _url));
            contents = hh.getContent();
        } catch (Exception e) {
        }
        return contents;
    }

    /**
     * Loadinfo reads entries 0 and 1, so info.html has to yield at least two.
     */
    ArrayList<String> getInformation() {
        information = new ArrayList<String>();
        try {
            HtmlHelper hh = new HtmlHelper(new URL("file:///data/data/" + getPackageName()
                + "/databases/" + "info.html"));
            information = hh.getInfo();
        } catch (Exception e) {
        }
        return information;
    }

    //set on click list //
    AdapterView.OnItemClickListener onChapterClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // page is set now, and configUI shows it once LoadingData finishes.
            page = position;
            openedPage = position;
            new LoadingData().execute(chapters.get(page).get_url());
            // pd is assigned before onPostExecute can dismiss it, because that runs on the main
            // thread, which is still inside this handler.
            pd = ProgressDialog.show(mContext, "Please wait for a moment",
                "Loading ...", true, false);
        }
    };

    View.OnClickListener onPreviousClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only in chapter mode. On the first chapter it shows the mfirst toast instead of
            // moving.
            if (page >= 0) {
                if (page > 0) {
                    page--;
                    openedPage = page;
                    new LoadingData().execute(chapters.get(page).get_url());
                    pd = ProgressDialog.show(mContext, "Please wait for a moment",
                        "Loading ...", true, false);
                } else {
                    Toast.makeText(mContext, mfirst, Toast.LENGTH_LONG).show();
                }

            }

        }
    };

    View.OnClickListener onNextClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Example with maxpage 10: page 8 moves to 9, the last chapter, and offers the
            // interstitial. Page 9 shows the mlast toast.
            if (page <= maxpage - 1) {
                if (page < maxpage - 1) {
                    page++;
                    openedPage = page;
                    new LoadingData().execute(chapters.get(page).get_url());
                    pd = ProgressDialog.show(mContext, "Please wait for a moment",
                        "Loading ...", true, false);
                    if (page == maxpage - 1) {
                        showInterstitialAd();
                    }
                } else {
                    Toast.makeText(mContext, mlast, Toast.LENGTH_LONG).show();
                }
            }

        }
    };

    /**
     * Reads info.html again on each call and shows its first two entries on separate lines.
     */
    private void Loadinfo() {
        getInformation();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog, null, false);
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("About");
        dialog.setView(view);
        TextView txt = view.findViewById(R.id.textx);
        txt.setText(information.get(0) + "\n" + information.get(1));
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create();
        dialog.show();

    }

    /**
     * Parses on a background thread and then calls configUI on the main thread. The caller must
     * show pd, because onPostExecute dismisses it.
     */
    private class LoadingData extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // The result is ignored; getContents already stored it in contents.
            pd.dismiss();
            configUI();
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            return getContents(params[0]);
        }
    }

    /**
     * copyFile skips files that already exist, so the assets are copied only once and later
     * changes to the assets do not replace those copies.
     */
    private void setUpData() {

        File dir = new File("/data/data/" + getPackageName() + "/databases/");
        if (!dir.isDirectory()) {

            try {
                if (dir.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        copyFile("toc.html");
        copyFile("info.html");
    }

    private void copyFile(String filename) {
        AssetManager assetManager = this.getAssets();

        String newFileName = "/data/data/" + getPackageName() + "/databases/" + filename;
        File mfile = new File(newFileName);
        if (!mfile.exists()) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);
                out = new FileOutputStream(newFileName);
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at the end of the asset and otherwise the number of bytes
                // filled, and only that many are written.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();

            } catch (Exception e) {
                // On failure, the error is logged and the file is not retried until the next
                // start.
                Log.e("tag", e.getMessage());
            }
        }
    }

    // Swipes on the chapter turn chapters as the arrows do, or scroll it by m.
    @Override
    public void right2left(View v) {
        onNextClick.onClick(v);
    }

    @Override
    public void left2right(View v) {
        onPreviousClick.onClick(v);
    }

    @Override
    public void bottom2top(View v, int m) {
        // m is passed on unchanged, so its sign alone sets the scroll direction.
        web.scrollBy(0, m);
    }

    @Override
    public void top2bottom(View v, int m) {
        web.scrollBy(0, m);
    }

    private boolean hasInternet(Context ctx) {
        // The result is true only when an active network is connected and not roaming. No network,
        // or any exception, gives false.
        boolean internet = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected()) {
                    internet = !info.isRoaming();
                }
            }
        } catch (Exception e) {

        }
        return internet;
    }

    //key press to load to homeform//
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = true;

        // Handles only the first back event and not held repeats. In a chapter it records the
        // scroll offset and returns to the list. On the list it saves state and finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (page > -1) {
                Log.i("PAGE31", String.valueOf(page));
                page = -1;
                lastline = web.getScrollY();
                configUI();
            } else {

                saveState();
                this.finish();
            }
            // This runs after configUI so the list has its adapter, and centres the chapter last
            // opened.
            scrollListView(openedPage);

        } else
            flag = super.onKeyDown(keyCode, event);

        return flag;

    }

    private void saveState() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // openedPage, not page, is saved because page is -1 once back on the list.
        temppage = openedPage;

        editor.putInt("page", temppage);
        editor.putInt("line", lastline);
        Log.i("TEMPPAGE", String.valueOf(temppage));
        // commit writes the preferences before returning.
        editor.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Restarts the banner timer if the banner is hidden. onStop removes the pending runnable
        // so it cannot fire while the activity is stopped.
        if (mBannerView.getVisibility() != View.VISIBLE) {
            mHandler.postDelayed(mTimeoutBannerRunnable, mTimeoutBanner);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mTimeoutBannerRunnable);
    }

    private Runnable mTimeoutBannerRunnable = new Runnable() {
        @Override
        public void run() {
            mBannerView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onResume() {
        // The ad view is paused, resumed and destroyed along with the activity.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates and loads a fresh interstitial, and reloads one each time it is closed so another is
     * ready for the next trigger.
     */
    private void initInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                initInterstitialAd();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitialAd() {
        // The ad shows only once it has loaded and has not yet been shown for the current chapter.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && mShownInterstitial == false) {
            mInterstitialAd.show();
            mShownInterstitial = true;
        }
    }
}
