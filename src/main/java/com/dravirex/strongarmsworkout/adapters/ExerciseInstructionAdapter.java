package com.dravirex.strongarmsworkout.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

// TEMPORARY skeleton
public class ExerciseInstructionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ExerciseInstructionAdapter(android.app.Activity activity, String[] names, int[] imageIds) {
    }

    public void release() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
