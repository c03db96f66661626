/*
 * Turns on local disk persistence for the Firebase Realtime Database once at app start, before any
 * database reference is used.
 */
package com.ixratra.fiftytwoweeksmsc;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;

public class FiftyTwoWeeksMSC extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }
}
