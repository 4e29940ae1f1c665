/*
 * Checks several unrelated pieces of the app. These are the status filter on the profile-views
 * list, publisher names on recycled news rows, the no-network toast, and purchase signature checks
 * through SecuritySubcription.verifyPurchase. The signature test makes a fresh RSA key pair, signs
 * with sign and checks most cases through passes. passes turns an IOException from verifyPurchase
 * into false, so each bad input reads as a plain rejection.
 */
package com.syverio.getpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syverio.getpad.Google.Subscription.Security.SecuritySubcription;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

public class PartsTest extends AppTest {

    @Test
    public void profileViewsListShowsOnlyActiveViewers() {
        // Only entry "a" has status "true", so the list must show Ann and not Bob.
        put("Users-Profile-View/me", map("a", map("id", "ann", "username", "Ann", "status", "true"),
                "b", map("id", "bob", "username", "Bob", "status", "false")));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        a.findViewById(R.id.nav_profile).performClick();
        idle();
        assertEquals(1, rows(a.getWindow().getDecorView(), R.id.users_recyclerView));
        String seen = texts(a.findViewById(R.id.users_recyclerView));
        assertTrue(seen.contains("Ann") && !seen.contains("Bob"));
    }

    @Test
    public void aRecycledNewsRowShowsOnlyItsOwnPublisher() {
        // Five users and five active posts; post bN has description "N" and publisher uN.
        for (int i = 1; i <= 5; i++) {
            put("Users/u" + i, map("username", "U" + i));
            put("Blog/b" + i, map("postid", "b" + i, "status", "true", "description", "" + i, "publisher", "u" + i));
        }
        MainActivity a = MainActivityTest.start(null);
        a.findViewById(R.id.nav_search).performClick();
        idle();
        RecyclerView list = a.findViewById(R.id.recycler_view_haber);
        // With the list only one pixel tall, few rows fit, so scrolling to each position in turn
        // rebinds rows; the child read afterwards has been bound for a later position.
        for (int i = 0; i < 5; i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1);
            idle();
        }
        View row = list.getChildAt(0);
        String shown = ((TextView) row.findViewById(R.id.description)).getText().toString();
        // Every user but the shown row's publisher is renamed after binding. For example, if the
        // row shows "3", then u1, u2, u4 and u5 become "Other". The row must still read "U3", so a
        // listener left over from an earlier binding must not overwrite it.
        for (int i = 1; i <= 5; i++) {
            if (!shown.equals("" + i)) {
                put("Users/u" + i + "/username", "Other");
            }
        }
        assertEquals("U" + shown, ((TextView) row.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void networkLossShowsToast() {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The first broadcast is sent while the default network is active, and it must show no
        // toast.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        context().sendBroadcast(change);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next broadcast must show the s2_no_network text.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        context().sendBroadcast(change);
        idle();
        assertEquals(context().getString(R.string.s2_no_network), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Signs data in the platform default charset with SHA1withRSA and returns the signature as
     * Base64 without line breaks, the form verifyPurchase accepts in the first assertion.
     */
    static String sign(PrivateKey key, String data) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key);
        s.update(data.getBytes());
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    /**
     * Only IOException is caught; any other exception from verifyPurchase still fails the test.
     */
    static boolean passes(String key, String data, String sig) {
        try {
            return SecuritySubcription.verifyPurchase(key, data, sig);
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void subscriptionSignatureOnlyPassesWhenItMatches() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"purchaseToken\":\"tok\"}";
        String sig = sign(pair.getPrivate(), data);
        // Called directly rather than through passes, so an IOException here fails the test
        // instead of reading as false.
        assertTrue(SecuritySubcription.verifyPurchase(key, data, sig));
        // A single trailing space in the data must break the match.
        assertFalse(passes(key, data + " ", sig));
        assertFalse(passes(key, data, sign(pair.getPrivate(), "other")));
        // A short Base64 string that is no signature for this data must be rejected.
        assertFalse(passes(key, data, "AAAA"));
        String other = Base64.encodeToString(gen.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        assertFalse(passes(other, data, sig));
        // A key string that is not an encoded public key must also give false or an IOException.
        assertFalse(passes("YOUR_BASE64_PUBLIC_KEY", data, sig));
    }
}
