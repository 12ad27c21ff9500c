/*
 * Computes the body mass index from a weight field and a height field when the button is tapped,
 * then writes the value and its class into the result text. readNumber is static and
 * package-visible, so BmrFragment checks its fields the same way.
 */
package com.dravirex.strongarmsworkout.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravirex.strongarmsworkout.R;

/**
 * BMI page: weight in kg over the square of height in m, with its class.
 */
public class BmiFragment extends Fragment {
    private EditText weightText, heightText;
    private TextView resultText;

    /** The positive number in the field; empty or other text throws NumberFormatException. */
    static double readNumber(EditText editText) {
        // Leading and trailing spaces are trimmed first, so " 72 " reads as 72.
        double value = Double.parseDouble(editText.getText().toString().trim());
        // The negated test also rejects NaN, because NaN > 0 is false; zero and negatives throw as
        // well.
        if (!(value > 0)) {
            throw new NumberFormatException();
        }
        return value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bmi_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        weightText = (EditText) view.findViewById(R.id.etWeight);
        heightText = (EditText) view.findViewById(R.id.etHeight);
        resultText = (TextView) view.findViewById(R.id.tvResult);
        view.findViewById(R.id.btCalculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });
    }

    private void calculate() {
        double weight, height;
        try {
            weight = readNumber(weightText);
            // Height is entered in centimetres and turned into metres here: 180 becomes 1.8.
            height = readNumber(heightText) / 100;
        } catch (NumberFormatException e) {
            resultText.setText(R.string.invalid_number);
            return;
        }
        // For example, 72 kg at 180 cm gives 72 / 3.24, about 22.2.
        double bmi = weight / (height * height);
        int category;
        // Each bound belongs to the next class up: exactly 25 counts as overweight and 22.2 as
        // normal.
        if (bmi < 18.5) {
            category = R.string.bmi_underweight;
        } else if (bmi < 25) {
            category = R.string.bmi_normal;
        } else if (bmi < 30) {
            category = R.string.bmi_overweight;
        } else {
            category = R.string.bmi_obese;
        }
        // One decimal place; String.format uses the default locale, so the separator may be a
        // comma.
        resultText.setText(getString(R.string.bmi_result, String.format("%.1f", bmi), getString(category)));
    }
}
