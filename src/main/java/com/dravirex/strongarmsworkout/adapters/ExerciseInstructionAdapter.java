/*
 * Shows one row for each entry of names, with imageIds at the same position as its picture, so
 * imageIds needs at least as many entries as names. A tap starts InstructionActivity with the
 * row's position as "instructions_position" and slides the new screen in from the left.
 */
package com.dravirex.strongarmsworkout.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.activities.InstructionActivity;

/**
 * One row per exercise (image and name); a tap opens that exercise's instruction page.
 */
public class ExerciseInstructionAdapter extends RecyclerView.Adapter<ExerciseInstructionAdapter.ViewHolder> {
    private Activity activity;
    private String[] names;
    private int[] imageIds;

    public ExerciseInstructionAdapter(Activity activity, String[] names, int[] imageIds) {
        this.activity = activity;
        this.names = names;
        this.imageIds = imageIds;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.instruction_exercise_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Both arrays are read at the same index; a shorter imageIds throws here.
        holder.imageView.setImageResource(imageIds[position]);
        holder.nameView.setText(names[position]);
        // A new listener is set on every bind, which replaces the one from the row's previous
        // binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, InstructionActivity.class);
                // The position is read at tap time rather than the bound position, so it matches
                // where the row is now; during removal it is RecyclerView.NO_POSITION.
                intent.putExtra("instructions_position", holder.getAdapterPosition());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from names alone.
        return names.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivExercise);
            nameView = (TextView) itemView.findViewById(R.id.tvExerciseName);
        }
    }
}
