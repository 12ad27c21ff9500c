package com.dravirex.strongarmsworkout.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.model.Action;
import com.dravirex.strongarmsworkout.model.SetRecord;

import java.util.ArrayList;

/**
 * One row per exercise of a workout: its picture, its name and its amount, "x12" for a count or
 * "30s" for a timed exercise.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Action> actions;
    private ArrayList<SetRecord> records;
    private String[] imageNames;

    public ExerciseAdapter(Context context, ArrayList<Action> actions, ArrayList<SetRecord> records) {
        this.context = context;
        this.actions = actions;
        this.records = records;
        imageNames = context.getResources().getStringArray(R.array.image_name_exercise);
    }

    /**
     * The rows hold plain pictures from the resources, so there is nothing of theirs to free.
     */
    public void release() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.exercise_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SetRecord record = records.get(position);
        Action action = actions.get(record.getActionId());
        holder.image.setImageResource(context.getResources().getIdentifier(
                imageNames[record.getActionId()], "drawable", context.getPackageName()));
        holder.name.setText(action.getName());
        if (action.getUnit() != null && action.getUnit().contains("s")) {
            holder.amount.setText(record.getAmount() + "s");
        } else {
            holder.amount.setText("x" + record.getAmount());
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, amount;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.ivExercise);
            name = (TextView) view.findViewById(R.id.tvExerciseName);
            amount = (TextView) view.findViewById(R.id.tvExerciseAmount);
        }
    }
}
