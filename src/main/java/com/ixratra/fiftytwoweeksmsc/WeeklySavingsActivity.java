/*
 * Lets the user mark each week of one savings goal as saved or withdrawn, and keeps the goal's
 * totals in step. onStart builds two Firebase list adapters over the goal's WeeklyTemplate
 * children, one for weeks whose Saved field is "Not yet saved" and one for weeks marked "Saved".
 * Tapping a row reads the goal's TotalSavings and TotalBalance, then reads the week, flips its
 * Saved value, moves its Deposit between the totals and rewrites Remarks. A flipped week leaves
 * one query and joins the other, so its row moves between the lists. onStop detaches the auth
 * listener and both adapters.
 */
package com.ixratra.fiftytwoweeksmsc;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixratra.fiftytwoweeksmsc.DataModel.DataModelWeeklySavings;

public class WeeklySavingsActivity extends AppCompatActivity {
    Toolbar toolbar_weeklysavings;
    RecyclerView WeeklySavingsRecyclerView;
    RecyclerView WeeklySavingsRecyclerViewDeposit;
    /**
     * Totals read from the goal node. Both click paths share these fields, and the int copies
     * carry the values from the totals read into the week update that follows.
     */
    String TotalSavingsString, TotalBalanceString;
    int TotalSavingsInt, TotalBalanceInt;
    /**
     * This is the key of the goal under mDatabase, taken from the launching intent; every click
     * handler rebuilds its references from it.
     */
    public String WeeklySavingsID;
    public String WeeklySavingsKey;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;

    /**
     * Every goal path in this activity is built as a child of this reference.
     */
    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReferenceFromUrl("https://YOUR_FIREBASE_PROJECT.firebaseio.com/FiftyTwoWeekGoal");
    DatabaseReference FiftyTwoWeeks = mDatabase.child("FiftyTwoWeekGoal");
    /**
     * Both lists share these references; each tap points them at its own goal and week before
     * starting its reads.
     */
    DatabaseReference FiftyTwoWeekGoal;
    DatabaseReference WeeklyTemplate;
    DatabaseReference WeeklySavings;
    DatabaseReference WeeklyDeposits;
    DatabaseReference SavedRef;
    DatabaseReference WeekID;
    DatabaseReference TotalSavings;
    DatabaseReference TotalBalance;

    private AdView mAdViewWS;

    /**
     * Set on each tap and cleared after one update, so a tap applies its week's deposit once.
     */
    boolean SaveBoolean;

    /**
     * Holds one row of the unsaved list. Each setter looks up its text view on every call and
     * writes one field of the week; the adapter attaches the save button's click handler.
     */
    public static class ViewHolderWeeklySavingsActivity extends RecyclerView.ViewHolder {
        View mView;
        CardView weeklySavingsCardView;
        ImageButton saveButton;

        public ViewHolderWeeklySavingsActivity(View itemView) {
            super(itemView);
            mView = itemView;
            saveButton = (ImageButton) itemView.findViewById(R.id.save_Button);
            weeklySavingsCardView = (CardView) itemView.findViewById(R.id.weeklysavings_cardView);
        }

        public void setSaveButton(String saveKey) {

        }

        /**
         * The deposit is an int and is shown as its decimal text, so 50 appears as "50".
         */
        public void setdepositDM(int depositDM) {
            TextView DepositDM = (TextView) itemView.findViewById(R.id.deposit_TV);
            DepositDM.setText(Integer.toString(depositDM));
        }

        public void setweekDM(String weekDM) {
            TextView WeekDM = (TextView) itemView.findViewById(R.id.week_TV);
            WeekDM.setText(weekDM);
        }

        public void setdueDateDM(String dueDateDM) {
            TextView DueDateDM = (TextView) itemView.findViewById(R.id.due_date_TV);
            DueDateDM.setText(dueDateDM);
        }

        public void setweekCurrencyDM(String weekCurrencyDM) {
            TextView WeekCurrencyDM = (TextView) itemView.findViewById(R.id.weeklyCurrency_TV);
            WeekCurrencyDM.setText(weekCurrencyDM);
        }
    }

    /**
     * Holds one row of the saved list. It works like the unsaved holder, but has a remove button
     * and no due date.
     */
    public static class ViewHolderWeeklySavingsActivityDeposit extends RecyclerView.ViewHolder {
        View mView;
        CardView weeklySavingsCardView;
        Button removeButton;

        public ViewHolderWeeklySavingsActivityDeposit(View itemView) {
            super(itemView);
            mView = itemView;
            removeButton = (Button) itemView.findViewById(R.id.remove_Button_deposit);
            weeklySavingsCardView = (CardView) itemView.findViewById(R.id.weeklysavings_cardView);
        }

        public void setremoveButton(String saveKey) {

        }

        public void setdepositDM(int depositDM) {
            TextView DepositDM = (TextView) itemView.findViewById(R.id.deposit_TV_deposit);
            DepositDM.setText(Integer.toString(depositDM));
        }

        public void setweekDM(String weekDM) {
            TextView WeekDM = (TextView) itemView.findViewById(R.id.week_TV_deposit);
            WeekDM.setText(weekDM);
        }


        public void setweekCurrencyDM(String weekCurrencyDM) {
            TextView WeekCurrencyDM = (TextView) itemView.findViewById(R.id.weeklyCurrency_TV_deposit);
            WeekCurrencyDM.setText(weekCurrencyDM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = false;

        switch (item.getItemId()) {
            //method for back button
            case android.R.id.home:
                // The toolbar's up arrow acts like the system back button; any other item goes to
                // the superclass.
                onBackPressed();
                returnVal = true;
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_savings);

        toolbar_weeklysavings = (Toolbar) findViewById(R.id.toolbar_weeklySavings);
        setSupportActionBar(toolbar_weeklysavings);

        mAdViewWS = (AdView) findViewById(R.id.adViewWS);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewWS.loadAd(adRequest);

        Bundle bundle = new Bundle();
        if (bundle != null) {
            // The activity must be started with extras that hold "goalID". All three references
            // name the same WeeklyTemplate node; the two lists in onStart differ only by their
            // Saved filter.
            bundle = getIntent().getExtras();
            WeeklySavingsID = bundle.getString("goalID", WeeklySavingsKey);
            FiftyTwoWeekGoal = mDatabase.child(WeeklySavingsID);
            WeeklyTemplate = FiftyTwoWeekGoal.child("WeeklyTemplate");
            WeeklySavings = FiftyTwoWeekGoal.child("WeeklyTemplate");
            WeeklyDeposits = FiftyTwoWeekGoal.child("WeeklyTemplate");
        }

        // These calls depend on setSupportActionBar above having installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Weekly Savings");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon_white);
        toolbar_weeklysavings.setBackgroundColor(getResources().getColor(R.color.green_money));
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        mAuth = FirebaseAuth.getInstance();

        // Sends the user to sign-in whenever the auth state changes to no user. It is active only
        // between onStart and onStop.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                if(firebaseAuth.getCurrentUser() == null){
                    startActivity(new Intent(WeeklySavingsActivity.this, SignInActivity.class));
                }
            }
        };

        WeeklySavingsRecyclerView = (RecyclerView) findViewById(R.id.WeeklySavings_RecyclerView);
        WeeklySavingsRecyclerViewDeposit = (RecyclerView) findViewById(R.id.WeeklySavings_RecyclerView_Deposit);


        // Reverse layout together with stack-from-end draws each list's items in reverse query
        // order, with the last child at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        LinearLayoutManager layoutManagerDeposit = new LinearLayoutManager(this);
        layoutManagerDeposit.setReverseLayout(true);
        layoutManagerDeposit.setStackFromEnd(true);

        // Row changes never resize the RecyclerView itself, so it can skip a full relayout on each
        // update.
        WeeklySavingsRecyclerView.setHasFixedSize(true);
        WeeklySavingsRecyclerView.setLayoutManager(layoutManager);

        WeeklySavingsRecyclerViewDeposit.setHasFixedSize(true);
        WeeklySavingsRecyclerViewDeposit.setLayoutManager(layoutManagerDeposit);

    }

    @Override
    public void onStart() {
        super.onStart();
        // keepSynced keeps local copies of these paths refreshed even with no listener attached,
        // so the single reads in the click handlers find recent data locally.
        mDatabase.keepSynced(true);
        WeeklySavings.keepSynced(true);
        WeeklyDeposits.keepSynced(true);
        // Removed again in onStop, with both adapters' listeners.
        mAuth.addAuthStateListener(mAuthListener);

        // New adapters are built on every onStart and cleaned up in onStop. This query shows only
        // weeks still marked "Not yet saved", so a row disappears once a tap writes "Saved".
        FirebaseRecyclerAdapter<DataModelWeeklySavings, ViewHolderWeeklySavingsActivity> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<DataModelWeeklySavings, ViewHolderWeeklySavingsActivity>(
                DataModelWeeklySavings.class,
                R.layout.view_weeklysavings,
                ViewHolderWeeklySavingsActivity.class,
                WeeklySavings.orderByChild("Saved").equalTo("Not yet saved")
        ) {
            @Override
            protected void populateViewHolder(ViewHolderWeeklySavingsActivity viewHolder, DataModelWeeklySavings model, int position) {
                final String saveKey;


                // The row's key under WeeklyTemplate lets the click handler find the same week. It
                // is final so the anonymous listener can capture it.
                saveKey = getRef(position).getKey();

                viewHolder.setdepositDM(model.Deposit);
                viewHolder.setdueDateDM(model.DueDate);
                viewHolder.setweekDM(model.Week);
                viewHolder.setweekCurrencyDM(model.WeekCurrency);
                viewHolder.setSaveButton(saveKey);

                viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Get references to the goal and the selected week.
                        FiftyTwoWeekGoal = mDatabase.child(WeeklySavingsID);
                        FiftyTwoWeekGoal.keepSynced(true);
                        TotalSavings = FiftyTwoWeekGoal.child("TotalSavings");
                        TotalBalance = FiftyTwoWeekGoal.child("TotalBalance");

                        WeeklyTemplate = FiftyTwoWeekGoal.child("WeeklyTemplate");

                        WeekID = WeeklyTemplate.child(saveKey);
                        SavedRef = WeekID.child("Saved");

                        SaveBoolean = true;

                        //Play cash register sound using MP
                        MediaPlayer registersound = MediaPlayer.create(WeeklySavingsActivity.this, R.raw.cashregister);
                        // The player releases itself when the sound ends. A new player is made for
                        // each tap, so quick taps each play their own copy.
                        registersound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        registersound.start();

                        //Read the current total savings and total balance of the goal.
                        FiftyTwoWeekGoal.addListenerForSingleValueEvent(new ValueEventListener() {

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // A goal with no TotalSavings child leaves the previous int values
                                // in place. When TotalSavings is present, TotalBalance must exist
                                // too, because its value is read without a check. Both must be
                                // whole numbers in int range, or parseInt throws.
                                if (dataSnapshot.child("TotalSavings").getValue() != null) {
                                    TotalSavingsString = dataSnapshot.child("TotalSavings").getValue().toString();
                                    TotalBalanceString = dataSnapshot.child("TotalBalance").getValue().toString();

                                    TotalSavingsInt = Integer.parseInt(TotalSavingsString);
                                    TotalBalanceInt = Integer.parseInt(TotalBalanceString);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        WeekID.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Read once per tap. The flag and the "Not yet saved" check make
                                // it apply the deposit once per tap.
                                if(SaveBoolean) {
                                    if (dataSnapshot.child("Saved").getValue().toString().equals("Not yet saved")) {
                                        // Writing "Saved" moves this row out of this list and into
                                        // the saved list once the adapters see the change.
                                        WeekID.child("Saved").setValue("Saved");

                                        //Add value to Total Savings section and minus to Total Balance section
                                        String SavingsString = dataSnapshot.child("Deposit").getValue().toString();
                                        int SavingsInt = Integer.parseInt(SavingsString);
                                        // For example, with TotalSavings 300, TotalBalance 50 and
                                        // a Deposit of 50, this stores 350 and 0, and the zero
                                        // balance then marks the goal completed.
                                        TotalSavingsInt = TotalSavingsInt + SavingsInt;
                                        TotalBalanceInt = TotalBalanceInt - SavingsInt;
                                        TotalSavings.setValue(TotalSavingsInt);
                                        TotalBalance.setValue(TotalBalanceInt);

                                        //Update the goal to completed if the total balance reaches zero.
                                        if (TotalBalanceInt == 0) {
                                            FiftyTwoWeekGoal.child("Remarks").setValue("Completed");

                                            //Store the user ID together with the remarks.
                                            String currentUserID = mAuth.getCurrentUser().getUid();
                                            DatabaseReference UIDRemarks = FiftyTwoWeekGoal.child("UIDRemarks");
                                            UIDRemarks.setValue(currentUserID + "_Completed");
                                        }

                                        // The flag is cleared only inside the matching branch; if
                                        // the week was already saved, it stays set until the next
                                        // tap resets it.
                                        SaveBoolean = false;
                                    }


                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }
                });
            }
        };
        WeeklySavingsRecyclerView.setAdapter(firebaseRecyclerAdapter);

        //Start for deposit item.
        FirebaseRecyclerAdapter<DataModelWeeklySavings, ViewHolderWeeklySavingsActivityDeposit> firebaseRecyclerAdapterDeposit = new FirebaseRecyclerAdapter<DataModelWeeklySavings, ViewHolderWeeklySavingsActivityDeposit>(
                DataModelWeeklySavings.class,
                R.layout.view_weeklydeposit,
                ViewHolderWeeklySavingsActivityDeposit.class,
                WeeklyDeposits.orderByChild("Saved").equalTo("Saved")
        ) {
            @Override
            protected void populateViewHolder(ViewHolderWeeklySavingsActivityDeposit viewHolder, DataModelWeeklySavings model, int position) {
                final String saveKey;


                saveKey = getRef(position).getKey();

                // No due date is bound in this list.
                viewHolder.setdepositDM(model.Deposit);
                viewHolder.setweekDM(model.Week);
                viewHolder.setweekCurrencyDM(model.WeekCurrency);
                viewHolder.setremoveButton(saveKey);

                viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Get references to the goal and the selected week.
                        FiftyTwoWeekGoal = mDatabase.child(WeeklySavingsID);
                        FiftyTwoWeekGoal.keepSynced(true);
                        TotalSavings = FiftyTwoWeekGoal.child("TotalSavings");
                        TotalBalance = FiftyTwoWeekGoal.child("TotalBalance");

                        WeeklyTemplate = FiftyTwoWeekGoal.child("WeeklyTemplate");

                        WeekID = WeeklyTemplate.child(saveKey);
                        SavedRef = WeekID.child("Saved");

                        SaveBoolean = true;

                        FiftyTwoWeekGoal.addListenerForSingleValueEvent(new ValueEventListener() {

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The same check as the save path: a deleted goal has no totals,
                                // and the old ones stay.
                                if (dataSnapshot.child("TotalSavings").getValue() != null) {
                                    // Here the strings are locals that shadow the fields; only the
                                    // int fields carry over to the week update.
                                    String TotalSavingsString = dataSnapshot.child("TotalSavings").getValue().toString();
                                    TotalSavingsInt = Integer.parseInt(TotalSavingsString);

                                    String TotalBalanceString = dataSnapshot.child("TotalBalance").getValue().toString();
                                    TotalBalanceInt = Integer.parseInt(TotalBalanceString);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        WeekID.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The same once-per-tap guard as in the save list.
                                if (SaveBoolean) {
                                    if (dataSnapshot.child("Saved").getValue().toString().equals("Saved")) {
                                        // The week is flipped back before the totals are changed,
                                        // which returns the row to the unsaved list.
                                        WeekID.child("Saved").setValue("Not yet saved");

                                        //Minus value to Total Savings section and add to Total Balance section
                                        String SavingsString = dataSnapshot.child("Deposit").getValue().toString();
                                        int SavingsInt = Integer.parseInt(SavingsString);
                                        TotalSavingsInt = TotalSavingsInt - SavingsInt;
                                        // For example, withdrawing a Deposit of 50 from savings
                                        // 350 and balance 0 stores 300 and 50. Since 50 is above
                                        // zero, the goal is marked not yet completed.
                                        TotalBalanceInt = TotalBalanceInt + SavingsInt;
                                        TotalSavings.setValue(TotalSavingsInt);
                                        TotalBalance.setValue(TotalBalanceInt);

                                        //Update the goal to "not yet completed" if the total balance is greater than zero.
                                        if (TotalBalanceInt > 0) {
                                            FiftyTwoWeekGoal.child("Remarks").setValue("Not Yet Completed");

                                            //Store the user ID together with the remarks.
                                            String currentUserID = mAuth.getCurrentUser().getUid();
                                            DatabaseReference UIDRemarks = FiftyTwoWeekGoal.child("UIDRemarks");
                                            UIDRemarks.setValue(currentUserID + "_Not Yet Completed");
                                        }

                                        SaveBoolean = false;
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        // The toast appears as soon as the reads are started, whether or not the
                        // week is actually withdrawn.
                        Toast.makeText(WeeklySavingsActivity.this, "You withdraw your money.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        WeeklySavingsRecyclerViewDeposit.setAdapter(firebaseRecyclerAdapterDeposit);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This detaches the auth listener, then each adapter's database listeners through cleanup.
        // The casts depend on onStart having set both adapters.
        mAuth.removeAuthStateListener(mAuthListener);
        ((FirebaseRecyclerAdapter) WeeklySavingsRecyclerView.getAdapter()).cleanup();
        ((FirebaseRecyclerAdapter) WeeklySavingsRecyclerViewDeposit.getAdapter()).cleanup();
    }
}
