/*
 * Runs one workout session as an alternating sequence of rest periods and exercises taken from the
 * list passed in the starting intent. onCreate binds the views, loads the data and begins with
 * startRest. Each rest timer ends in showNextPose. Each exercise then either runs its own timer,
 * for time-based units, or waits for the done button, and goes back to startRest or, after the
 * last exercise, to finishWorkout. The shared field poseIndex is advanced as each exercise starts,
 * and mode decides which panel shows and how timer ticks and buttons behave. Sounds, speech and an
 * interstitial ad are gated by static flags in AppSettings, and finishWorkout records the session
 * and opens the completion screen.
 */
package com.dravirex.strongarmsworkout.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.utils.AppSettings;
import com.dravirex.strongarmsworkout.utils.Constants;
import com.dravirex.strongarmsworkout.utils.InterstitialManager;
import com.dravirex.strongarmsworkout.model.CalendarEntry;
import com.dravirex.strongarmsworkout.model.SetRecord;
import com.dravirex.strongarmsworkout.storage.CalendarStore;
import com.dravirex.strongarmsworkout.storage.DateStore;
import com.dravirex.strongarmsworkout.view.GIFView;

import java.util.ArrayList;
import java.util.Locale;

public class WorkoutActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Two markers held in mode. They are only compared with each other and with mode, so their
     * values just need to differ.
     */
    private static final int REST_TIME_MODE = 100000;
    private static final int WORKING_TIME_MODE = 200000;

    /**
     * Zero-based day index read from the "day_position" extra. It is saved on finish, stored
     * one-based as the event's day, and decides when the interstitial is shown.
     */
    private int dayPosition = 0;
    private TextToSpeech tts;
    private ImageView soundButton, soundButtonRest;
    private TextView tvTimer, tvCurrTime, tvNextPoses, tvFreq, tvInfo;
    private FloatingActionButton fabDoneRest, fabDoneWorking;
    private GIFView gifPose, gifExercise;
    private ProgressBar timerProgress, actionProgress;
    private RelativeLayout controlBottomLayout, bottomLayout;
    private ScrollView scrollView;
    private ViewGroup restTimeView, workingView;
    private ImageView infoButton, infoButtonRest;
    /**
     * Index of the next exercise to show. startRest previews poses[poseIndex], and showNextPose
     * displays it and then increments it, so while an exercise is on screen it is poseIndex - 1.
     */
    private int poseIndex = 0;
    private ArrayList<SetRecord> poses;
    private MediaPlayer whistlePlayer, finishPlayer, tickPlayer;
    private CountDownTimer countDownTimer;
    /**
     * Set only in onInit. While false, the last three seconds of a timer fall back to tick sounds
     * instead of spoken numbers.
     */
    private boolean ttsReady = false;
    /**
     * Starts in rest mode. setMode is the only other writer and also swaps the visible panel.
     */
    private int mode = REST_TIME_MODE;
    private Context context = null;
    private String[] actionNames, actionIntroductions;
    // Action menu
    private Menu menu;
    private SwitchCompat whistleSwitch, tickSwitch, exerciseVoiceSwitch;
    private CalendarEntry workoutEvent;
    private CalendarStore historyStore;
    private DateStore lastDateStore;
    /**
     * Fixed copy of the list size. It is compared with poseIndex to detect the last exercise and
     * shown as the total in the menu title.
     */
    private int poseCount = 0;

    private AdView adView;
    private AdRequest adRequest;

    /**
     * Stays null unless the day-position or plan check in onCreate creates it, so every showAd
     * call is null-guarded.
     */
    private InterstitialManager adHelper = null;

    private void setPoseTitle(String pose) {
        // menu is assigned only in onCreateOptionsMenu, so calls made before the menu exists
        // change nothing.
        if (menu != null) {
            MenuItem currPoseItem = menu.findItem(R.id.currPose);
            currPoseItem.setTitle(pose);
        }
    }

    /**
     * Speak TTS
     *
     * @param phrase content
     */
    private void speakText(String phrase) {
        // Recreates the engine if it is null. Speech uses QUEUE_FLUSH, so a new phrase cuts off
        // one that is still being spoken.
        if (tts == null) {
            tts = new TextToSpeech(context, this);
        }

        if (tts != null) {
            tts.speak(phrase, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Set up Action Bar
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, and the NullPointerException is caught so a missing
        // bar does not stop the screen from opening.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Show load error
     */
    private void showLoadError() {
        // Ends the activity and shows a short toast explaining that the data could not be loaded.
        finish();
        Toast.makeText(this, "Sorry! Can't load data.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Load data
     */
    private void loadData() {
        // Both arrays are indexed by action id, so every action id in the list must be a valid
        // index into them and into AppSettings.actions.
        actionNames = getResources().getStringArray(R.array.td_action_name);
        actionIntroductions = getResources().getStringArray(R.array.td_action_introduce);
        // The engine initialises asynchronously. ttsReady only becomes true once onInit reports
        // success with a usable language.
        tts = new TextToSpeech(this, this);
        Intent intent = getIntent();
        poses = new ArrayList<>();
        if (intent != null) {
            // The list arrives as a serialized ArrayList of SetRecord. A null or empty list takes
            // the error path below.
            poses = (ArrayList<SetRecord>) getIntent().getSerializableExtra("list_poses");

            if (poses != null && poses.size() > 0) {
                if (intent != null && intent.getExtras() != null) {
                    dayPosition = intent.getExtras().getInt("day_position");
                }

                // Kept from here on. Exercises are never added or removed during the session.
                poseCount = poses.size();

                lastDateStore = new DateStore();

                historyStore = new CalendarStore();
                workoutEvent = new CalendarEntry();

                // Only the start time, plan title and level are known now. End time and date are
                // added in finishWorkout.
                workoutEvent.setStartTime(AppSettings.getCurrentTime());
                workoutEvent.setWorkoutName(AppSettings.getPlanTitle(this));
                workoutEvent.setLevel(AppSettings.getLevelName(this));

                // The day is stored one-based and only for day plans, e.g. dayPosition 0 becomes
                // "1".
                if (AppSettings.isDayPlan())
                    workoutEvent.setDay(String.valueOf(dayPosition + 1));
            } else {
                showLoadError();
                finish();
            }
        } else {
            showLoadError();
            finish();
        }
    }

    /**
     * Find views and set OnClick listener
     */
    private void bindViews() {
        // Views from both the rest panel and the working panel. All six clickable ones share
        // onClick, which switches on the view id.
        fabDoneRest = (FloatingActionButton) findViewById(R.id.fabDoneRestime);
        fabDoneWorking = (FloatingActionButton) findViewById(R.id.fabDoneWorking);
        soundButton = (ImageView) findViewById(R.id.btn_sound);
        soundButtonRest = (ImageView) findViewById(R.id.btn_sound_restime);
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        gifPose = (GIFView) findViewById(R.id.viewGif);
        tvNextPoses = (TextView) findViewById(R.id.tvNextPoses);
        tvFreq = (TextView) findViewById(R.id.num_freq);
        timerProgress = (ProgressBar) findViewById(R.id.timerprogressBar);
        tvCurrTime = (TextView) findViewById(R.id.tv_curr_time);
        gifExercise = (GIFView) findViewById(R.id.viewExerciseGif);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        actionProgress = (ProgressBar) findViewById(R.id.progress_action);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        controlBottomLayout = (RelativeLayout) findViewById(R.id.layoutControllBottom);
        restTimeView = (ViewGroup) findViewById(R.id.rest_time_view);
        workingView = (ViewGroup) findViewById(R.id.working_view);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        infoButton = (ImageView) findViewById(R.id.btInfo);
        infoButtonRest = (ImageView) findViewById(R.id.btInfo_restime);

        fabDoneRest.setOnClickListener(this);
        fabDoneWorking.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        infoButtonRest.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        soundButtonRest.setOnClickListener(this);
    }

    /**
     * Called from onDestroy. Exceptions are printed and swallowed so the remaining cleanup steps
     * still run.
     */
    private void releaseGifs() {
        try {
            if (gifExercise != null) {
                gifExercise.releaseGif();
                gifExercise.destroyDrawingCache();
            }
            if (gifPose != null) {
                gifPose.releaseGif();
                gifPose.destroyDrawingCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Release MediaPlayers
     */
    private void releasePlayers() {
        // Covers the whistle and finish players. The tick player is released separately by
        // stopTickSound.
        try {
            if (whistlePlayer != null) {
                if (whistlePlayer.isPlaying()) whistlePlayer.stop();
                whistlePlayer.release();
            }

            if (finishPlayer != null) {
                if (finishPlayer.isPlaying()) finishPlayer.stop();
                finishPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop rest time and show Workout Completed screen
     */
    private void finishWorkout() {
        // Cancels the timer so no further ticks or onFinish callbacks arrive after the summary
        // opens.
        if (countDownTimer != null) countDownTimer.cancel();

        // Save workout event
        workoutEvent.setEndTime(AppSettings.getCurrentTime());
        workoutEvent.setDate(AppSettings.getCurrentDate());


        // The previous date is read before saveLastDate overwrites it, so the comparison below
        // sees the last workout's date, not today's.
        String currDate = AppSettings.getCurrentDate();
        String lastDate = AppSettings.getLastDate(context);

        // Save current date to shared preferences
        AppSettings.saveLastDate(context, currDate);

        // A date is added when none was saved before or it differs from the last one. A second
        // workout on the same day leaves the date list unchanged.
        if (lastDate == null) {
            lastDateStore.addDate(context, currDate);
        } else {
            if (!lastDate.equals(currDate)) {
                lastDateStore.addDate(context, currDate);
            }
        }

        // save item to calendar
        historyStore.addEntry(context, workoutEvent);

        // Save workout day
        AppSettings.saveDayPosition(context, dayPosition);

        // The completion screen receives the event and the exercise count. finish() removes this
        // screen so back does not return to a finished workout.
        Intent intent = new Intent(context, CompletedActivity.class);
        intent.putExtra("event_item", workoutEvent);
        intent.putExtra("num_exercise", poseCount);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        finish();

        // adHelper is created only for the day positions listed in onCreate or when planId is
        // 105. The positions excluded here get their ad mid-workout in onClick instead, so each
        // workout shows it at most once from these two places.
        if (adHelper != null
                && dayPosition != 11
                && dayPosition != 29
                && dayPosition != 5
                && AppSettings.planId != 105) {
            adHelper.showAd();
        }
    }

    /**
     * Start an Timer
     *
     * @param ms           time
     * @param tv           link to show time
     * @param progressBar  link to update progress
     * @param poseIndex    index of the current exercise
     * @param secRemaining action will say at secRemaining seconds left
     */
    public void startTimer(int ms, final TextView tv, final ProgressBar progressBar,
                           final int poseIndex, final int secRemaining) {
        // Ticks once per second. The field is replaced, so callers cancel any running timer first,
        // as showNextPose, startRest and onFinish do.
        countDownTimer = new CountDownTimer(ms, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down. This value drives the progress bar, the label
                // and every timed cue below.
                int sec = (int) (millisUntilFinished / 1000);
                // Rest announcements are timed from Constants.restTime, not from the ms argument
                // or secRemaining.
                int restSeconds = Constants.restTime / 1000;
                if (progressBar != null) {
                    progressBar.setProgress(sec);
                }
                // Pads single digits to two, e.g. 7 becomes "07" and 12 stays "12".
                String result = (sec < 10) ? "0" + sec : "" + sec;
                if (tv != null) {
                    tv.setText(result);
                }

                if (AppSettings.ttsExerciseVoice) {
                    if (mode == REST_TIME_MODE) {
                        // The announcement starts two seconds into the rest, and the name follows
                        // one second later.
                        if (sec == restSeconds - 2) {
                            speakText("next pose");
                        } else if (sec == restSeconds - 3) {
                            speakText(AppSettings.actions.get(poses.get(poseIndex).getActionId()).getName());
                        }
                    } else if (mode == WORKING_TIME_MODE) {
                        // secRemaining is time - 1 from showNextPose, so for a 30-second exercise
                        // "do exercise" is spoken at 29 and the exercise name at 28.
                        if (sec == secRemaining) {
                            speakText("do exercise");
                        } else if (sec == secRemaining - 1) {
                            speakText(AppSettings.actions.get(poses.get(poseIndex).getActionId()).getName());
                        }
                    }
                }
                // 3x2x1
                if (sec > 3) {
                    // Stopping first releases the previous tick player, so only one exists at a
                    // time. playTickSound plays only while the countdown voice is on.
                    stopTickSound();
                    playTickSound();
                } else {
                    // In the last three seconds the numbers are spoken when the engine is ready
                    // and countdown voice is on. When the engine is ready but that voice is off,
                    // nothing plays.
                    if (ttsReady) {
                        if (AppSettings.ttsCountdownVoice) {
                            if (sec == 3) speakText("three");
                            if (sec == 2) speakText("two");
                            if (sec == 1) speakText("one");
                        }
                    } else {
                        stopTickSound();
                        playTickSound();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (tv != null) {
                    tv.setText("00:00");
                }

                // This poseIndex is the captured argument, not the field. For a working timer it
                // is the index before the increment, so with 5 exercises the fifth has index 4 =
                // poseCount - 1 and its timer ends the workout.
                if (poseIndex >= poseCount - 1 && mode == WORKING_TIME_MODE) {
                    finishWorkout();
                } else {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                    // A working timer leads to rest, refreshing the menu title first. A rest timer
                    // leads to the next exercise.
                    if (mode == WORKING_TIME_MODE) {
                        onPrepareOptionsMenu(menu);
                        startRest();
                    } else {
                        showNextPose();
                    }
                }
            }
        };

        if (countDownTimer != null) countDownTimer.start();
    }

    /**
     * Switches the visible panel and scrolls back to the top whenever the mode changes.
     */
    public void setMode(int mode) {
        this.mode = mode;

        if (restTimeView != null)
            restTimeView.setVisibility(mode == REST_TIME_MODE ? View.VISIBLE : View.GONE);

        if (workingView != null)
            workingView.setVisibility(mode == WORKING_TIME_MODE ? View.VISIBLE : View.GONE);

        scrollToTop();
    }

    /**
     * index points into poses. An out-of-range index throws here, and onClick catches it. The
     * dialog's title, text and animation all come from the same action id.
     */
    public void showExerciseInfo(int index) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_exercise_info);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        // This local shadows the tvInfo field and refers to the detail text inside the dialog.
        TextView tvInfo = (TextView) dialog.findViewById(R.id.tv_detail);
        GIFView gifView = (GIFView) dialog.findViewById(R.id.viewGif);
        Button btnClose = (Button) dialog.findViewById(R.id.btClose);

        int actionId = poses.get(index).getActionId();
        String introduction = actionIntroductions[actionId];
        tvInfo.setText(introduction);
        tvTitle.setText(actionNames[actionId]);
        gifView.setGifResource("asset:total/" + AppSettings.actions.get(actionId).getGifName());
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Show next exercise
     */
    public void showNextPose() {
        // Switching mode first makes the working panel visible before its contents are filled in.
        setMode(WORKING_TIME_MODE);

        int poseId = -1;

        // An index past the list, e.g. poseIndex equal to its size, ends the screen with the load
        // error instead of showing an exercise.
        try {
            poseId = poses.get(poseIndex).getActionId();
        } catch (Exception e) {
            e.printStackTrace();
            showLoadError();
            finish();
            return;
        }

        // Set GIF
        try {
            if (gifExercise != null) {
                gifExercise.releaseGif();
                gifExercise.destroyDrawingCache();
                // Animations are loaded from the "total" asset folder by the action's gif name,
                // and the previous one is released first.
                gifExercise.setGifResource("asset:total/" + AppSettings.actions.get(poseId).getGifName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLoadError();
            finish();
        }
        try {
            getSupportActionBar().setTitle(actionNames[poseId]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stop previous action
        if (countDownTimer != null) countDownTimer.cancel();

        // The whistle marks the start of each exercise.
        playWhistleSound();

        String unit = AppSettings.actions.get(poseId).getUnit();
        int time = poses.get(poseIndex).getAmount();

        // A unit containing "s" makes the amount a number of seconds run by a timer. Otherwise the
        // amount is a count, no timer runs, and the user taps fabDoneWorking to move on.
        if (unit != null && unit.contains("s")) {
            if (controlBottomLayout != null) controlBottomLayout.setVisibility(View.GONE);

            if (bottomLayout != null) bottomLayout.setVisibility(View.VISIBLE);

            if (tvInfo != null) tvInfo.setVisibility(View.GONE);

            if (actionProgress != null) actionProgress.setMax(time);

            // The timer runs one second longer than the amount. For example, 30 gives 31000 ms
            // with the progress max at 30 and secRemaining 29.
            startTimer(time * 1000 + 1000, tvCurrTime, actionProgress, poseIndex, time - 1);
        } else {
            if (controlBottomLayout != null) controlBottomLayout.setVisibility(View.VISIBLE);

            if (bottomLayout != null) bottomLayout.setVisibility(View.GONE);

            if (tvInfo != null) {
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText(actionNames[poseId] + " x" + poses.get(poseIndex).getAmount());
            }

            if (AppSettings.ttsExerciseVoice) {
                // Announces the count and the name, e.g. an amount of 12 speaks "do exercise", 12
                // and the exercise name.
                speakText("do exercise     " + poses.get(poseIndex).getAmount()
                        + "     " + actionNames[poseId]);
            }
        }
        // Advanced after setup, so the field now names the following exercise. The running timer
        // keeps its own captured index.
        poseIndex = poseIndex + 1;
    }

    /**
     * Rest
     */
    public void startRest() {
        // Rest previews poses[poseIndex], the exercise that comes next, and it is also the first
        // screen of the workout.
        setMode(REST_TIME_MODE);
        if (poses == null || poses.isEmpty()) {
            showLoadError();
            finish();
        } else {
            // Callers reach rest only when another exercise remains, so poseIndex is below the
            // list size here.
            int poseId = poses.get(poseIndex).getActionId();
            if (gifPose != null) {
                gifPose.releaseGif();
                gifPose.destroyDrawingCache();
                gifPose.setGifResource("asset:total/" + AppSettings.actions.get(poseId).getGifName());
            }

            try {
                getSupportActionBar().setTitle(getResources().getString(R.string.take_a_rest));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (tvFreq != null) {
                tvFreq.setText("");
            }

            if (tvNextPoses != null) {
                tvNextPoses.setText(AppSettings.actions.get(poseId).getName());
            }

            if (countDownTimer != null) countDownTimer.cancel();

            // The finish sound marks the start of each rest, including the opening one.
            playFinishSound();

            // The maximum is in seconds to match the sec value that onTick writes into the bar.
            if (timerProgress != null) timerProgress.setMax(Constants.restTime / 1000);

            // The last argument is only read in working mode. The rest announcements are timed
            // from Constants.restTime instead.
            startTimer(Constants.restTime, tvTimer, timerProgress, poseIndex, 9);
        }
    }

    /**
     * Play Tick sound
     */
    public void playTickSound() {
        // Creates a new player on every call. Callers run stopTickSound first so the previous one
        // is released.
        if (AppSettings.ttsCountdownVoice) {
            tickPlayer = MediaPlayer.create(this, R.raw.tick);
            if (tickPlayer != null) {
                tickPlayer.start();
            }
        }
    }

    /**
     * Play Whistle sound
     */
    public void playWhistleSound() {
        if (AppSettings.ttsWhistleVoice) {
            // The previous player is stopped if still playing and released, before a new one is
            // created for this whistle.
            if (whistlePlayer != null) {
                if (whistlePlayer.isPlaying()) {
                    whistlePlayer.stop();
                }
                whistlePlayer.release();
            }
            whistlePlayer = MediaPlayer.create(this, R.raw.whistle_sound);
            if (whistlePlayer != null) {
                whistlePlayer.start();
            }
        }
    }

    /**
     * Play Finish sound
     */
    public void playFinishSound() {
        // Shares the whistle flag, so switching off the whistle also silences the rest sound.
        if (AppSettings.ttsWhistleVoice) {
            if (finishPlayer != null) {
                if (finishPlayer.isPlaying()) {
                    finishPlayer.stop();
                }
                finishPlayer.release();
            }

            finishPlayer = MediaPlayer.create(this, R.raw.finish);

            if (finishPlayer != null) finishPlayer.start();
        }

    }

    /**
     * Stop Tick sound
     */
    public void stopTickSound() {
        // The field is set to null after release so playTickSound and later stops start from a
        // clean state.
        try {
            if (tickPlayer != null) {
                if (tickPlayer.isPlaying()) {
                    tickPlayer.stop();
                }
                tickPlayer.release();
                tickPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Slide-out animation used for both the system back button and the toolbar home button.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each switch writes its preference key and the matching static AppSettings flag. A
        // running timer reads the flag on its next tick, so the change applies immediately.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        switch (compoundButton.getId()) {
            case R.id.switch_exercise_voice:
                if (isChecked) {
                    editor.putBoolean("tts_exercise_voice", true);
                    AppSettings.ttsExerciseVoice = true;
                } else {
                    editor.putBoolean("tts_exercise_voice", false);
                    AppSettings.ttsExerciseVoice = false;
                }
                editor.apply();
                break;
            case R.id.switch_whistle_voice:
                if (isChecked) {
                    editor.putBoolean("tts_whistle_voice", true);
                    AppSettings.ttsWhistleVoice = true;
                } else {
                    editor.putBoolean("tts_whistle_voice", false);
                    AppSettings.ttsWhistleVoice = false;
                }
                editor.apply();
                break;
            case R.id.switch_tick_voice:
                if (isChecked) {
                    editor.putBoolean("tts_countdown_voice", true);
                    AppSettings.ttsCountdownVoice = true;
                } else {
                    editor.putBoolean("tts_countdown_voice", false);
                    AppSettings.ttsCountdownVoice = false;
                }
                editor.apply();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sound:
            case R.id.btn_sound_restime:
                showVoiceSettings();
                break;
            case R.id.fabDoneRestime:
                // During rest, the done button skips the remaining rest and starts the next
                // exercise at once.
                if (mode == REST_TIME_MODE) {
                    if (countDownTimer != null) countDownTimer.cancel();
                    showNextPose();
                }
                break;
            case R.id.fabDoneWorking:

                // This button path is the only one that shows the mid-workout ad. A timed exercise
                // that ends by itself goes through onFinish instead.
                if (mode == WORKING_TIME_MODE) {
                    // poseIndex has already been advanced past the current exercise, so a value
                    // below poseCount means another exercise remains. On the listed day positions,
                    // or when planId is 105, the interstitial appears here after the second
                    // exercise rather than at the end.
                    if (poseIndex < poseCount) {
                        onPrepareOptionsMenu(menu);
                        startRest();
                        if ((dayPosition == 11
                                || dayPosition == 29
                                || dayPosition == 5
                                || AppSettings.planId == 105)
                                && poseIndex == 2) {
                            if (adHelper != null) {
                                adHelper.showAd();
                            }
                        }
                    } else {
                        finishWorkout();
                    }
                }
                break;
            case R.id.btInfo:
                try {
                    // The working panel shows the exercise already started, one below the advanced
                    // poseIndex.
                    showExerciseInfo(poseIndex - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btInfo_restime:
                try {
                    // The rest panel shows the exercise that is coming next.
                    showExerciseInfo(poseIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_workout_activity);
        setupToolbar();

        // Keeps the screen on for the whole session so timers and animations stay visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;
        bindViews();
        loadData();

        // The banner ad is loaded only when ads are enabled. adView stays null otherwise, which
        // the lifecycle methods check for.
        if (AppSettings.showAds) {
            loadAd();
        }

        // Creates the interstitial helper only for the listed day positions of a day plan or for
        // plan 105. Where it is shown is decided in onClick and finishWorkout.
        if ((AppSettings.isDayPlan() && (dayPosition == 2
                || dayPosition == 4
                || dayPosition == 5
                || dayPosition == 8
                || dayPosition == 11
                || dayPosition == 13
                || dayPosition == 17
                || dayPosition == 20
                || dayPosition == 22
                || dayPosition == 26
                || dayPosition == 28
                || dayPosition == 29)
                || AppSettings.planId == 105)
                && adHelper == null) {
            adHelper = new InterstitialManager(this);
        }

        // Every workout starts with a rest period that previews the first exercise. startRest
        // guards against a null or empty list.
        startRest();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_workout, menu);
        // Kept so setPoseTitle can update the progress item later.
        this.menu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped and shut down before the other resources are released. The timer is
        // cancelled so no tick touches released players.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        releaseGifs();
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
        releasePlayers();
        stopTickSound();
        if (workoutEvent != null) {
            workoutEvent = null;
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            if (tts == null) {
                ttsReady = false;
                return;
            }
            // Speech uses US English at 0.8 rate. Missing or unsupported language data leaves
            // ttsReady false.
            int result = tts.setLanguage(Locale.US);
            tts.setSpeechRate(0.8f);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                ttsReady = false;
            } else {
                ttsReady = true;
            }
        } else {
            ttsReady = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // The toolbar home arrow is handled like the back button, including its animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is paused and resumed with the activity when it exists.
        if (adView != null) adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows a one-based position out of the total. It is called after poseIndex has advanced,
        // so with poseIndex 1 and 5 exercises the title reads "2/5", naming the exercise the rest
        // leads to.
        setPoseTitle((poseIndex + 1) + "/" + poseCount);
        return super.onPrepareOptionsMenu(menu);
    }

    public void scrollToTop() {
        if (scrollView != null) {
            // pageScroll moves up one page, so the panel starts at its top after a mode change.
            scrollView.pageScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * Show Voice settings
     */
    public void showVoiceSettings() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_voice_setting);

        exerciseVoiceSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_exercise_voice);
        tickSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_tick_voice);
        whistleSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_whistle_voice);

        // The listeners are attached before setChecked, so any switch whose state changes below
        // calls onCheckedChanged, which writes back the same value.
        exerciseVoiceSwitch.setOnCheckedChangeListener(this);
        tickSwitch.setOnCheckedChangeListener(this);
        whistleSwitch.setOnCheckedChangeListener(this);

        if (AppSettings.ttsExerciseVoice) {
            exerciseVoiceSwitch.setChecked(true);
        } else {
            exerciseVoiceSwitch.setChecked(false);
        }
        if (AppSettings.ttsCountdownVoice) {
            tickSwitch.setChecked(true);
        } else {
            tickSwitch.setChecked(false);
        }
        if (AppSettings.ttsWhistleVoice) {
            whistleSwitch.setChecked(true);
        } else {
            whistleSwitch.setChecked(false);
        }

        dialog.show();
    }

    /**
     * Load advertisement
     */
    public void loadAd() {
        adView = (AdView) findViewById(R.id.adView_mainActivity);
        // The test device id comes from a string resource and is added to the request.
        adRequest = new AdRequest.Builder().addTestDevice(getResources()
                .getString(R.string.id_device_test))
                .build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad frame becomes visible, with a slide-in from the bottom, only after an ad
                // has loaded.
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_adview);
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }
        });
        if (null != adView) adView.loadAd(adRequest);
    }
}
