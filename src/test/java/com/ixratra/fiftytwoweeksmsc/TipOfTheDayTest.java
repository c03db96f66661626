/*
 * Robolectric tests for the tip of the day: they push tips into the in-memory database, start the
 * activities and check the text shown, the fonts, the notification's target and the activity
 * started next. The helpers ref, idle, text, nextStarted, posted and signIn come from AppTest.
 * Database events reach the main looper only after the call that caused them returns, so each
 * check that depends on data comes after idle().
 */
package com.ixratra.fiftytwoweeksmsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TipOfTheDayTest extends AppTest {

    /**
     * Each call pushes a new child under TipOfTheDay with Date and TOTD fields, so two tips with
     * the same date are stored side by side and neither replaces the other.
     */
    private static void tip(String date, String text) {
        Map<String, Object> tip = new HashMap<>();
        tip.put("Date", date);
        tip.put("TOTD", text);
        ref("TipOfTheDay").push().setValue(tip);
    }

    /** The tips' dates are stored in English, whatever the device's language. */
    @Test
    @Config(qualifiers = "fr")
    public void showsTodaysTipAndItsButtonOpensMainActivity() {
        // The pattern gives the full English month name, a two-digit day and the year, the same
        // form as the stored dates, so the "fr" qualifier must not change it.
        String today = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(System.currentTimeMillis());
        tip(today, "Pay yourself first.");
        // The old tip does not match today's date, so showing "Pay yourself first." proves the
        // activity picks the tip by date.
        tip("January 01, 2000", "An old tip.");
        ActivityController<TipOfTheDay> controller = Robolectric.buildActivity(TipOfTheDay.class).setup();
        TipOfTheDay tipOfTheDay = controller.get();
        // The activity's listener gets the data in a runnable posted to the main looper, so the
        // text view is empty until this runs.
        idle();

        assertEquals("Pay yourself first.", text(tipOfTheDay.getWindow().getDecorView(), R.id.tipoftheday));
        assertNotEquals(Typeface.DEFAULT, ((TextView) tipOfTheDay.findViewById(R.id.tipoftheday_title)).getTypeface());
        tipOfTheDay.findViewById(R.id.save_money).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        tipOfTheDay.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(tipOfTheDay.isFinishing());

        // Once the activity is destroyed, a newer tip for today must leave the shown text
        // unchanged, so the activity no longer reacts to database changes after destroy.
        controller.pause().stop().destroy();
        tip(today, "A newer tip.");
        idle();
        assertEquals("Pay yourself first.", text(tipOfTheDay.getWindow().getDecorView(), R.id.tipoftheday));
    }

    @Test
    public void tipNotificationOpensTipOfTheDay() {
        Notification notification = posted(new NotificationReceiverTipOfTheDay());
        assertEquals("Tip of the day", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(TipOfTheDay.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void howToPageShowsItsTextsInTheAssetFont() {
        signIn("ana@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();

        TextView piggybank = (TextView) main.findViewById(R.id.piggybank);
        assertEquals(main.getString(R.string.how_to_piggybank), piggybank.getText().toString());
        assertNotEquals(Typeface.DEFAULT, piggybank.getTypeface());
    }
}
