package com.dravirex.strongarmsworkout.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// TEMPORARY skeleton
public class ReminderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
