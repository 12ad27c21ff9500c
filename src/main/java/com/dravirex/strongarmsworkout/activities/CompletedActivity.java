package com.dravirex.strongarmsworkout.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.model.CalendarEntry;
import com.dravirex.strongarmsworkout.utils.AppSettings;

/**
 * Screen shown when a workout ends. It shows the exercise count and the passed entry, and plays
 * the completion sound once when created.
 */
public class CompletedActivity extends AppCompatActivity implements View.OnClickListener {

	private TextView txtnumberworkouts;
	private TextView tvTimeEnd;
	private TextView tvTimeStart;
    private TextView tvLevel;
    private TextView tvDay;
    private TextView tvMinus;
	private int nNumberExercises = 0;
	private CalendarEntry eventItem;
	private MediaPlayer mMediaPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		txtnumberworkouts = (TextView) findViewById(R.id.tv_workouts);
		tvTimeStart = (TextView) findViewById(R.id.tv_starttime);
		tvTimeEnd = (TextView) findViewById(R.id.tv_endtime);
        TextView tvName = (TextView) findViewById(R.id.tvWorkoutName);
        tvLevel = (TextView)findViewById(R.id.tvLevel);
        tvMinus = (TextView) findViewById(R.id.tvMinus);
        tvDay = (TextView) findViewById(R.id.tvDay);

		// Default entry, so the text setup below has an object to read when the intent carries no
		// entry.
		eventItem = new CalendarEntry();
		// lấy dữ liệu truyền từ activity khác qua
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Falls back to 0 when the key is absent.
			nNumberExercises = bundle.getInt("num_exercise");
			if (bundle.containsKey("event_item")) {
				eventItem = (CalendarEntry) getIntent().getSerializableExtra("event_item");
			}
		}

        // add click
        FloatingActionButton fbDone = (FloatingActionButton) findViewById(R.id.fabDone);
        fbDone.setOnClickListener(this);

		// setup view
		txtnumberworkouts.setText(String.valueOf(nNumberExercises));
		tvTimeStart.setText(eventItem.getStartTime());
        tvTimeEnd.setText(eventItem.getEndTime());
        tvName.setText(eventItem.getWorkoutName());
        // hien thi ten muc do
        if (AppSettings.isDayPlan()) {
            // The level is filled in only for day plans; otherwise tvLevel keeps its layout text.
            tvLevel.setText(eventItem.getLevel());
        }

        // cai dat hien thi ngay tap
        if (eventItem.getDay() == null || eventItem.getDay().isEmpty()) {
            // khong tap theo ngay
            tvMinus.setVisibility(View.GONE);
            tvDay.setVisibility(View.GONE);
        } else {
            tvMinus.setVisibility(View.VISIBLE);
            tvDay.setVisibility(View.VISIBLE);
            // Example: day value "3" shows as the day label, a space, then "3".
            tvDay.setText(getResources().getString(R.string.str_day) + " " + eventItem.getDay());
        }
		playPassSound();
	}

    // ham phat am thanh hoan thanh
	public void playPassSound()
	{
		try {
			// MediaPlayer.create returns null when the sound cannot be prepared; start then
			// throws, is caught below, and the screen still opens, only silent.
			mMediaPlayer = MediaPlayer.create(this, R.raw.pass);
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    // ham dung am thanh
	public void releaseSound()
	{
		try {
			// Null when creation failed, so stop and release are only tried on a player that
			// exists.
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the player when the screen goes away, even if the sound is still playing.
		releaseSound();
		if (eventItem != null) {
			eventItem = null;
		}
	}

	// xu ly nut quay lai o actionbar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// xu ly hanh dong quay ve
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
        super.onBackPressed();
        // Must follow super.onBackPressed so the slide-out replaces the default exit transition.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * xu ly khi bam vao mot doi tuong nao do trong view
     * @param v - view nguoi dung bam vao
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.fabDone:
                // The done button leaves exactly like back, with the same slide animation.
                onBackPressed();
                break;
        }
    }
}
