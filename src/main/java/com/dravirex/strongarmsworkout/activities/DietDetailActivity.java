package com.dravirex.strongarmsworkout.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.model.DietDay;
import com.dravirex.strongarmsworkout.utils.AppSettings;
import com.dravirex.strongarmsworkout.utils.InterstitialManager;

import java.util.ArrayList;

/**
 * Activity quan ly viec hien thi chi tiet ve dinh duong
 */
public class DietDetailActivity extends AppCompatActivity {

    // cac view
    private TextView breakfastView;
    private TextView secondBreakfastView;
    private TextView lunchView;
    private TextView snackView;
    private TextView dinnerView;

    // view ngay dinh duong
    private TextView choiceView;

    private CheckBox vegetarianCheckBox; // check box an chay
    private FloatingActionButton saveButton; // nut luu 1 ngay dinh duong

    // cac danh sach chua noi dung 1 ngay di kiem
    private ArrayList<String> breakfastItems;
    private ArrayList<String> secondBreakfastItems;
    private ArrayList<String> lunchItems;
    private ArrayList<String> snackItems;
    private ArrayList<String> dinnerItems;
    private ArrayList<DietDay> dietDays;
    private int dietPosition; // vi tri cua mot ngay an kieng

    private InterstitialManager adHelper = null;

    private AdView adView;
    private Handler retryHandler = new Handler();
    private AdRequest adRequest;

    // noi dung cau hinh
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diet_plan_detail);

        // khoi tao noi dung ban dau cho cau hinh
        setupViews();
        // setupViews must run first: it binds the views and reads dietPosition, and showDietItems
        // needs both.
        showDietItems();

        // xu ly khi bam vao check an chay
        vegetarianCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling switches between the vegetarian and regular lists but keeps the same
                // day index.
                showDietItems();
            }
        });

        // Stores the shown day index before leaving the screen.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // luu lai ngay dang hien thi
                AppSettings.saveDietPosition(DietDetailActivity.this, dietPosition);
                onBackPressed();
            }
        });

        // load quang cao
        if (AppSettings.showAds) {
            loadAds();
        }
    }

    // hien thi noi dung cho cau hinh
    private void showDietItems()
    {
        // Falls back to the regular list while the checkbox is not bound yet.
        if (vegetarianCheckBox != null && vegetarianCheckBox.isChecked()) {
            // an chay
            dietDays = AppSettings.vegetarianDiets;
        } else {
            dietDays = AppSettings.diets;
        }

        // Both lists are loaded the first time the chosen one is null or empty; loadDietData also
        // reassigns dietDays.
        if (dietDays == null || dietDays.size() <= 0) {
            loadDietData();
        }

        // cai dat noi dung
        breakfastItems = dietDays.get(dietPosition).getBreakfast();
        // All five meals come from the one entry at dietPosition.
        breakfastView.setText(formatItems(breakfastItems));
        secondBreakfastItems = dietDays.get(dietPosition).getSecondBreakfast();
        secondBreakfastView.setText(formatItems(secondBreakfastItems));
        lunchItems = dietDays.get(dietPosition).getLunch();
        lunchView.setText(formatItems(lunchItems));
        snackItems = dietDays.get(dietPosition).getSnack();
        snackView.setText(formatItems(snackItems));
        dinnerItems = dietDays.get(dietPosition).getDinner();
        dinnerView.setText(formatItems(dinnerItems));
    }

    // ham format noi dung tu danh sach
    private String formatItems(ArrayList<String> items)
    {
        // Example: ["eggs", "toast"] gives "- eggs\n- toast"; an empty list gives "".
        String content = "";
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                content += "- " + items.get(i);
            } else {
                content += "\n- " + items.get(i);
            }
        }
        return content;
    }

    // quang cao
    /**
     * ham load du lieu quang cao vao frame layout
     */
    public void loadAds()
    {
        adView = (AdView) findViewById(R.id.adView_mainActivity);
        adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.id_device_test)).build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Each failure schedules a new request after 10 s (10 * 1000 ms), so retries go on
                // while loads keep failing.
                super.onAdFailedToLoad(errorCode);
                // neu loi khi load thi sau 10s load lai
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adView.loadAd(new AdRequest.Builder()
                                .addTestDevice(getResources().getString(R.string.id_device_test)).build());
                    }
                }, 10 * 1000);
            }

            @Override
            public void onAdLoaded() {
                // The ad frame is revealed only after an ad has loaded, sliding in from the
                // bottom.
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_adview);
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }
        });
        if (adView != null) {
            adView.loadAd(adRequest);
        }
    }

    // ham xu ly > khi bam vao nut quay lai
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

        // An interstitial appears on leaving only when setupViews created the helper.
        if (adHelper != null) {
            adHelper.showAd();
        }
    }

    // ham khoi tao cac doi tuong
    private void setupViews()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        breakfastView = (TextView) findViewById(R.id.tvBreakFast);
        secondBreakfastView = (TextView) findViewById(R.id.tvSecondBreakFast);
        lunchView = (TextView) findViewById(R.id.tvLunch);
        snackView = (TextView) findViewById(R.id.tvAfternoonSnack);
        dinnerView = (TextView) findViewById(R.id.tvDinner);
        vegetarianCheckBox = (CheckBox) findViewById(R.id.checkboxVegetarian);
        saveButton = (FloatingActionButton) findViewById(R.id.fabSave);
        choiceView = (TextView) findViewById(R.id.tvChoice);

        // lay du lieu truyen qua tu cau hinh khac
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Defaults to 0. The title shows it 1-based, e.g. position 4 shows as day 5.
            dietPosition = bundle.getInt("diet_position", 0);
        }

        getSupportActionBar().setTitle(getResources().getString(R.string.str_day) + " " + (dietPosition + 1));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.diet_plan));

        // Reads as (multiple of 3 and not 0) or 1. Positions 1, 3, 6, 9 get an interstitial; 0, 2,
        // 4, 5 do not.
        if (dietPosition % 3 == 0 && (dietPosition != 0) || (dietPosition == 1)) {
            // len mang cho chuyen trang
            if (adHelper == null) {
                adHelper = new InterstitialManager(this);
            }
        }
    }

    // ham tai du lieu
    public void loadDietData()
    {
        // Each list is loaded only when null or empty, so later visits reuse the copies kept in
        // AppSettings.
        if (AppSettings.diets == null || AppSettings.diets.size() <= 0) {
            AppSettings.diets = AppSettings.loadDiets(this, "diet");
        }

        if (AppSettings.vegetarianDiets == null || AppSettings.vegetarianDiets.size() <= 0) {
            AppSettings.vegetarianDiets = AppSettings.loadDiets(this, "diet_vega");
        }

        // Same choice as in showDietItems. In this class it is only reached after setupViews has
        // bound the checkbox.
        if (vegetarianCheckBox.isChecked()) {
            // an chay
            dietDays = AppSettings.vegetarianDiets;
        } else {
            dietDays = AppSettings.diets;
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
        // adView stays null when ads are disabled, hence the checks in pause, resume and destroy.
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
