/*
 * Runs the app's main screen: a toolbar, a navigation drawer whose items swap fragments into one
 * container, an optional banner ad, and dialogs for rating, exit and suspension. onCreate applies
 * the saved language before inflating views and starts a background thread that loads exercise and
 * diet lists and voice and rest-time preferences into static fields of AppSettings and Constants.
 * It then shows the workout plan fragment. A second thread fetches a JSON status document; if it
 * reports the app as suspended, it posts an update dialog to the UI thread. AppSettings.showAds
 * decides the banner and the remove-ads entries, and purchases go through BillingManager.
 */
package com.dravirex.strongarmsworkout;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravirex.strongarmsworkout.fragments.CalendarFragment;
import com.dravirex.strongarmsworkout.fragments.DietPlanFragment;
import com.dravirex.strongarmsworkout.fragments.BmiBmrFragment;
import com.dravirex.strongarmsworkout.fragments.InstructionExerciseFragment;
import com.dravirex.strongarmsworkout.fragments.ReminderFragment;
import com.dravirex.strongarmsworkout.fragments.SettingsFragment;
import com.dravirex.strongarmsworkout.fragments.WorkoutsPlanFragment;
import com.dravirex.strongarmsworkout.utils.BillingManager;
import com.dravirex.strongarmsworkout.utils.AppSettings;
import com.dravirex.strongarmsworkout.utils.Constants;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate; both remove-ads handlers call startPurchase on it, so they rely on
     * onCreate having run first.
     */
    private BillingManager billingManager;
    /**
     * Reused on every return to the workout item, so its state survives drawer navigation;
     * onModeClick forwards to it.
     */
    private WorkoutsPlanFragment workoutFragment = null;
    private InstructionExerciseFragment instructionsFragment = null;
    /**
     * Built by checkAppStatus and read from its background thread; if building the request throws,
     * request stays null and the call fails inside the thread's own catch.
     */
    private OkHttpClient httpClient = null;
    private Request request = null;
    /**
     * Stays null when ads are off, which is why pause, resume and destroy check it first.
     */
    private AdView adView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout and the title strings below resolve with
        // the stored locale.
        applyLanguage();
        // Runs off the UI thread, so it overlaps setContentView and fragment setup below. Code
        // reading AppSettings lists or Constants.restTime in this window may see values from
        // before loading.
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                initAppData();
            }
        };
        t.start();

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // add selected fragment to container
        if (workoutFragment == null)
            workoutFragment = new WorkoutsPlanFragment();

        if (instructionsFragment == null)
            instructionsFragment = new InstructionExerciseFragment();

        setTitle(getResources().getString(R.string.arms_workouts_string));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // showFragment commits the transaction, so each later switch needs a newly begun one, as
        // onNavigationItemSelected does.
        showFragment(fragmentTransaction, workoutFragment);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Sets the toolbar's drawer indicator to match whether the drawer is currently open.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Null keeps the menu icons' own colours instead of tinting them.
        navigationView.setItemIconTintList(null);

        // Check whether this app has been suspended
        checkAppStatus();

        billingManager = new BillingManager(this);
        if (AppSettings.showAds) {
            loadBannerAd();
        }

        // The options menu hides its own remove-ads item the same way in onCreateOptionsMenu.
        if (!AppSettings.showAds) navigationView.getMenu().findItem(R.id.drawer_remove_app).setVisible(false);
    }

    /**
     * Runs on the worker thread started in onCreate. Each list field briefly holds an empty list
     * before the loaded result is assigned. The preferences are read last.
     */
    private void initAppData() {
        AppSettings.actions = new ArrayList<>();
        AppSettings.actions = AppSettings.loadAppData(this);

        AppSettings.diets = new ArrayList<>();
        AppSettings.vegetarianDiets = new ArrayList<>();
        AppSettings.vegetarianDiets = AppSettings.loadDiets(this,"diet_vega");
        AppSettings.diets =AppSettings.loadDiets(this,"diet");
        loadPreferences();
    }

    /**
     * The client and request are built on the calling thread, but the blocking network call runs
     * on a new thread because Android forbids network access on the main thread. Only a
     * "suspended" state acts, matched case-insensitively, so "Suspended" also counts. Any other
     * state, a network error, or a missing key (getString throws) is printed and ignored.
     * "app_new" supplies the package id passed to showUpdateDialog.
     */
    private void checkAppStatus() {
        try {
            httpClient = new OkHttpClient();
            request = new Request.Builder()
                    .url(Constants.appStatusUrl).build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute blocks this worker thread until the response arrives, and string()
                    // reads the whole body as text.
                    String res = httpClient.newCall(request).execute().body().string();
                    JSONObject obj = new JSONObject(res);
                    final String appState = obj.getString("app_state");
                    final String appNew = obj.getString("app_new");
                    if (appState.equalsIgnoreCase("suspended")) {
                        // Dialogs must be built on the UI thread, so the dialog is posted there;
                        // the final locals let the inner class capture the values.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (appState.equalsIgnoreCase("suspended")) {
                                    showUpdateDialog(appNew);
                                    return;
                                }
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * replace removes whatever fragment is in fragment_container and adds the given one; commit
     * only schedules the change, and the transaction cannot be reused after it.
     */
    public void showFragment(FragmentTransaction fragmentTransaction, Fragment fragment) {
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    public void showUpdateDialog(final String appNew) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.update_dialog);
        TextView update = (TextView) dialog.findViewById(R.id.btUpdate);
        TextView quit = (TextView) dialog.findViewById(R.id.btQuit);
        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse("market://details?id=" + appNew));
                startActivity(in);
                finish();
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.finish();
            }
        });
        // Showing a dialog on a finishing activity can fail for lack of a valid window, so it is
        // skipped then.
        if (dialog != null && !MainActivity.this.isFinishing()) {
            dialog.show();
            return;
        }
    }

    /**
     * Each screen branch replaces the container and sets the toolbar title. The workout and
     * instructions items reuse the stored fragments; calendar, diet, reminder, settings and BMI
     * get a new instance on each selection. Remove-ads starts a purchase while ads are on;
     * otherwise it hides the item and shows a toast.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (id == R.id.nav_workout) {
            showFragment(fragmentTransaction, workoutFragment);
            setTitle(getResources().getString(R.string.arms_workouts_string));
        } else if (id == R.id.nav_intructions) {
            // Guards against a null field, although onCreate already sets it.
            if (instructionsFragment == null) instructionsFragment = new InstructionExerciseFragment();
            showFragment(fragmentTransaction, instructionsFragment);
            setTitle(getResources().getString(R.string.instruction_workout));
        } else if (id == R.id.nav_calendar) {
            showFragment(fragmentTransaction, new CalendarFragment());
            setTitle(getResources().getString(R.string.calendar_string));
        } else if (id == R.id.nav_diet_plan) {
            showFragment(fragmentTransaction, new DietPlanFragment());
            setTitle(getResources().getString(R.string.diet_plan));
        } else if (id == R.id.reminder) {
            showFragment(fragmentTransaction, new ReminderFragment());
            setTitle(getResources().getString(R.string.remind_time_setting));

        } else if (id == R.id.nav_setting) {
            showFragment(fragmentTransaction, new SettingsFragment());
            setTitle(getResources().getString(R.string.setting));
        } else if (id == R.id.nav_bmi) {
            showFragment(fragmentTransaction, new BmiBmrFragment());
            setTitle(getResources().getString(R.string.bmi_calculate));

        } else if (id == R.id.drawer_remove_app) {
            if (AppSettings.showAds) {
                billingManager.startPurchase(new BillingManager.PurchaseCallback() {
                    @Override
                    public void onPurchased() {
                        // After a purchase the frame is looked up again and null-checked before
                        // the banner is hidden.
                        FrameLayout adViewFrame = (FrameLayout) findViewById(R.id.frame_adview);
                        if (adViewFrame != null) {
                            adViewFrame.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                if(item!=null) item.setVisible(false);
                Toast.makeText(this,"Removed ads",Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.nav_rate) {
            // Rate and feedback return here, so the drawer stays open after these two items.
            AppSettings.rateApp(this);
            return true;

        } else if (id == R.id.nav_feedback) {
            AppSettings.sendFeedback(this);
            return true;

        }

        // Reached by every branch except rate and feedback, so the drawer closes after a screen
        // switch or a remove-ads tap.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Called from the worker thread via initAppData and writes static fields. The three voice
     * options default to on when nothing has been stored.
     */
    public void loadPreferences() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Text to speech preferences
        AppSettings.ttsExerciseVoice = mPrefs.getBoolean("tts_exercise_voice", true);
        AppSettings.ttsCountdownVoice = mPrefs.getBoolean("tts_countdown_voice", true);
        AppSettings.ttsWhistleVoice = mPrefs.getBoolean("tts_whistle_voice", true);
        // With no stored value, the current Constants.restTime is kept as the default.
        Constants.restTime = mPrefs.getInt("restime_duration", Constants.restTime);
    }

    /**
     * An empty "LANG" value means the system locale is kept. The resources are updated only when
     * the stored language differs from the current configuration's language. For example, a stored
     * "fr" on an English configuration sets Locale("fr") as the default and updates the resources.
     * Any exception is printed and swallowed, so a failure leaves the current locale in place.
     */
    public void applyLanguage() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Configuration config = getResources().getConfiguration();
            String lang = prefs.getString("LANG", "");
            if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                config.locale = locale;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown on back press while "notRatedApp" in PREFERENCE_EXIT_APP is true, which is the
     * default. Rate stores false, so later back presses show the exit dialog instead, and then
     * opens the rating flow. Quit finishes without storing anything, so the rating dialog appears
     * again next time.
     */
    public void showRatingDialog() {
        String descriptions = getResources().getString(R.string.rating_confirmation);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        TextView tv = (TextView) dialog.findViewById(R.id.tvDescription);
        tv.setText(descriptions);
        TextView rate = (TextView) dialog.findViewById(R.id.bt_rate);
        TextView quit = (TextView) dialog.findViewById(R.id.bt_exit);
        rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }
                SharedPreferences prf = getSharedPreferences("PREFERENCE_EXIT_APP", MODE_PRIVATE);
                prf.edit().putBoolean("notRatedApp", false).apply();
                AppSettings.rateApp(MainActivity.this);
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        if (dialog != null && !MainActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Yes finishes the activity; no only closes the dialog and leaves the activity as it was.
     */
    public void showExitDialog() {
        String title = getResources().getString(R.string.exit_confirmation);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        TextView tv = (TextView) dialog.findViewById(R.id.tvDescription);
        tv.setText(title);
        TextView yes = (TextView) dialog.findViewById(R.id.bt_yes);
        TextView no = (TextView) dialog.findViewById(R.id.bt_no);
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            }
        });
        if (dialog != null && !MainActivity.this.isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Called from onCreate only when ads are on. The ad frame becomes visible only after an ad
     * loads, with an animation that brings it in from the bottom. The request adds the test device
     * id from resources.
     */
    public void loadBannerAd() {
        adView = (AdView) findViewById(R.id.adView_mainActivity);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                FrameLayout adViewFrame = (FrameLayout) findViewById(R.id.frame_adview);
                adViewFrame.setVisibility(View.VISIBLE);
                adViewFrame.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }
        });
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.id_device_test)).build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * When the drawer is closed, super is not called, so the activity closes only through a dialog
     * button.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            SharedPreferences prefs = MainActivity.this.getSharedPreferences("PREFERENCE_EXIT_APP", MODE_PRIVATE);
            boolean notRatedApp = prefs.getBoolean("notRatedApp", true);
            if (notRatedApp) {
                showRatingDialog();
            } else {
              showExitDialog();
            }
        }
    }

    /**
     * Returning true shows the menu; the remove-ads item is hidden once ads are off.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_removeads,menu);
        if(!AppSettings.showAds){
            if(menu!=null) menu.findItem(R.id.removeAds).setVisible(false);
        }
        return true;
    }

    /**
     * Clears the two static diet lists when the activity is destroyed; AppSettings.actions is left
     * as loaded. The banner is destroyed when one was set up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSettings.vegetarianDiets = null;
        AppSettings.diets = null;
        if (adView != null) adView.destroy();
    }

    /**
     * Passes the clicked view's id to the workout fragment, which decides what it means.
     */
    public void onModeClick(View v) {
        workoutFragment.onModeClick(v.getId());
    }

    /**
     * Mirrors the drawer's remove-ads branch, without the toast; any other item goes to the
     * superclass and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id=item.getItemId();
        if ( id== R.id.removeAds) {
            if(AppSettings.showAds){
                billingManager.startPurchase(new BillingManager.PurchaseCallback() {
                    @Override
                    public void onPurchased() {
                        FrameLayout adViewFrame = (FrameLayout) findViewById(R.id.frame_adview);
                        if (adViewFrame != null) {
                            adViewFrame.setVisibility(View.GONE);
                        }
                    }
                });
            }else {
                if(item!=null) item.setVisible(false);
            }
        } else {
            result =  super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }
}
