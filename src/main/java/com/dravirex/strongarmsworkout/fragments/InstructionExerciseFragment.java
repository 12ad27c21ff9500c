/*
 * Lists exercise instructions in a vertical RecyclerView. onCreate loads the exercise names and
 * resolves a drawable id for each one, by resource name, into a parallel array. onViewCreated then
 * hands both arrays to ExerciseInstructionAdapter, where index i of each array describes the same
 * exercise.
 */
package com.dravirex.strongarmsworkout.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravirex.strongarmsworkout.R;
import com.dravirex.strongarmsworkout.adapters.ExerciseInstructionAdapter;

public class InstructionExerciseFragment extends Fragment {
    private View rootView;
    private String[] actionNames;
    private int[] imageIds;
    private String[] imageNames;
    private ExerciseInstructionAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionNames = getResources().getStringArray(R.array.td_action_name);
        // imageIds is sized by the name list, so image_name_exercise needs at least as many
        // entries as td_action_name or the loop below reads past its end.
        imageIds = new int[actionNames.length];

        imageNames = getResources().getStringArray(R.array.image_name_exercise);
        for (int i = 0; i < imageIds.length; i++) {
            // getIdentifier looks up a drawable by its resource name at run time and returns 0
            // when no drawable has that name.
            imageIds[i] = getResources().getIdentifier(imageNames[i], "drawable", getActivity().getPackageName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.instruction_exercise_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new ExerciseInstructionAdapter(getActivity(), actionNames, imageIds);
        // A LinearLayoutManager with default arguments lays the items out as a single vertical
        // list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
