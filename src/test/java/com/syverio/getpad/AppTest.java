package com.syverio.getpad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the app's tests: an empty stand-in database, the user "me" signed in, billing unpaid,
 * and small helpers to write and read the tree, run the main looper and look at screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String ME = "me";

    @Before
    public void resetStandIns() {
        // Runs before every test, so data, sign-in and purchases never carry over from one test to
        // the next.
        FirebaseDatabase.resetForTests();
        FirebaseAuth.getInstance().signInForTests(ME);
        BillingClient.setPurchasesForTests();
        // Files written in a test go under the app cache; a test can point this property elsewhere
        // to make those writes fail.
        System.setProperty("getpad.storage.dir", RuntimeEnvironment.getApplication().getCacheDir() + "/storage");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        // Runs queued main-thread work, such as the database callbacks, until none is left.
        ShadowLooper.idleMainLooper();
    }

    /** Writes value at path and lets the listeners run. */
    protected static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /** A map from key, value pairs. */
    protected static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new TreeMap<>();
        // Pairs are read two at a time: an odd count throws ArrayIndexOutOfBoundsException and a
        // non-String key throws ClassCastException. A repeated key keeps its last value, and
        // TreeMap sorting makes printed maps read the same every run.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** The value stored at path (null when absent). */
    protected static Object get(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A single-value listener fires once and is then dropped.
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The callback waits on the main looper, so value[0] stays null until idle() lets it fire.
        idle();
        return value[0];
    }

    protected static void prefs(String key, String value) {
        // commit() finishes the write before returning, so the activity built next sees it.
        context().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** The activity that a was asked to start next, or null. */
    protected static Intent started(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    protected static int rows(View root, int recyclerId) {
        RecyclerView list = root.findViewById(recyclerId);
        // Measure and layout make the list create its row views, which texts() then reads. The
        // count returned comes from the adapter, not from how many rows fit in 4000.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** All visible texts under root, joined by new lines. */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextViews too, so their text is included.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
