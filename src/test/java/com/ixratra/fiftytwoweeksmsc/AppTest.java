/*
 * Base class for the Robolectric tests. Before each test it clears the shared database and auth
 * instances, and its static helpers drive the app the way a user would. Each helper that acts on
 * the app then calls idle, so database callbacks and started activities are complete before the
 * caller asserts. View helpers search by id from the decor view of a built activity, while read
 * and addGoal work through the database.
 */
package com.ixratra.fiftytwoweeksmsc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Gives each test an empty database and nobody signed in, and the steps the tests share. */
public abstract class AppTest {

    @Before
    public void startEmpty() throws Exception {
        // Nulls the static field named instance in both classes through reflection;
        // getDeclaredField throws and fails the test if either class has no such field.
        for (Class<?> service : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so callbacks posted by an action have run
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View mainActivity() {
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        idle();
        return root;
    }

    /** The activity class that the next started intent names, or null when none was started. */
    static String nextStarted() {
        // Pops one intent from the application's queue of started activities, so each call
        // consumes it. Tests use this to drain an expected start before checking that nothing else
        // starts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** The notification that receiver posts when its alarm goes off. */
    static Notification posted(BroadcastReceiver receiver) {
        Context app = RuntimeEnvironment.getApplication();
        // Calls onReceive directly with an empty intent instead of waiting for an alarm, then
        // reads the notification posted under id 100.
        receiver.onReceive(app, new Intent());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
    }

    static String signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    static DataSnapshot read(DatabaseReference ref) {
        // A one-element array lets the anonymous listener store its result. It stays null if no
        // value event arrives during idle.
        final DataSnapshot[] read = new DataSnapshot[1];
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return read[0];
    }

    /** The row at position, bound and laid out as a screen of 1080 x 1920 shows it. */
    static View row(View root, int listId, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        // Scrolling first brings the position into the laid-out area, and the explicit measure and
        // layout create the view holder that the lookup needs.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Adds a goal the way a user does on AddGoal, and returns its key. */
    static String addGoal(String goal, String amount) {
        AddGoal addGoal = Robolectric.buildActivity(AddGoal.class).setup().get();
        idle();
        View root = addGoal.getWindow().getDecorView();
        type(root, R.id.goal_EditText, goal);
        type(root, R.id.amount_EditText, amount);
        root.findViewById(R.id.save_goal_Button).performClick();
        idle();
        // Push keys sort by creation time, so the last child iterated is the goal just saved. The
        // result is null when the save was refused and no goal exists.
        String key = null;
        for (DataSnapshot snapshot : read(ref("FiftyTwoWeekGoal")).getChildren()) {
            key = snapshot.getKey();
        }
        return key;
    }
}
