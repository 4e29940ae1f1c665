/*
 * Tests how MainActivity starts and navigates: the first fragment, the publisherid extra, the
 * bottom navigation and the write sheet. It also checks the unread mark, blocked writing,
 * sign-out, posting a thought and billing. start, shown and click build or drive the activity and
 * call idle before reading state, so database callbacks and fragment transactions have run. Seeded
 * paths under me and Users are read back with get to confirm what the activity wrote or removed.
 */
package com.syverio.getpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.syverio.getpad.FragmentManagerCategoryBlog.DiscoverNewFragment;
import com.syverio.getpad.FragmentManagerCategoryBlog.NotificationFragment;
import com.syverio.getpad.FragmentManagerCategoryBlog.SearchDiscoverFragment;
import com.syverio.getpad.FragmentManagerCategoryBlog.WriteFragment;
import com.syverio.getpad.Idea.PostActivity;
import com.syverio.getpad.UploadBlog.BlogShare.ImageDescriptionPage1Activity;
import com.syverio.getpad.UserProfile.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    /**
     * A null intent lets Robolectric use its default launch intent.
     */
    static MainActivity start(Intent intent) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * idle runs first so a fragment transaction started by a click is committed before the lookup.
     */
    static Fragment shown(MainActivity a) {
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns the latest dialog whether or not this click opened one, so callers must check what
     * they get.
     */
    static Dialog click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startOpensDiscoverDropsPremiumMarksNotificationsAndOpensPublisher() {
        // Both premium nodes exist before start and must be removed by it.
        put("Premium/me", map("premium", map("premium", "true")));
        put("PremiumAndroid/me", map("premium", map("premium", "true")));
        put("Notifications/me/n1", map("checked", 1));
        MainActivity a = start(null);
        assertTrue(shown(a) instanceof DiscoverNewFragment);
        assertNull(get("Premium/me"));
        assertNull(get("PremiumAndroid/me"));
        ViewGroup item = a.findViewById(R.id.nav_search);
        // The mark is the last child of the nav_search item. It shows while a notification has
        // checked 0: n2 at 0 shows it, and setting n2 to 1 hides it again.
        View mark = item.getChildAt(item.getChildCount() - 1);
        assertEquals(View.GONE, mark.getVisibility());
        put("Notifications/me/n2", map("checked", 0));
        assertEquals(View.VISIBLE, mark.getVisibility());
        put("Notifications/me/n2/checked", 1);
        assertEquals(View.GONE, mark.getVisibility());

        put("Users/ann", map("id", "ann", "username", "Ann"));
        // The publisherid extra opens ProfileFragment and stores the id as profileid in PREFS. The
        // profile then shows the username Ann.
        MainActivity p = start(new Intent().putExtra("publisherid", "ann"));
        assertTrue(shown(p) instanceof ProfileFragment);
        assertEquals("ann", context().getSharedPreferences("PREFS", 0).getString("profileid", null));
        assertTrue(texts(p.findViewById(R.id.fragment_container)).contains("Ann"));
    }

    @Test
    public void bottomNavigationOpensEachScreenAndTheWriteSheet() {
        MainActivity a = start(null);
        // ids and screens are paired by index. nav_add is clicked last, and it also opens the
        // BottomSheetDialog that is checked after the loop.
        int[] ids = {R.id.nav_discover, R.id.nav_search, R.id.nav_profile, R.id.nav_home, R.id.nav_add};
        Class<?>[] screens = {SearchDiscoverFragment.class, NotificationFragment.class, ProfileFragment.class,
                DiscoverNewFragment.class, WriteFragment.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(screens[i], shown(a).getClass());
        }
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertTrue(sheet.findViewById(R.id.blogyaz) != null);
    }

    @Test
    public void writeSheetOpensBlogAndThoughtUnlessBlocked() {
        MainActivity a = start(null);
        Dialog sheet = click(a, R.id.nav_add);
        // With no block, each sheet action starts its activity: blogyaz opens the first blog page
        // and düsüncepaylas opens PostActivity.
        sheet.findViewById(R.id.blogyaz).performClick();
        idle();
        assertEquals(ImageDescriptionPage1Activity.class.getName(), started(a).getComponent().getClassName());
        sheet.findViewById(R.id.düsüncepaylas).performClick();
        idle();
        assertEquals(PostActivity.class.getName(), started(a).getComponent().getClassName());

        // Writing a block entry does not pop a dialog on the running activity. A fresh
        // MainActivity instead shows a restriction dialog for both actions and starts nothing.
        put("Users-Block-Share/me/r1", "true");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        MainActivity b = start(null);
        for (int id : new int[]{R.id.blogyaz, R.id.düsüncepaylas}) {
            click(b, R.id.nav_add).findViewById(id).performClick();
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing() && texts(d.getWindow().getDecorView()).contains("Hesap İşlemlerin Kısıtlandı"));
            assertNull(started(b));
        }
    }

    @Test
    public void signOutFinishesMainAndAClosedMainKeepsNoMark() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Signing out while the activity runs finishes it. Signing back in restores the user
        // before the destroy check.
        FirebaseAuth.getInstance().signOut();
        idle();
        assertTrue(c.get().isFinishing());
        FirebaseAuth.getInstance().signInForTests(ME);
        ViewGroup item = c.get().findViewById(R.id.nav_search);
        View mark = item.getChildAt(item.getChildCount() - 1);
        // After destroy, an unchecked notification must not make the mark visible.
        c.pause().stop().destroy();
        put("Notifications/me/n1", map("checked", 0));
        assertEquals(View.GONE, mark.getVisibility());
    }

    @Test
    public void sharedThoughtAppearsInDiscoverThoughtList() {
        put("Users/me", map("id", "me", "username", "Deniz"));
        PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().get();
        EditText text = post.findViewById(R.id.description);
        post.findViewById(R.id.post).performClick();
        idle();
        // An empty description sets the s1_empty error on the field, stores nothing under Konusma
        // and keeps the screen open.
        assertEquals(post.getString(R.string.s1_empty), String.valueOf(text.getError()));
        assertNull(get("Konusma"));
        assertFalse(post.isFinishing());

        text.setText("Bugün deniz çok güzel");
        post.findViewById(R.id.post).performClick();
        idle();
        assertTrue(post.isFinishing());

        // The saved thought appears in the discover thought list with the poster's username Deniz
        // from Users/me.
        MainActivity a = start(null);
        a.findViewById(R.id.thought).performClick();
        assertEquals(1, rows(a.findViewById(R.id.fragment_container), R.id.recycler_view_konusma));
        idle();
        String seen = texts(a.findViewById(R.id.recycler_view_konusma));
        assertTrue(seen, seen.contains("Bugün deniz çok güzel") && seen.contains("Deniz"));
    }

    @Test
    public void paidSubscriptionIsAcknowledgedAndStoredAsPremium() throws Exception {
        // The purchase is handed to the billing client before start. Start must acknowledge it and
        // write the string true under both premium paths.
        Purchase purchase = new Purchase("{\"purchaseToken\":\"tok\",\"purchaseState\":0}", "sig");
        BillingClient.setPurchasesForTests(purchase);
        start(null);
        assertTrue(purchase.isAcknowledged());
        assertEquals("true", get("Premium/me/premium/premium"));
        assertEquals("true", get("PremiumAndroid/me/premium/android"));
    }
}
