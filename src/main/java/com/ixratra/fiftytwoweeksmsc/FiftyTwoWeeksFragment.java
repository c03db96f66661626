/*
 * Lists the signed-in user's goals from the FiftyTwoWeekGoal node as cards, each with figures and
 * a balance/savings pie chart, and lets the user add, open or delete a goal. onCreateView loads a
 * banner ad and sets up the list. It also builds an auth listener that sends a signed-out user to
 * SignInActivity, and a query for goals whose UID equals the current user's id. The FAB reads that
 * query once per tap and opens AddGoal only while fewer than three goals match. onStart registers
 * the auth listener and attaches a FirebaseRecyclerAdapter on the same query, and onStop removes
 * both, so the two must stay paired.
 */
package com.ixratra.fiftytwoweeksmsc;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.ixratra.fiftytwoweeksmsc.DataModel.DataModelFiftyTwoWeeksTemplate;

import java.util.ArrayList;

public class FiftyTwoWeeksFragment extends Fragment{

    /**
     * FiftyTwoWeekGoalRef hangs off the root obtained from an explicit URL and is used for
     * deletes. FiftyTwoWeeks below hangs off the default root and backs the per-user query.
     */
    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReferenceFromUrl("https://app-database.example/");
    DatabaseReference FiftyTwoWeekGoalRef = mDatabase.child("FiftyTwoWeekGoal");

    DatabaseReference FiftyTwoWeeks = FirebaseDatabase.getInstance().getReference().child("FiftyTwoWeekGoal");

    /**
     * Reassigned on each confirmed delete to the goal child being removed.
     */
    DatabaseReference FiftyTwoWeekGoalID;

    /**
     * Query over FiftyTwoWeeks for children whose UID equals currentUserID. It is built once in
     * onCreateView and then shared by the FAB count check and the list adapter.
     */
    Query CurrentUserID;


    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    RecyclerView FiftyTwoWeeksRecyclerView;

    /**
     * Uid of the user signed in when onCreateView ran; it stays null if nobody was signed in at
     * that moment.
     */
    String currentUserID;

    /**
     * Gates the add flow. Each FAB tap sets it, so that tap's one count callback may open AddGoal
     * or show the limit dialog. Opening AddGoal or confirming the dialog clears it.
     */
    boolean fab_boolean = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View FiftyTwoWeeksView = inflater.inflate(R.layout.fragment_fifty_two_weeks, container, false);

        // A banner ad request with default settings is built and loaded into the layout's AdView
        // each time the view is created.
        AdView mAdView = (AdView) FiftyTwoWeeksView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        // keepSynced(true) keeps the data under this root downloaded and updated in the local
        // cache even while no listener is attached to it.
        mDatabase.keepSynced(true);

        FiftyTwoWeeksRecyclerView = (RecyclerView) FiftyTwoWeeksView.findViewById(R.id.fiftytwoweeks_RV);

        // Same reversed, stack-from-end arrangement as the currency list: the adapter's last goal
        // is drawn at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        FiftyTwoWeeksRecyclerView.setHasFixedSize(true);
        FiftyTwoWeeksRecyclerView.setLayoutManager(layoutManager);



        mAuth = FirebaseAuth.getInstance();

        // Firebase calls this once on registration and again on each sign-in state change. Only a
        // null user triggers navigation, and this fragment stays underneath the started
        // SignInActivity.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() == null) {
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    startActivity(intent);
                }
            }
        };

        // The uid is read only here, so a sign-in that happens later does not reach the query
        // until the view is created again.
        if(mAuth.getCurrentUser() != null) {
            currentUserID = mAuth.getCurrentUser().getUid();
        }

        // orderByChild must come before equalTo, which then matches children whose UID value
        // equals the string. For example, a user id u1 with three goals whose UID is u1 gives the
        // query three children.
        CurrentUserID = FiftyTwoWeeks.orderByChild("UID").equalTo(currentUserID);


        FloatingActionButton fab = (FloatingActionButton) FiftyTwoWeeksView.findViewById(R.id.add_goal_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap reads the goal count once; the listener is removed after that read, so
                // later changes to the goals open nothing.
                fab_boolean = true;
                CurrentUserID.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // getChildrenCount gives the number of matching goals. For example, 2
                        // goals gives 2 < 3, so AddGoal opens, while 3 or more shows the Wait
                        // dialog instead.
                        int numberOfchildren = (int) dataSnapshot.getChildrenCount();

                        if(fab_boolean) {
                            if (numberOfchildren < 3) {
                                startActivity(new Intent(getActivity(), AddGoal.class));
                                fab_boolean = false;
                            } else if (numberOfchildren >= 3) {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("Wait!")
                                        .setMessage("Soon you can add more goal...")
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                // Only the positive button clears the flag.
                                                // The tap's listener is already removed, so
                                                // dismissing the dialog any other way opens
                                                // nothing later either.
                                                fab_boolean = false;
                                            }
                                        })
                                        .setIcon(R.drawable.warning_icon)
                                        .show();
                            }

                        }
                    }

                    // A failed or denied read is ignored, so that tap opens nothing and shows
                    // nothing.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });

        return FiftyTwoWeeksView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and removed on every stop, paired with the listener built in
        // onCreateView.
        mAuth.addAuthStateListener(mAuthListener);

        // The adapter listens to the per-user query, so only goals whose UID matches appear. Rows
        // follow the query's order by UID, and equal UIDs fall back to key order.
        FirebaseRecyclerAdapter<DataModelFiftyTwoWeeksTemplate, VHFiftyTwoWeeks> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<DataModelFiftyTwoWeeksTemplate, VHFiftyTwoWeeks>(
                DataModelFiftyTwoWeeksTemplate.class,
                R.layout.view_fiftytwoweekstemplate,
                VHFiftyTwoWeeks.class,
                CurrentUserID
        ) {
            @Override
            protected void populateViewHolder(final VHFiftyTwoWeeks viewHolder, DataModelFiftyTwoWeeksTemplate model, int position) {

                // getRef(position) is the matching goal's database child, and its key is captured
                // for the open and delete handlers below.
                final String goalKey = getRef(position).getKey();

                viewHolder.setGoal(model.Goal);
                viewHolder.setEndDate(model.EndDate);
                viewHolder.setTemplate(model.Amount);
                viewHolder.setAmountToSave(model.AmountToSave);
                viewHolder.setTotalBalance(model.TotalBalance);
                viewHolder.setTotalSavings(model.TotalSavings);
                // The same Currency string is written beside each of the four amount fields.
                viewHolder.setcurrencyStringDM(model.Currency);
                viewHolder.setCurrencyBalanceDM(model.Currency);
                viewHolder.setCurrencySavingsDM(model.Currency);
                viewHolder.setCurrencyTemplateDM(model.Currency);
                // Savings and balance become the two slices. The settings that follow (no
                // description, a hole of 40 percent of the radius, values shown as percentages)
                // apply from the chart's next draw.
                viewHolder.setPieChart(model.TotalSavings, model.TotalBalance);
                viewHolder.pieChart.setDescription(null);
                viewHolder.pieChart.setHoleRadius(40f);
                viewHolder.pieChart.setUsePercentValues(true);
                viewHolder.pieChart.setHoleColor(10);

                // Tapping a card opens WeeklySavingsActivity with the goal's key in the goalID
                // extra.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WeeklySavingsActivity.class);
                        intent.putExtra("goalID", goalKey);
                        startActivity(intent);
                    }
                });

                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Delete?")
                                .setMessage("Are you sure you want to delete your goal?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletion goes through FiftyTwoWeekGoalRef rather than
                                        // the query's root, with the captured key selecting the
                                        // child. removeValue is not awaited before the snackbar is
                                        // shown.
                                        FiftyTwoWeekGoalID = FiftyTwoWeekGoalRef.child(goalKey);
                                        FiftyTwoWeekGoalID.removeValue();

                                        Snackbar snackbar = Snackbar.make(viewHolder.itemView, "Successfully deleted your goal ", Snackbar.LENGTH_LONG);
                                        snackbar.show();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    // No action; choosing no only closes the dialog.
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setIcon(R.drawable.warning_icon)
                                .show();


                        return true;
                    }
                });
            }
        };
        FiftyTwoWeeksRecyclerView.setAdapter(firebaseRecyclerAdapter);
    }

    /** Stops this start's auth listener and adapter; the next onStart builds them again. */
    @Override
    public void onStop() {
        super.onStop();
        mAuth.removeAuthStateListener(mAuthListener);
        ((FirebaseRecyclerAdapter) FiftyTwoWeeksRecyclerView.getAdapter()).cleanup();
    }


    /**
     * Holds one view_fiftytwoweekstemplate card. The pie chart and card view are looked up once in
     * the constructor, while the text setters look up their views on each call. It is public
     * static with a View constructor because the adapter creates it by reflection.
     */
    public static class VHFiftyTwoWeeks extends RecyclerView.ViewHolder {
        View mView;
        PieChart pieChart;
        CardView GoalCardView;

        public VHFiftyTwoWeeks(View itemView) {
            super(itemView);
            mView = itemView;
            pieChart = (PieChart) itemView.findViewById(R.id.piechart);
            GoalCardView = (CardView) itemView.findViewById(R.id.fiftytwoweeks_goal);

        }

        public void setcurrencyStringDM(String currencyStringDM) {
            TextView CurrencyStringDM = (TextView) itemView.findViewById(R.id.currencyAmountToSave_TV);
            CurrencyStringDM.setText(currencyStringDM);
        }

        public void setCurrencyBalanceDM(String currencyBalanceDM) {
            TextView CurrencyBalanceDM = (TextView) itemView.findViewById(R.id.currencyBalance_TV);
            CurrencyBalanceDM.setText(currencyBalanceDM);
        }

        public void setCurrencySavingsDM(String currencySavingsDM) {
            TextView CurrencySavingsStringDM = (TextView) itemView.findViewById(R.id.currencySavings_TV);
            CurrencySavingsStringDM.setText(currencySavingsDM);
        }

        public void setCurrencyTemplateDM(String currencyTemplateDM) {
            TextView CurrencyTemplateDM = (TextView) itemView.findViewById(R.id.currencyTemplate);
            CurrencyTemplateDM.setText(currencyTemplateDM);
        }

        public void setGoal(String goal) {
            TextView GoalDM = (TextView) itemView.findViewById(R.id.goal);
            GoalDM.setText(goal);
        }

        public void setEndDate(String endDate) {
            TextView EndDateDM = (TextView) itemView.findViewById(R.id.endDate);
            EndDateDM.setText(endDate);
        }

        public void setRemoveGoalImageButton(String WeeklySavingsID) {
            DatabaseReference FiftyTwoWeekGoal = FirebaseDatabase.getInstance().getReference().child("FiftyTwoWeekGoal");
            FiftyTwoWeekGoal.child(WeeklySavingsID);


        }

        /**
         * Balance is entry 0 and savings entry 1, so the first color goes to balance and the
         * second to savings. For example, savings 300 and balance 700 with percent values on draw
         * as 30% and 70% slices. The colors are set on the same data set object after setData, so
         * they apply at the redraw that invalidate schedules.
         */
        public void setPieChart(int savings, int totalBalance) {
            ArrayList<PieEntry> entries = new ArrayList<>();
            entries.add(new PieEntry(totalBalance, "Balance"));
            entries.add(new PieEntry(savings, "Savings"));

            PieDataSet pieDataSet = new PieDataSet(entries, "");

            PieData data = new PieData(pieDataSet);
            pieChart.setData(data);
            pieChart.notifyDataSetChanged();
            pieChart.invalidate();


            pieChart.getLegend().setEnabled(false);

            ArrayList <Integer> colors = new ArrayList<>();

            colors.add(Color.rgb(153, 179, 230));
            colors.add(Color.rgb(255, 204, 0));

            pieDataSet.setColors(colors);
        }

        public void setTemplate(int amount) {
            TextView TemplateDM = (TextView) itemView.findViewById(R.id.template);
            // Integer.toString is needed because setText(int) would treat the number as a string
            // resource id; the three setters below follow the same rule.
            TemplateDM.setText(Integer.toString(amount));
        }

        public void setAmountToSave(int amountToSave) {
            TextView AmountToSaveDM = (TextView) itemView.findViewById(R.id.totalAmountToSave_TV);
            AmountToSaveDM.setText(Integer.toString(amountToSave));
        }

        public void setTotalBalance(int totalBalance) {
            TextView TotaBalanceDM = (TextView) itemView.findViewById(R.id.totalBalance_TV);
            TotaBalanceDM.setText(Integer.toString(totalBalance));
        }

        public void setTotalSavings(int totalSavings) {
            TextView TotaSavingsDM = (TextView) itemView.findViewById(R.id.totalSavings_TV);
            TotaSavingsDM.setText(Integer.toString(totalSavings));
        }
    }
}
