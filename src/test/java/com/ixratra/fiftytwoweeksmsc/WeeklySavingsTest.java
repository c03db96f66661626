/*
 * Robolectric tests for one goal's weekly savings: a signed-in user gets a goal of amount 1, then
 * the tests open WeeklySavingsActivity with that goal's key and check both lists and the stored
 * totals. With amount 1, week n asks for n, so all 52 weeks add up to 1378 (52 × 53 / 2). Each
 * test works on the goal created in the @Before method and reads it back from the in-memory
 * database after the clicks.
 */
package com.ixratra.fiftytwoweeksmsc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WeeklySavingsTest extends AppTest {

    /**
     * The signed-in user's uid, which the UIDRemarks checks expect as a prefix.
     */
    private String uid;
    /**
     * The key of the goal that addGoalOfAmountOne creates, used to open the activity and to read
     * the goal back.
     */
    private String goalKey;

    @Before
    public void addGoalOfAmountOne() {
        // Registers the cash-register sound with a 500 ms duration and no preparation delay, so
        // Robolectric's media player shadow can play it when a week is saved.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.cashregister), new ShadowMediaPlayer.MediaInfo(500, 0));
        uid = signIn("ana@example.com");
        goalKey = addGoal("Bike", "1");
    }

    private View open(String goalID) {
        // The activity finds which goal to show through the goalID extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeeklySavingsActivity.class).putExtra("goalID", goalID);
        View root = Robolectric.buildActivity(WeeklySavingsActivity.class, intent).setup().get().getWindow().getDecorView();
        idle();
        return root;
    }

    private DataSnapshot goal() {
        return read(ref("FiftyTwoWeekGoal/" + goalKey));
    }

    @Test
    public void tappingTheGoalOpensItsWeeksToSave() {
        row(mainActivity(), R.id.fiftytwoweeks_RV, 0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeeklySavingsActivity.class.getName(), started.getComponent().getClassName());

        View root = open(started.getStringExtra("goalID"));
        // A new goal lists all 52 weeks as still to save, and none as deposited.
        assertEquals(52, count(root, R.id.WeeklySavings_RecyclerView));
        assertEquals(0, count(root, R.id.WeeklySavings_RecyclerView_Deposit));
        View week5 = row(root, R.id.WeeklySavings_RecyclerView, 4);
        assertEquals("Week 5", text(week5, R.id.week_TV));
        // Week 5 asks for 5 × the amount of 1.
        assertEquals("5", text(week5, R.id.deposit_TV));
    }

    @Test
    public void savingWeekFiveMovesItsDepositToSavings() {
        View root = open(goalKey);
        row(root, R.id.WeeklySavings_RecyclerView, 4).findViewById(R.id.save_Button).performClick();
        idle();

        // Saving week 5 gives TotalSavings 5 and TotalBalance 1378 − 5 = 1373.
        assertEquals(5L, goal().child("TotalSavings").getValue());
        assertEquals(1373L, goal().child("TotalBalance").getValue());
        // The saved week leaves the upper list (52 → 51) and becomes the first row of the deposit
        // list.
        assertEquals(51, count(root, R.id.WeeklySavings_RecyclerView));
        assertEquals("Week 5", text(row(root, R.id.WeeklySavings_RecyclerView_Deposit, 0), R.id.week_TV_deposit));
    }

    @Test
    public void withdrawingWeekFiveUndoesTheSaveAndTheGoalCanStillBeDeleted() {
        View root = open(goalKey);
        row(root, R.id.WeeklySavings_RecyclerView, 4).findViewById(R.id.save_Button).performClick();
        idle();
        row(root, R.id.WeeklySavings_RecyclerView_Deposit, 0).findViewById(R.id.remove_Button_deposit).performClick();
        idle();

        assertEquals(0L, goal().child("TotalSavings").getValue());
        // Withdrawing puts the 5 back, so the balance returns to 1378 and the goal is not
        // completed.
        assertEquals(1378L, goal().child("TotalBalance").getValue());
        assertEquals("Not Yet Completed", goal().child("Remarks").getValue());
        // UIDRemarks joins the uid and the remark with an underscore.
        assertEquals(uid + "_Not Yet Completed", goal().child("UIDRemarks").getValue());
        assertEquals("You withdraw your money.", ShadowToast.getTextOfLatestToast());
        assertEquals(52, count(root, R.id.WeeklySavings_RecyclerView));

        ref("FiftyTwoWeekGoal/" + goalKey).removeValue();
        idle();
        // Once the goal is deleted, the open activity empties its list.
        assertEquals(0, count(root, R.id.WeeklySavings_RecyclerView));
    }

    @Test
    public void savingTheLastWeekCompletesTheGoal() {
        // Marks weeks 1 to 51 as saved in the database and sets the totals to match: 1 + … + 51 =
        // 1326 saved and 1378 − 1326 = 52 left.
        for (DataSnapshot week : goal().child("WeeklyTemplate").getChildren()) {
            if (!"Week 52".equals(week.child("Week").getValue())) {
                week.getRef().child("Saved").setValue("Saved");
            }
        }
        ref("FiftyTwoWeekGoal/" + goalKey + "/TotalSavings").setValue(1326);
        ref("FiftyTwoWeekGoal/" + goalKey + "/TotalBalance").setValue(52);
        View root = open(goalKey);
        // Week 52 is the only week left unsaved, so it is row 0.
        row(root, R.id.WeeklySavings_RecyclerView, 0).findViewById(R.id.save_Button).performClick();
        idle();

        // Saving week 52 takes the balance from 52 to 0, and the goal turns to Completed.
        assertEquals(0L, goal().child("TotalBalance").getValue());
        assertEquals("Completed", goal().child("Remarks").getValue());
        assertEquals(uid + "_Completed", goal().child("UIDRemarks").getValue());
    }
}
