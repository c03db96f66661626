/*
 * Covers the goal flow from sign-in to deletion. The tests sign users in, add goals through the
 * real AddGoal screen, and then read both the database and the goals page. They check the stored
 * amounts, the 52 weekly records and the alarm AddGoal sets. They also check that a user sees only
 * their own goals, the three-goal limit on the add button, that the pages stop listening while
 * stopped, and the deposit notification.
 */
package com.ixratra.fiftytwoweeksmsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.ixratra.fiftytwoweeksmsc.DataModel.DataModelCurrency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GoalsTest extends AppTest {

    @Test
    public void signInRefusesAnEmptyFieldThenStartsMainActivityAfresh() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        View root = signIn.getWindow().getDecorView();
        type(root, R.id.email_EditText, "ana@example.com");
        // Only the email is typed, so the click must be refused and nobody may be signed in.
        root.findViewById(R.id.sign_in_Button).performClick();
        idle();
        assertEquals("Enter your email and password.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(root, R.id.password_EditText, "secret");
        root.findViewById(R.id.sign_in_Button).performClick();
        idle();
        // The started intent is read from the sign-in activity's own queue, and its flags are
        // checked for CLEAR_TASK.
        Intent started = shadowOf(signIn).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void addGoalRefusesAnEmptyAmount() {
        signIn("ana@example.com");
        // An empty amount is refused before any write, so addGoal finds no goal and returns null.
        addGoal("Bike", "");
        assertEquals("Enter the goal and its amount.", ShadowToast.getTextOfLatestToast());
        assertNull(read(ref("FiftyTwoWeekGoal")).getValue());
    }

    @Test
    public void addGoalWritesTheGoalItsFiftyTwoWeeksAndTheReminder() {
        String uid = signIn("ana@example.com");
        // This is the only currency, so the spinner's selected item is JPY and that code is stored
        // on the goal.
        ref("Currency").push().setValue(new DataModelCurrency("flag.png", "Japan", "Yen", "JPY", "¥"));
        DataSnapshot goal = read(ref("FiftyTwoWeekGoal/" + addGoal("Bike", "10")));

        // An amount of 10 gives a goal of 1378 * 10 = 13780. The database returns whole numbers as
        // Long, hence the L suffixes.
        assertEquals(13780L, goal.child("AmountToSave").getValue());
        assertEquals(13780L, goal.child("TotalBalance").getValue());
        assertEquals(0L, goal.child("TotalSavings").getValue());
        assertEquals("JPY", goal.child("Currency").getValue());
        assertEquals(uid, goal.child("UID").getValue());
        assertEquals(uid + "_Not Yet Completed", goal.child("UIDRemarks").getValue());
        Calendar end = Calendar.getInstance();
        end.add(Calendar.WEEK_OF_YEAR, 52);
        // The expected end date is built the same way as in AddGoal: 52 weeks from now, in the
        // same format.
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy").format(end.getTime()), goal.child("EndDate").getValue());

        assertEquals(52, goal.child("WeeklyTemplate").getChildrenCount());
        DataSnapshot week = null;
        // The loop keeps the last child, which by push order is week 52: a deposit of 52 * 10 =
        // 520, a running total of 13780 and a balance of 0.
        for (DataSnapshot each : goal.child("WeeklyTemplate").getChildren()) {
            week = each;
        }
        assertEquals("Week 52", week.child("Week").getValue());
        assertEquals(520L, week.child("Deposit").getValue());
        assertEquals(13780L, week.child("TotalSavings").getValue());
        assertEquals(0L, week.child("TotalBalance").getValue());
        assertEquals("Not yet saved", week.child("Saved").getValue());

        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // No MainActivity was launched in this test, so the only scheduled alarm is AddGoal's
        // deposit reminder.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void goalsListShowsTheUsersGoalsAndNoOneElses() {
        signIn("bo@example.com");
        // Another user's goal is added first, and the list must still count only the two goals of
        // the user signed in last.
        addGoal("Not mine", "3");
        signIn("ana@example.com");
        ref("Currency").push().setValue(new DataModelCurrency("flag.png", "Japan", "Yen", "JPY", "¥"));
        addGoal("Bike", "10");
        addGoal("Trip", "2");
        View root = mainActivity();

        assertEquals(2, count(root, R.id.fiftytwoweeks_RV));
        View bike = row(root, R.id.fiftytwoweeks_RV, 0);
        assertEquals("Bike", text(bike, R.id.goal));
        // The row shows the template amount of 10 and the goal of 13780, with nothing saved yet.
        assertEquals("10", text(bike, R.id.template));
        assertEquals("13780", text(bike, R.id.totalAmountToSave_TV));
        assertEquals("13780", text(bike, R.id.totalBalance_TV));
        assertEquals("0", text(bike, R.id.totalSavings_TV));
        assertEquals("JPY", text(bike, R.id.currencyBalance_TV));
        assertEquals("Trip", text(row(root, R.id.fiftytwoweeks_RV, 1), R.id.goal));
    }

    @Test
    public void fabOpensAddGoalAgainAfterAGoalAndWaitsAtThree() {
        signIn("ana@example.com");
        View root = mainActivity();
        View fab = root.findViewById(R.id.add_goal_fab);
        // With no goals yet, the add button starts AddGoal, and it does so again with one goal.
        fab.performClick();
        idle();
        assertEquals(AddGoal.class.getName(), nextStarted());

        addGoal("Bike", "1");
        fab.performClick();
        idle();
        assertEquals(AddGoal.class.getName(), nextStarted());

        addGoal("Trip", "1");
        String car = addGoal("Car", "1");
        // With three goals, the button starts nothing and shows a dialog titled "Wait!" instead.
        fab.performClick();
        idle();
        assertNull(nextStarted());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Wait!", text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));

        // After the dialog is cancelled and one goal is deleted, the removal by itself starts
        // nothing.
        dialog.cancel();
        ref("FiftyTwoWeekGoal/" + car).removeValue();
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void stoppedPagesStopListeningAndListenAgainOnRestart() {
        signIn("ana@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        View root = controller.get().getWindow().getDecorView();
        RecyclerView.Adapter goals = ((RecyclerView) root.findViewById(R.id.fiftytwoweeks_RV)).getAdapter();
        RecyclerView.Adapter currencies = ((RecyclerView) root.findViewById(R.id.currency_recyclerView)).getAdapter();

        // A goal and a currency are written while the activity is stopped, and both adapters stay
        // empty, which shows the pages listen only while started.
        controller.pause().stop();
        addGoal("Bike", "1");
        ref("Currency").push().setValue(new DataModelCurrency("flag.png", "Japan", "Yen", "JPY", "¥"));
        idle();
        assertEquals(0, goals.getItemCount());
        assertEquals(0, currencies.getItemCount());

        // On restart the listeners attach again, and each list shows its one new item.
        controller.restart().resume();
        idle();
        assertEquals(1, count(root, R.id.fiftytwoweeks_RV));
        assertEquals(1, count(root, R.id.currency_recyclerView));
    }

    @Test
    public void longPressAndConfirmDeletesTheGoal() {
        signIn("ana@example.com");
        String key = addGoal("Bike", "1");
        View root = mainActivity();
        root.findViewById(R.id.add_goal_fab).performClick();
        idle();
        // Drains the AddGoal start from the add button, so the final assertNull checks that the
        // deletion itself starts nothing.
        nextStarted();
        row(root, R.id.fiftytwoweeks_RV, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Confirming removes the goal's whole node, with its week records, and empties the list.
        assertNull(read(ref("FiftyTwoWeekGoal/" + key)).getValue());
        assertEquals(0, count(root, R.id.fiftytwoweeks_RV));
        assertNull(nextStarted());
    }

    @Test
    public void depositReminderPostsNotificationThatOpensMainActivity() {
        // The notification is posted straight from the receiver, with no alarm; the test checks
        // its text and that tapping it targets MainActivity.
        Notification notification = posted(new NotificationReceiver());
        assertEquals("Deposit Now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
