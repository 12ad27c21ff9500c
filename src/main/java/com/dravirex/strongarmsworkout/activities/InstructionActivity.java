package com.dravirex.strongarmsworkout.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.utils.AppSettings;
import com.dravirex.strongarmsworkout.utils.InterstitialManager;
import com.dravirex.strongarmsworkout.view.GIFView;

/**
 * Activity quan ly viec hien thi tung buoc trong buoi tap luyen
 */
public class InstructionActivity extends AppCompatActivity implements View.OnClickListener{

    // cac doi tuong view
    private TextView descriptionView;
    private TextView currentPageView;
    private TextView totalPageView;
    private int currentPage = 0; // trang hien tai
    private int pageCount;

    private String[] actionNames;
    private String[] actionIntros;
    private GIFView gifView;
    private LinearLayout previousButton;
    private LinearLayout nextButton;

    private AdView adView;
    private Handler retryHandler = new Handler();
    private InterstitialManager adHelper = null;

    // noi dung xu ly >
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instruction_detail);

        // khoi tao
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // khai bao
        gifView = (GIFView)findViewById(R.id.viewGif);
        descriptionView = (TextView) findViewById(R.id.tvDiscription);
        currentPageView = (TextView) findViewById(R.id.tvCurrentGym);
        totalPageView = (TextView) findViewById(R.id.tvTotalGym);
        previousButton = (LinearLayout) findViewById(R.id.btPreviousPage);
        nextButton = (LinearLayout) findViewById(R.id.btNextPage);

        // su kien
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // mang ten bai tap
        actionNames = getResources().getStringArray(R.array.td_action_name);
        // Both arrays are indexed in step with AppSettings.actions. pageCount comes from
        // actionNames, so all three need at least that many entries.
        actionIntros = getResources().getStringArray(R.array.td_action_introduce);

        // lay du lieu truyen qua
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Page index is 0-based and defaults to 0.
            currentPage = bundle.getInt("instructions_position", 0); // trang hien tai
        }

        // lay tong so trang
        pageCount = actionNames.length;
        if (totalPageView != null) {
            // The empty-string concatenation turns the count into text; setText(int) would treat
            // the number as a resource id.
            totalPageView.setText("" + pageCount);
        }

        // First page hides the previous arrow. With a single page, both arrows are hidden.
        if (currentPage == 0) {
            previousButton.setVisibility(View.INVISIBLE);
        }

        if (currentPage == pageCount - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        // hien thi noi dung
        // title cua activity
        getSupportActionBar().setTitle(actionNames[currentPage]);
        // Asset path is "asset:total/" plus the GIF file name of the exercise at the same index.
        gifView.setGifResource("asset:total/" + AppSettings.actions.get(currentPage).getGifName());
        // Shown 1-based: index 0 displays as 1.
        currentPageView.setText("" + (currentPage + 1));
        descriptionView.setText(actionIntros[currentPage]);

        // load quang cao
        if (AppSettings.showAds) {
            loadAds();
        }

        // The interstitial helper is created only for pages 3, 6, 9 and so on, and is shown on
        // leaving.
        if (currentPage % 3 == 0 && (currentPage != 0)) {
            // len mang cho chuyen trang
            if (adHelper == null) {
                adHelper = new InterstitialManager(this);
            }
        }
    }

    // ham load quang cao
    public void loadAds()
    {
        adView = (AdView) findViewById(R.id.adView_mainActivity);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Each failure retries after 10 s with a fresh request.
                super.onAdFailedToLoad(errorCode);
                // neu loi khi load thi sau 10s load lai
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adView.loadAd(new AdRequest.Builder()
                                .addTestDevice(getResources().getString(R.string.id_device_test)).build());
                    }
                }, 10*1000);
            }

            @Override
            public void onAdLoaded() {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_adview);
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }
        });
        if (adView!= null) {
            adView.loadAd(new AdRequest.Builder()
                    .addTestDevice(getResources().getString(R.string.id_device_test)).build());
        }
    }

    /**
     * ham xu ly khi nhan nut quay lai tren thanh cong cu
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        if (adHelper != null) {
            adHelper.showAd();
        }
    }

    // ham xu ly khi bam vao mot item trong view
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            // Moves only when a next page exists.
            case R.id.btNextPage:
                // trang ke >
                if ((currentPage + 1) < pageCount) {
                    // con trang
                    if (previousButton != null) {
                        previousButton.setVisibility(View.VISIBLE);
                    }

                    // Hides next when moving onto the last page, e.g. pageCount 5 and currentPage
                    // 3 moving to 4.
                    if ((currentPage + 1) == (pageCount - 1)) {
                        if (nextButton!= null) {
                            nextButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Incremented after the arrow checks, which compare against the old index.
                    currentPage ++;
                    // hien thi noi dung trang
                    try {
                        // title cua activity
                        getSupportActionBar().setTitle(actionNames[currentPage]);
                        gifView.setGifResource("asset:total/" + AppSettings.actions.get(currentPage).getGifName());
                        currentPageView.setText("" + (currentPage + 1));
                        descriptionView.setText(actionIntros[currentPage]);
                    } catch (NullPointerException e) {
                        // On a NullPointerException the index has already moved, so the page may
                        // be only partly updated.
                        e.printStackTrace();
                    }
                }
                break;

            // Mirror of next: moves only when index 0 is not yet reached, and hides previous when
            // landing on 0.
            case R.id.btPreviousPage:
                // trang lui <
                if ((currentPage - 1) >= 0) {
                    if (nextButton!= null) {
                        nextButton.setVisibility(View.VISIBLE);
                    }

                    if ((currentPage - 1) == 0) {
                        previousButton.setVisibility(View.INVISIBLE);
                    } else {
                        previousButton.setVisibility(View.VISIBLE);
                    }

                    // Decremented after the arrow checks, which compare against the old index.
                    currentPage --;
                    // hien thi noi dung trang
                    try {
                        // title cua activity
                        getSupportActionBar().setTitle(actionNames[currentPage]);
                        gifView.setGifResource("asset:total/" + AppSettings.actions.get(currentPage).getGifName());
                        currentPageView.setText("" + (currentPage + 1));
                        descriptionView.setText(actionIntros[currentPage]);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * xu ly su kien khi tao chon mot gia tri o menu dropdown
     * @param menuItem - gia tri dc chon
     * @return         - kq xu ly
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * ham xu ly khi nhan nut HOME de out khoi app
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // adView is null unless ads were loaded, so pause, resume and destroy skip it then.
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * ham xu ly khi tro lai app
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * ham xu ly khi destroy
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        retryHandler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }
    }
}
