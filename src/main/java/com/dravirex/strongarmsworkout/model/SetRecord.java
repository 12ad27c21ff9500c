package com.dravirex.strongarmsworkout.model;

import java.io.Serializable;

/**
 * One exercise of a workout: which action and how much of it (seconds or repetitions).
 */
public class SetRecord implements Serializable {
    private int actionId;
    private int amount;

    public SetRecord(int actionId, int amount) {
        this.actionId = actionId;
        this.amount = amount;
    }

    public int getActionId() {
        return actionId;
    }

    public int getAmount() {
        return amount;
    }
}
