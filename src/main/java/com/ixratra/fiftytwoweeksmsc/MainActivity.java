/*
 * Builds the launcher's tabbed screen. A pager adapter supplies the goals, currencies and how-to
 * fragments for positions 0 to 2, and the tab strip takes its labels from the adapter's page
 * titles. On every creation it also sets a daily repeating alarm that broadcasts to the
 * tip-of-the-day receiver.
 */
package com.ixratra.fiftytwoweeksmsc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.Calendar;

/**
 * The launcher: three pages (goals, currencies, how-to) under tabs. It also schedules the daily
 * tip-of-the-day notification.
 */
public class MainActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount returns 3, so positions run only from 0 to 2, and the default case
                // always means the how-to page at position 2.
                switch (position) {
                    case 0:
                        return new FiftyTwoWeeksFragment();
                    case 1:
                        return new CurrencyFragment();
                    default:
                        return new HowTo();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // This array follows the same order as getItem, so tab 0 gets the goals title, tab
                // 1 the currencies title and tab 2 the how-to title.
                int[] titles = {R.string.goals, R.string.currencies, R.string.how_to};
                return getString(titles[position]);
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // This call comes after setAdapter, because the tabs are created from the adapter's count
        // and titles.
        tabLayout.setupWithViewPager(viewPager);

        // Every day at 8:00, from the next 8:00 on. The same PendingIntent is replaced on each start.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            // For example, a start at 10:30 gives 8:00 today, which has passed, so the first tip
            // is sent at 8:00 tomorrow.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent TipIntent = new Intent(getApplicationContext(), NotificationReceiverTipOfTheDay.class);
        // The deposit reminder also uses request code 100, but its intent names a different
        // receiver class, so the two PendingIntents and their alarms stay separate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, TipIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
