/*
 * Binds a workout's SetRecords to rows, one row per record. Each record's actionId indexes the
 * actions list to find the GIF, name and unit that are shown. Every holder that is created adds
 * its GIFView to gifViews, and release frees all of them and empties the list.
 */
package com.dravirex.strongarmsworkout.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.model.Action;
import com.dravirex.strongarmsworkout.model.SetRecord;
import com.dravirex.strongarmsworkout.view.GIFView;

import java.util.ArrayList;

/**
 * One row per exercise of a workout: its GIF, its name and its amount, "x12" for a count or
 * "30s" for a timed exercise.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Action> actions;
    private ArrayList<SetRecord> records;
    /**
     * Filled only in onCreateViewHolder, so a holder that is rebound is not added a second time.
     */
    private ArrayList<GIFView> gifViews = new ArrayList<>(); // the GIFs of the rows made so far

    public ExerciseAdapter(Context context, ArrayList<Action> actions, ArrayList<SetRecord> records) {
        this.context = context;
        this.actions = actions;
        this.records = records;
    }

    // Frees the GIFs that the rows hold.
    public void release() {
        for (GIFView gifView : gifViews) {
            gifView.releaseGif();
        }
        gifViews.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.exercise_item, parent, false));
        gifViews.add(holder.gif);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SetRecord record = records.get(position);
        // actionId is used as an index, so it must lie in 0..actions.size()-1.
        Action action = actions.get(record.getActionId());
        // The "asset:total/" prefix points GIFView at the file under assets/total/.
        holder.gif.setGifResource("asset:total/" + action.getGifName());
        holder.name.setText(action.getName());
        // A unit containing "s" gives seconds, so an amount of 30 shows "30s"; a null or any other
        // unit shows "x30".
        if (action.getUnit() != null && action.getUnit().contains("s")) {
            holder.amount.setText(record.getAmount() + "s");
        } else {
            holder.amount.setText("x" + record.getAmount());
        }
    }

    @Override
    public int getItemCount() {
        // Rows follow the records, so one action can appear several times.
        return records.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        GIFView gif;
        TextView name, amount;

        ViewHolder(View view) {
            super(view);
            gif = (GIFView) view.findViewById(R.id.gifExercise);
            name = (TextView) view.findViewById(R.id.tvExerciseName);
            amount = (TextView) view.findViewById(R.id.tvExerciseAmount);
        }
    }
}
