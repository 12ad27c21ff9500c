/*
 * Builds the settings screen: switches for exercise voice, countdown and whistle sounds, a
 * rest-time entry, a language picker, and rate and feedback entries. Each setting lives both in a
 * static field in AppSettings or Constants and under a key in the default SharedPreferences, and
 * every change made here writes both. The switches and the rest-time label are filled from the
 * static fields before any listener is attached. Picking a language stores its code under "LANG",
 * swaps the resource locale and recreates the activity so all text reloads.
 */
package com.dravirex.strongarmsworkout.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.adapters.LanguageAdapter;
import com.dravirex.strongarmsworkout.utils.AppSettings;
import com.dravirex.strongarmsworkout.utils.Constants;

import java.util.Locale;

public class SettingsFragment extends Fragment {
    private View rootView;
    private SwitchCompat ttsSwitch, tickSoundSwitch, whistleSwitch;
    private TextView languageText, restTimeText;
    /**
     * Flag drawables in the same order as the language codes in showLanguageDialog: index 0 en, 1
     * es, 2 pt, 3 de, 4 vi.
     */
    private int[] flagIds = {R.drawable.flag_en, R.drawable.flag_es,
            R.drawable.ic_flag_pt, R.drawable.flag_de, R.drawable.flag_vi};
    /**
     * Display names from arr_language, loaded in onCreate and indexed 0 to 4 in onViewCreated, so
     * the array needs at least five entries.
     */
    private String[] languageNames;

    private void updateRestTimeText() {
        // restTime holds the rest time in milliseconds plus 1000, so 11000 shows as "10 s".
        restTimeText.setText((Constants.restTime - 1000) / 1000 + " s");
    }

    public void showRestTimeDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // A transparent window background removes the default dialog frame; if setting it
            // fails the error is only printed and the dialog still opens.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.enter_resttime_setting);
        final EditText editText = (EditText) dialog.findViewById(R.id.editText);
        TextView btClose = (TextView) dialog.findViewById(R.id.btClose);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepts only a whole number of seconds from 5 to 30 inclusive; any other value
                // keeps the dialog open and shows the invalid-input toast.
                if (editText.getText() != null && editText.getText().length() > 0 && !editText.getText().toString().equals("") && Integer.parseInt(editText.getText().toString()) <= 30 && Integer.parseInt(editText.getText().toString()) >= 5) {
                    // An entry of 20 becomes 20 * 1000 + 1000 = 21000, which updateRestTimeText
                    // turns back into "20 s".
                    Constants.restTime = Integer.parseInt(editText.getText().toString()) * 1000 + 1000;
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                    // Saved under "restime_duration" with apply(), which writes in the background,
                    // while Constants.restTime already holds the new value for the running app.
                    editor.putInt("restime_duration", Constants.restTime);
                    editor.apply();
                    dialog.cancel();
                    dialog.dismiss();
                    // The label is refreshed after the static field changes so it shows the value
                    // just saved.
                    updateRestTimeText();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.invalid_input), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    public void saveLanguage(String text) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Stores the code under the same "LANG" key that isLanguageSelected reads back.
        sharedPref.edit().putString("LANG", text).apply();
    }

    /**
     * Copies the three AppSettings flags onto the switches; it runs before onViewCreated attaches
     * the change listeners, so this setChecked writes nothing back to preferences.
     */
    public void refreshSwitches() {
        if (AppSettings.ttsExerciseVoice) {
            ttsSwitch.setChecked(true);
        } else {
            ttsSwitch.setChecked(false);
        }

        if (AppSettings.ttsCountdownVoice) {
            tickSoundSwitch.setChecked(true);
        } else {
            tickSoundSwitch.setChecked(false);
        }

        if (AppSettings.ttsWhistleVoice) {
            whistleSwitch.setChecked(true);
        } else {
            whistleSwitch.setChecked(false);
        }
    }

    public boolean isLanguageSelected(String code) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With nothing stored the empty default matches none of the codes, and the comparison
        // ignores case.
        String selectedCode = sharedPref.getString("LANG", "");
        return selectedCode.equalsIgnoreCase(code);
    }

    public void showLanguageDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_language);
        ListView listView = (ListView) dialog.findViewById(R.id.listviewLanguage);
        listView.setAdapter(new LanguageAdapter(getActivity(), languageNames, flagIds));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position picks the language code; a position past 4 does nothing and
                // leaves the dialog open.
                if (i == 0) {
                    changeLanguage("en");
                    dialog.cancel();
                } else if (i == 1) {
                    changeLanguage("es");
                    dialog.cancel();
                } else if (i == 2) {
                    changeLanguage("pt");
                    dialog.cancel();
                } else if (i == 3) {
                    changeLanguage("de");
                    dialog.cancel();
                } else if (i == 4) {
                    changeLanguage("vi");
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    public void changeLanguage(String code) {
        // The code is saved first so the choice survives the recreation at the end. Then the
        // default locale and the resource configuration both switch before the activity is rebuilt
        // and reloads its strings.
        saveLanguage(code);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        configuration.locale = locale;
        // updateConfiguration changes the Resources in place; views already drawn keep their old
        // text until recreateActivity rebuilds them.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        recreateActivity();
    }

    public void recreateActivity() {
        try {
            // recreate() destroys and rebuilds the activity, which also recreates this fragment
            // and reloads languageNames in the new locale; any exception is only printed and the
            // activity stays as it is.
            getActivity().recreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageNames = getResources().getStringArray(R.array.arr_language);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout ttsVoiceLayout = (RelativeLayout) rootView.findViewById(R.id.tts_voice_setting_layout);
        RelativeLayout tickSoundLayout = (RelativeLayout) rootView.findViewById(R.id.tickSoundSettingLayout);
        RelativeLayout tickWhistleSettingLayout = (RelativeLayout) rootView.findViewById(R.id.tickWhistleSettingLayout);
        RelativeLayout restTimeLayout = (RelativeLayout) rootView.findViewById(R.id.setDuration);
        ttsSwitch = (SwitchCompat) rootView.findViewById(R.id.ttsSwitch);
        tickSoundSwitch = (SwitchCompat) rootView.findViewById(R.id.tickSoundSwitch);
        whistleSwitch = (SwitchCompat) rootView.findViewById(R.id.whistleSwitch);
        RelativeLayout btChangeLanguage = (RelativeLayout) rootView.findViewById(R.id.changeLanguage);
        languageText = (TextView) rootView.findViewById(R.id.tvLanguage);
        RelativeLayout btRate = (RelativeLayout) rootView.findViewById(R.id.btRate);
        RelativeLayout btFeedback = (RelativeLayout) rootView.findViewById(R.id.btFeedback);
        restTimeText = (TextView) rootView.findViewById(R.id.tvCurrentRestTime);
        // Filling the switches and label before the listeners below are set means showing the
        // saved state causes no preference writes.
        refreshSwitches();
        updateRestTimeText();

        ttsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each switch listener writes the same boolean to the preference key and the
                // AppSettings field, so the current session and the next launch agree.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                switch (compoundButton.getId()) {
                    case R.id.ttsSwitch:
                        if (b) {
                            editor.putBoolean("tts_exercise_voice", true);
                            AppSettings.ttsExerciseVoice = true;
                        } else {
                            editor.putBoolean("tts_exercise_voice", false);
                            AppSettings.ttsExerciseVoice = false;
                        }
                        editor.apply();
                }
            }
        });

        tickSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                switch (compoundButton.getId()) {
                    case R.id.tickSoundSwitch:
                        if (b) {
                            // "tts_countdown_voice" backs tickSoundSwitch and
                            // AppSettings.ttsCountdownVoice.
                            editor.putBoolean("tts_countdown_voice", true);
                            AppSettings.ttsCountdownVoice = true;
                        } else {
                            editor.putBoolean("tts_countdown_voice", false);
                            AppSettings.ttsCountdownVoice = false;
                        }
                        editor.apply();
                }
            }
        });

        whistleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                switch (compoundButton.getId()) {
                    case R.id.whistleSwitch:
                        if (b) {
                            // "tts_whistle_voice" backs whistleSwitch and
                            // AppSettings.ttsWhistleVoice.
                            editor.putBoolean("tts_whistle_voice", true);
                            AppSettings.ttsWhistleVoice = true;
                        } else {
                            editor.putBoolean("tts_whistle_voice", false);
                            AppSettings.ttsWhistleVoice = false;
                        }
                        editor.apply();
                }
            }
        });


        // Checks each code in picker order and shows the matching name; no stored code, or one not
        // listed, falls back to languageNames[0], the entry paired with "en".
        if (isLanguageSelected("en")) {
            this.languageText.setText(languageNames[0]);
        } else if (isLanguageSelected("es")) {
            this.languageText.setText(languageNames[1]);
        } else if (isLanguageSelected("pt")) {
            this.languageText.setText(languageNames[2]);
        } else if (isLanguageSelected("de")) {
            this.languageText.setText(languageNames[3]);
        } else if (isLanguageSelected("vi")) {
            this.languageText.setText(languageNames[4]);
        } else {
            this.languageText.setText(languageNames[0]);
        }

        // set onclick listeners
        btChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageDialog();
            }
        });

        btFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback and rating are handed to AppSettings with the hosting activity as
                // context.
                AppSettings.sendFeedback(getActivity());
            }
        });

        btRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.rateApp(getActivity());
            }
        });

        restTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog updates restTimeText itself once a valid value is entered.
                showRestTimeDialog();
            }
        });
    }
}
