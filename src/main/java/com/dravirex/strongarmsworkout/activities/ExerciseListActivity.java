package com.dravirex.strongarmsworkout.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.adapters.ExerciseAdapter;
import com.dravirex.strongarmsworkout.model.SetRecord;
import com.dravirex.strongarmsworkout.utils.AppSettings;
import com.dravirex.strongarmsworkout.utils.InterstitialManager;

import java.util.ArrayList;

/**
 * Lists the exercises for one day of a day plan, or for a whole plain plan. A day with no
 * exercises is shown as a rest day.
 */
public class ExerciseListActivity extends AppCompatActivity {

    // cac doi tuong view
	private RecyclerView recyclerView;
	private ExerciseAdapter adapter;
	private int dayPosition = 0; // bien giu vi tri cua ngay trong lo trinh
	private boolean isRestDay = false; // xet day co phai la ngay nghi hay khong
	private LinearLayout restDayLayout; // noi dung ngay nghi
	private InterstitialManager adHelper = null; // quan ly quang cao

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_list_activity);

		setupToolbar();

		TextView tvLevel = (TextView) findViewById(R.id.tvLevel);
		TextView txtnumberworkouts = (TextView) findViewById(R.id.tv_workouts);
		LinearLayout btStart = (LinearLayout) findViewById(R.id.btStart);
		ImageView imageWorkout = (ImageView) findViewById(R.id.image_workout);

		LinearLayout llDay = (LinearLayout) findViewById(R.id.llDay);
		TextView tvDay = (TextView) findViewById(R.id.tvDay); // ngay hien tai
		restDayLayout = (LinearLayout) findViewById(R.id.tvRestDay); // ngay nghi
		TextView tvLabel = (TextView) findViewById(R.id.tvStart); // label nut
		LinearLayout llParams = (LinearLayout) findViewById(R.id.llParameter); // thu tap tham so

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Defaults to 0 when the key is absent.
			dayPosition = bundle.getInt("day_position");
		}

		// hien thi ngay
		ArrayList<SetRecord> exercises = new ArrayList<>();
		if (AppSettings.isDayPlan()) {
			llDay.setVisibility(View.VISIBLE);
			tvDay.setText(getResources().getString(R.string.str_day) + " " + String.valueOf(dayPosition + 1));

			// lay ra danh sach lo trinh tap luyen cua ngay hien tai
			// Day plan: the entry at dayPosition must be a SetRecordList; its records are the
			// exercises for that day.
			exercises = AppSettings.loadDayPlans(this, AppSettings.getPlanName()).get(dayPosition).getSetRecords();
		} else {
			llDay.setVisibility(View.GONE);
			// Plain plan: one list for the whole plan, with no day index.
			exercises = AppSettings.loadExercises(this, AppSettings.getPlanName());
		}

		// loai bai tap
		int planImageId = AppSettings.getPlanImage();
		// -1 means the plan has no image, so the layout image stays.
		if (planImageId != -1 ) {
			imageWorkout.setImageResource(planImageId);
		}

		if (AppSettings.isDayPlan()) {
			// A null list and an empty list both mean a rest day. The button then only goes back,
			// and onBackPressed saves the day.
			if ((exercises != null && exercises.size() <= 0) || (exercises == null)) {
				// day nghi
				isRestDay = true;
				recyclerView.setVisibility(View.GONE);
				restDayLayout.setVisibility(View.VISIBLE);
				tvLabel.setText(getResources().getString(R.string.finished_string));
				getSupportActionBar().setTitle(getResources().getString(R.string.rest_day_string));
				llParams.setVisibility(View.GONE);

				// nut bam
				btStart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});
			} else {
				showExerciseList(tvLevel, tvLabel, llParams, txtnumberworkouts, btStart, exercises);
			}
		} else {
			showExerciseList(tvLevel, tvLabel, llParams, txtnumberworkouts, btStart, exercises);
		}
	}

	/**
	 * Shared setup for a workout day or a plain plan. The list must be non-null, since its size is
	 * shown as the exercise count.
	 */
	private void showExerciseList(TextView tvLevel, TextView tvLabel, LinearLayout llParams, TextView txtnumberworkouts, LinearLayout btStart, final ArrayList<SetRecord> exercises) {
		// danh sach lo trinh
		isRestDay = false;
		restDayLayout.setVisibility(View.GONE);
		// title cua activity
		getSupportActionBar().setTitle(AppSettings.getPlanTitle(this));
		tvLevel.setText(AppSettings.getLevelName(this));
		txtnumberworkouts.setText(String.valueOf(exercises.size())); // so bai tap co kem theo sau
		// len mang cho chuyen trang
		if (adHelper == null) {
			adHelper = new InterstitialManager(this);
		}
		// danh sach bai tap
		adapter = new ExerciseAdapter(this, AppSettings.actions, exercises);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);

		// nut bat dau
		btStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentWorkout = new Intent(ExerciseListActivity.this, WorkoutActivity.class);
				// Hands over the records and the day index under "list_poses" and "day_position".
				intentWorkout.putExtra("list_poses", exercises);
				intentWorkout.putExtra("day_position", dayPosition);
				startActivity(intentWorkout);
				// Finished here, so back from the workout does not return to this list.
				finish();

				// hien quang cao
				if (AppSettings.isDayPlan()) {
					// Day plans show the interstitial on days 0, 3, 6 and so on; plain plans show
					// it only when planId is 104.
					if (dayPosition % 3 == 0 && adHelper != null) {
						adHelper.showAd();
					}
				} else {
					if (AppSettings.planId == 104 && adHelper != null) {
						adHelper.showAd();
					}
				}
			}
		});
	}

	/**
	 * cai dat thanh cong cu
	 */
	private void setupToolbar() {
		// setup headerbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.arms_workouts_string));
	}

	/**
	 * xu ly nut quay lai o actionbar
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * xu ly nut quay lai o thanh cong cu cua dien thoai
	 */
	@Override
	public void onBackPressed()
	{
		// Only rest days save the position here; other days leave through the start button.
		if (isRestDay) {
			// luu tru vi tri ngay tap trong trang thai day nghi
			AppSettings.saveDayPosition(this, dayPosition);
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter stays null on rest days, because showExerciseList never ran.
		if (adapter != null) {
			adapter.release();
		}
	}
}
