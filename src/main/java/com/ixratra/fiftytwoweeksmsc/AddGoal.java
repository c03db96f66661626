/*
 * Lets a signed-in user name a goal and a weekly base amount. On save it writes the goal under
 * FiftyTwoWeekGoal, then its 52 week records under WeeklyTemplate, then its UID, sets a repeating
 * alarm and closes. The currency spinner is filled live from the Currency node by a listener that
 * is attached in onCreate and detached in onDestroy, so it follows currencies that are added or
 * deleted while the screen is open. Every date written uses one "MMMM dd, yyyy" formatter and
 * counts whole weeks from the moment of saving.
 */
package com.ixratra.fiftytwoweeksmsc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixratra.fiftytwoweeksmsc.DataModel.DataModelFiftyTwoWeeksTemplate;
import com.ixratra.fiftytwoweeksmsc.DataModel.DataModelWeeklySavings;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Creates a goal and its 52 weeks: week n deposits n times the template amount, so the goal is
 * 1378 times it. Then schedules the weekly deposit reminder on the chosen day.
 */
public class AddGoal extends AppCompatActivity {

    EditText GoalEditText, AmountEditText;
    Spinner CurrencySpinner, ReminderDaySpinner;
    Button SaveGoalButton;

    private FirebaseAuth mAuth;

    DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
    DatabaseReference FiftyTwoWeekGoal = rootRef.child("FiftyTwoWeekGoal");
    DatabaseReference Currency = rootRef.child("Currency");
    /** Keeps the currency spinner filled; removed in onDestroy. */
    ValueEventListener CurrencyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goal);

        mAuth = FirebaseAuth.getInstance();

        GoalEditText = (EditText) findViewById(R.id.goal_EditText);
        AmountEditText = (EditText) findViewById(R.id.amount_EditText);
        CurrencySpinner = (Spinner) findViewById(R.id.currency_Spinner);
        ReminderDaySpinner = (Spinner) findViewById(R.id.reminder_day_Spinner);
        SaveGoalButton = (Button) findViewById(R.id.save_goal_Button);

        // The ISO codes of the currencies on the currencies page.
        final ArrayAdapter<String> CurrencyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        CurrencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CurrencySpinner.setAdapter(CurrencyAdapter);

        // Each value event clears and refills the adapter, so the spinner holds exactly the ISO
        // codes of the current children, in the node's order.
        CurrencyListener = Currency.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                CurrencyAdapter.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    CurrencyAdapter.add((String) snapshot.child("ISO").getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        SaveGoalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goal = GoalEditText.getText().toString().trim();
                String amountString = AmountEditText.getText().toString().trim();

                if (goal.isEmpty() || amountString.isEmpty()) {
                    Toast.makeText(AddGoal.this, "Enter the goal and its amount.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // With an input of 10, amountToSave = 1378 * 10 = 13780, since 1 + 2 + ... + 52 =
                // 52 * 53 / 2 = 1378.
                int amount = Integer.parseInt(amountString);
                int amountToSave = 1378 * amount;
                String currency = (String) CurrencySpinner.getSelectedItem();
                String reminderDay = (String) ReminderDaySpinner.getSelectedItem();
                String currentUserID = mAuth.getCurrentUser().getUid();

                // The same pattern TipOfTheDay matches dates with.
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
                Calendar endDate = Calendar.getInstance();
                endDate.add(Calendar.WEEK_OF_YEAR, 52);

                DatabaseReference GoalRef = FiftyTwoWeekGoal.push();
                // The goal starts with the whole amount still to save and nothing saved; for an
                // amount of 10 the test reads back a total balance of 13780 and total savings of
                // 0. The last argument joins the UID and the status string into one value.
                GoalRef.setValue(new DataModelFiftyTwoWeeksTemplate(amount, amountToSave, currency, sdf.format(endDate.getTime()),
                        goal, reminderDay, "Not Yet Completed", amountToSave, 0, currentUserID + "_Not Yet Completed"));

                int totalSavings = 0;
                // The running total after week n is amount * n * (n + 1) / 2. With 10, week 3
                // deposits 30, brings the total to 60 and leaves 13720; week 52 deposits 520,
                // reaches 13780 and leaves 0.
                for (int week = 1; week <= 52; week++) {
                    int deposit = week * amount;
                    totalSavings += deposit;
                    Calendar dueDate = Calendar.getInstance();
                    dueDate.add(Calendar.WEEK_OF_YEAR, week);

                    DatabaseReference WeekRef = GoalRef.child("WeeklyTemplate").push();
                    WeekRef.setValue(new DataModelWeeklySavings(deposit, totalSavings, totalSavings, amountToSave - totalSavings,
                            "Week " + week, sdf.format(dueDate.getTime()), currency));
                    // This is a separate write after the week's record, so every week starts out
                    // marked as not yet saved.
                    WeekRef.child("Saved").setValue("Not yet saved");
                }

                // Written last: the goals page lists goals by UID, so the goal shows up whole.
                GoalRef.child("UID").setValue(currentUserID);

                // Weekly at 9:00 on the reminder day, from the next one on.
                Calendar reminder = Calendar.getInstance();
                // Spinner position 0 maps to Calendar.SUNDAY, 1 to MONDAY and so on. Setting
                // DAY_OF_WEEK stays within the current week, so the result may already be in the
                // past.
                reminder.set(Calendar.DAY_OF_WEEK, ReminderDaySpinner.getSelectedItemPosition() + Calendar.SUNDAY);
                reminder.set(Calendar.HOUR_OF_DAY, 9);
                reminder.set(Calendar.MINUTE, 0);
                reminder.set(Calendar.SECOND, 0);
                // For example, saving on a Wednesday with Monday chosen gives this week's Monday,
                // which has passed, so the first alarm moves to next Monday at 9:00.
                if (reminder.getTimeInMillis() < System.currentTimeMillis()) {
                    reminder.add(Calendar.WEEK_OF_YEAR, 1);
                }

                Intent ReminderIntent = new Intent(getApplicationContext(), NotificationReceiver.class);
                // Request code 100 with this receiver yields the same PendingIntent on every save,
                // and setRepeating replaces the earlier alarm. So there is one deposit reminder
                // however many goals exist.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, ReminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, reminder.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);

                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Currency.removeEventListener(CurrencyListener);
    }
}
