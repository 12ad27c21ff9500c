/*
 * Computes a basal metabolic rate from weight, height, age and the chosen gender when the button
 * is tapped. Each field goes through BmiFragment.readNumber, so an empty, non-numeric or
 * non-positive value shows the invalid-number text instead.
 */
package com.dravirex.strongarmsworkout.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravirex.strongarmsworkout.R;

/**
 * BMR page: the calories burnt a day at rest, by the Mifflin-St Jeor equation.
 */
public class BmrFragment extends Fragment {
    private EditText weightText, heightText, ageText;
    private RadioGroup genderGroup;
    private TextView resultText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bmr_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        weightText = (EditText) view.findViewById(R.id.etWeight);
        heightText = (EditText) view.findViewById(R.id.etHeight);
        ageText = (EditText) view.findViewById(R.id.etAge);
        genderGroup = (RadioGroup) view.findViewById(R.id.rgGender);
        resultText = (TextView) view.findViewById(R.id.tvResult);
        view.findViewById(R.id.btCalculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });
    }

    private void calculate() {
        double bmr;
        try {
            // 10 per kg plus 6.25 per cm minus 5 per year: 70 kg, 175 cm and 30 years give 700 +
            // 1093.75 - 150 = 1643.75.
            bmr = 10 * BmiFragment.readNumber(weightText) + 6.25 * BmiFragment.readNumber(heightText)
                    - 5 * BmiFragment.readNumber(ageText);
        } catch (NumberFormatException e) {
            resultText.setText(R.string.invalid_number);
            return;
        }
        // Female subtracts 161; any other state, including no button checked, adds 5, so the
        // example above becomes 1648.75.
        bmr += genderGroup.getCheckedRadioButtonId() == R.id.rbFemale ? -161 : 5;
        // Math.round gives a whole number, so 1648.75 shows as 1649.
        resultText.setText(getString(R.string.bmr_result, Math.round(bmr)));
    }
}
