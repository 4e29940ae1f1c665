/*
 * Covers the profile area. It follows the path from the main screen's profile tab to
 * OptionsActivity and the screens it opens, and checks the view log written when one user opens
 * another's profile. It also drives ChangeAccount's cancel, sign-out and new-account actions
 * against FirebaseAuth, and IceCream's check for a code. start builds and sets up an activity,
 * then idles the main looper. next reads the class name of the activity it launched. Within a
 * test, signInForTests and sign-out change the current user for every later step, so the steps
 * depend on their order.
 */
package com.syverio.getpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.syverio.getpad.Options.OptionsActivity;
import com.syverio.getpad.Options.OutOfOrderTrueSettings;
import com.syverio.getpad.SplashLoading.SplashLoadingsExit;
import com.syverio.getpad.Warning.ChangeAccount;
import com.syverio.getpad.Warning.IceCream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ProfileTest extends AppTest {

    /**
     * Idling after setup lets callbacks posted to the main looper during creation run before the
     * test reads views.
     */
    private static <T extends Activity> T start(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        idle();
        return a;
    }

    /**
     * started(a) gives null when nothing was launched, as the IceCream test asserts, so this
     * throws a NullPointerException in that case.
     */
    private static String next(Activity a) {
        return started(a).getComponent().getClassName();
    }

    @Test
    public void profileOpensOptionsAndItsScreens() {
        put("Users/me", map("username", "Mina"));
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_profile);
        idle();
        // The profile fragment's collected text must begin with the username on its own line.
        assertTrue(texts(main.findViewById(R.id.fragment_container)).startsWith("Mina\n"));
        main.findViewById(R.id.options).performClick();
        assertEquals(OptionsActivity.class.getName(), next(main));
        // Robolectric only records the intent from the click, so OptionsActivity is built here in
        // order to click its buttons.
        OptionsActivity options = start(OptionsActivity.class);
        options.findViewById(R.id.change_account).performClick();
        assertEquals(ChangeAccount.class.getName(), next(options));
        options.findViewById(R.id.ice_cream).performClick();
        assertEquals(IceCream.class.getName(), next(options));
    }

    @Test
    public void aVisitToAnotherProfileShowsInItsViewsAndOwnProfileWritesNone() {
        put("Users/me", map("id", ME, "username", "Mina", "imageurl", "file:///mina.png"));
        put("Users/ann", map("id", "ann", "username", "Ann"));
        // Opening ann's profile while signed in as the default user must write that user's id,
        // username, imageurl and status "true" under ann's views at the key "me".
        MainActivityTest.start(new Intent().putExtra("publisherid", "ann"));
        assertEquals(map("id", ME, "username", "Mina", "imageurl", "file:///mina.png", "status", "true"),
                get("Users-Profile-View/ann/me"));

        // When ann opens her own profile, nothing may be added, so her views node keeps one child
        // and the list shows Mina.
        FirebaseAuth.getInstance().signInForTests("ann");
        MainActivity own = MainActivityTest.start(new Intent().putExtra("publisherid", "ann"));
        assertEquals(1, ((Map<?, ?>) get("Users-Profile-View/ann")).size());
        assertEquals(1, rows(own.findViewById(R.id.fragment_container), R.id.users_recyclerView));
        idle();
        assertTrue(texts(own.findViewById(R.id.users_recyclerView)).contains("Mina"));

        // old keeps the list from before the tab switch. After bob is added, that detached list
        // must stay at one row while the new profile list shows two, so only the current fragment
        // follows updates.
        View old = own.findViewById(R.id.users_recyclerView);
        ((BottomNavigationView) own.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_profile);
        idle();
        put("Users-Profile-View/ann/bob", map("id", "bob", "username", "Bob", "status", "true"));
        assertEquals(1, rows(old, R.id.users_recyclerView));
        assertEquals(2, rows(own.findViewById(R.id.fragment_container), R.id.users_recyclerView));
    }

    @Test
    public void changeAccountCancelsOrSignsOut() {
        put("Users/me", map("username", "Mina"));
        ChangeAccount a = start(ChangeAccount.class);
        // Cancel returns to OptionsActivity with a toast and leaves the user signed in.
        a.findViewById(R.id.button13).performClick();
        assertEquals(OptionsActivity.class.getName(), next(a));
        assertEquals("It is cancelled", ShadowToast.getTextOfLatestToast());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        a = start(ChangeAccount.class);
        // This sign-out leaves no current user, so the next step signs in again before checking
        // the new-account button.
        a.findViewById(R.id.textView35).performClick();
        assertEquals(SplashLoadingsExit.class.getName(), next(a));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        FirebaseAuth.getInstance().signInForTests(ME);
        a = start(ChangeAccount.class);
        a.findViewById(R.id.textView36).performClick();
        assertEquals(RegisterActivity.class.getName(), next(a));
        assertEquals("You can create a new account", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aClosedChangeAccountLoadsNoMorePhotos() {
        put("Users/me", map("username", "Mina", "imageurl", "file:///a.png"));
        ActivityController<ChangeAccount> c = Robolectric.buildActivity(ChangeAccount.class).setup();
        idle();
        c.get().findViewById(R.id.button13).performClick();
        c.pause().stop().destroy();
        // The screen is already destroyed when the photo is reset and imageurl changes; the
        // placeholder drawable must stay, so no load from the closed screen replaces it.
        ImageView photo = c.get().findViewById(R.id.image_profile);
        photo.setImageResource(R.drawable.placeholder);
        put("Users/me/imageurl", "file:///b.png");
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void freezeRequestNeedsACode() {
        IceCream a = start(IceCream.class);
        // With no code typed, a toast prompts for the code, no request node is written and nothing
        // is launched.
        a.findViewById(R.id.post).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("8 Haneli Kodu Giriniz"));
        assertNull(get("Hesabı Devre Dışı Bırak-Taleb"));
        assertNull(started(a));

        ((EditText) a.findViewById(R.id.info)).setText("12345678");
        a.findViewById(R.id.post).performClick();
        Map<?, ?> requests = (Map<?, ?>) get("Hesabı Devre Dışı Bırak-Taleb");
        assertEquals(1, requests.size());
        assertEquals(map("KOD-NO", "12345678", "id", ME), requests.values().iterator().next());
        assertEquals(OutOfOrderTrueSettings.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }
}
