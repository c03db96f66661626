/*
 * Checks what a launch produces. With a user signed in, MainActivity shows its three pages in
 * order, starts no other activity and schedules the daily tip alarm. With nobody signed in, the
 * goals page starts SignInActivity instead.
 */
package com.ixratra.fiftytwoweeksmsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The start: `mvn test -Dtest=StartTest` launches MainActivity as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void mainActivityShowsThreePagesAndSchedulesTheDailyTip() {
        signIn("ana@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // The test runner builds the app's own Application subclass.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FiftyTwoWeeksMSC);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // instantiateItem asks the adapter for the fragment at each position, in the order goals,
        // currencies, how-to.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof FiftyTwoWeeksFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof CurrencyFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof HowTo);
        assertNull(nextStarted());

        AlarmManager alarmManager = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Only MainActivity ran, so the next alarm is the daily tip, set one day apart.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationReceiverTipOfTheDay.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void goalsPageSendsSignedOutUserToSignIn() {
        // There is no signIn call here, so no user is signed in after AppTest's reset.
        mainActivity();

        assertEquals(SignInActivity.class.getName(), nextStarted());
    }
}
