/*
 * Shows the saving tip stored for today's date. onCreate formats the current time as text, queries
 * the TipOfTheDay node for children whose Date field equals that text, and writes the match's TOTD
 * text into the tip view as results arrive. The listener stays registered until onDestroy removes
 * it through the saved query and listener fields. The screen also loads a banner ad, sets the
 * title typeface, and opens MainActivity from its button.
 */
package com.ixratra.fiftytwoweeksmsc;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TipOfTheDay extends AppCompatActivity {

    TextView TipOftheDayTextView, TipOftheDayTitleTextView;
    String TOTDString;
    Button SaveMoneyButton;
    private AdView mAdViewTOTD;

    /**
     * The root reference and its TipOfTheDay child are built when the activity object is
     * constructed, before onCreate runs.
     */
    DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
    DatabaseReference TipOfTheDay = rootRef.child("TipOfTheDay");
    /**
     * The time is captured once, at construction, so a screen left open past midnight still
     * queries the earlier day's date.
     */
    long date = System.currentTimeMillis();

    /** Today's tip query and its listener, removed in onDestroy. */
    Query queryTipOfTheDay;
    ValueEventListener tipListener;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_of_the_day);
        // setStatusBarColor exists only from Lollipop on, which is why onCreate carries the API
        // annotation.
        getWindow().setStatusBarColor(getResources().getColor(R.color.green_money));
        // Full month name, two-digit day, four-digit year, in English as the tips' dates are
        // stored. The query below compares this text exactly, so a different pattern finds no tip.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
        String dateString = sdf.format(date);

        mAdViewTOTD = (AdView) findViewById(R.id.adViewTOTD);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewTOTD.loadAd(adRequest);

        SaveMoneyButton = (Button) findViewById(R.id.save_money);
        TipOftheDayTextView = (TextView) findViewById(R.id.tipoftheday);
        TipOftheDayTitleTextView = (TextView) findViewById(R.id.tipoftheday_title);

        Typeface nordicaclassiflight = Typeface.createFromAsset(getAssets(), "fonts/nordicaclassiflight.otf");
        Typeface backtoblack = Typeface.createFromAsset(getAssets(), "fonts/backtoblack.ttf");

        TipOftheDayTitleTextView.setTypeface(backtoblack);

        queryTipOfTheDay = TipOfTheDay.orderByChild("Date").equalTo(dateString);
        // addValueEventListener returns the listener it was given; keeping that object is what
        // lets onDestroy detach exactly this listener.
        tipListener = queryTipOfTheDay.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener stays attached until onDestroy and fires again on later changes. If
                // several tips share the date, the last child wins. With no match, the view keeps
                // its layout text.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // The TOTD child is cast directly, so it must hold text; a stored number here
                    // would throw ClassCastException.
                    String dailyreading = (String) snapshot.child("TOTD").getValue();
                    TipOftheDayTextView.setText(dailyreading);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        SaveMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the main screen on top of this one; this activity is not finished.
                Intent IntenttoMainActivity = new Intent(TipOfTheDay.this, MainActivity.class);
                startActivity(IntenttoMainActivity);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here stops later database changes from reaching the views of a finished
        // activity.
        queryTipOfTheDay.removeEventListener(tipListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = false;

        switch (item.getItemId()) {
            //method for back button
            case android.R.id.home:
                // The toolbar's up arrow acts like the system back button, and returning true
                // marks the item as handled; any other item goes to the superclass.
                onBackPressed();
                returnVal = true;
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }
}
