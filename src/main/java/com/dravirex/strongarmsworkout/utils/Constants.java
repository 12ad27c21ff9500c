package com.dravirex.strongarmsworkout.utils;

public class Constants {
    // Rest time in milliseconds plus 1000: 11000 is a rest of 10 s.
    public static int restTime = 11000;

    // Where MainActivity asks whether this app has been suspended.
    public static String appStatusUrl = "https://raw.githubusercontent.com/example-dev/demo/master/abs_workouts_app_status.json";
}
