/*
 * Drives the community screens under Robolectric against data seeded through the inherited put
 * helper and read back through get. profile and manager build a MainActivity, either for a
 * publisher passed as the publisherid extra or for the signed-in user's own profile tab. manager
 * then clicks the community view and builds whichever activity that click started. Each test seeds
 * Community, JoinCommunity, Users or Konusma entries before setup so the screens bind them on
 * load. It then clicks controls, calls idle so queued work and listeners run, and checks both the
 * stored paths and the shown text.
 */
package com.syverio.getpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syverio.getpad.Community.AddMember.AddMemberActivity;
import com.syverio.getpad.Community.Edit.EditCommunityInfoActivity;
import com.syverio.getpad.Community.Manager.YouCommunityManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CommunityTest extends AppTest {

    /**
     * With a null publisher no extra is added and the bottom navigation switches to the profile
     * tab, so the screen shows the user's own community. With a publisher id the id travels as the
     * publisherid extra instead. idle runs last so data loaded during setup is bound before the
     * caller reads any view.
     */
    private static MainActivity profile(String publisher) {
        Intent i = new Intent(context(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                publisher == null ? i : i.putExtra("publisherid", publisher)).setup().get();
        if (publisher == null) {
            ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_profile);
        }
        idle();
        return main;
    }

    /**
     * Takes the intent that from last started and asserts it targets class c. It then builds c
     * from that same intent so its extras carry over. A wrong target fails here, not later on a
     * bad cast.
     */
    private static <T extends Activity> T open(Activity from, Class<T> c) {
        Intent next = started(from);
        assertEquals(c.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, next).setup().get();
        idle();
        return a;
    }

    /**
     * A null publisher means the user's own community, which the tests treat as the owner case.
     */
    private static YouCommunityManagerActivity manager(String publisher) {
        MainActivity main = profile(publisher);
        main.findViewById(R.id.community).performClick();
        return open(main, YouCommunityManagerActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Encodes each view's visibility as one character in ids order, V for VISIBLE and - for
     * anything else. For example, edit and shareMy shown with the other three hidden gives VV---.
     */
    private static String visible(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : '-');
        }
        return s.toString();
    }

    /**
     * Reads the most recent dialog, so it must be called right after the click that opened the
     * wanted one.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The community's thoughts as listed, top to bottom. */
    private static String thoughts(Activity a) {
        View list = a.findViewById(R.id.recycler_view);
        // The row count from rows is discarded; only the text is used. Blank lines between rows
        // collapse to one newline and the ends are trimmed, so three rows read C\nB\nA.
        rows(list, R.id.recycler_view);
        return texts(list).replace("\n\n", "\n").trim();
    }

    /** Thoughts A, B and C of community u2, oldest first. */
    private static void threeThoughts() {
        for (String k : new String[]{"A", "B", "C"}) {
            // Every thought names u2 as both community and publisher, so all three belong to u2's
            // listing.
            put("Konusma/k" + k, map("community", "u2", "description", k, "publisher", "u2"));
        }
    }

    @Test
    public void profileShowsCommunityJoinAndLeave() {
        // Two existing joiners, a and b, give the starting count of 2.
        put("Community/u2", map("description", "Cat Lovers", "info", "All about cats", "category", "Pets"));
        put("JoinCommunity/u2/joins", map("a", true, "b", true));
        threeThoughts();
        MainActivity main = profile("u2");
        assertEquals("C\nB\nA", thoughts(main));
        String shown = texts(main.findViewById(R.id.fragment_container));
        // The header reads description, category, info, member count, then the join button label,
        // in that order.
        assertTrue(shown, shown.contains("Cat Lovers\nPets\nAll about cats\n2\njoin\n"));

        // For a visitor, edit_profile is the join/leave button. A join writes both directions
        // (me/leave/u2 and u2/joins/me), raises the count from 2 to 3, relabels the button leave
        // and adds one notification.
        main.findViewById(R.id.edit_profile).performClick();
        idle();
        assertEquals(true, get("JoinCommunity/me/leave/u2"));
        assertEquals(true, get("JoinCommunity/u2/joins/me"));
        assertEquals("3", text(main, R.id.join_count));
        assertEquals("leave", text(main, R.id.edit_profile));
        Map<?, ?> notes = (Map<?, ?>) get("Notifications/me");
        // Only one notification is expected, so the map's first value is the one the join wrote.
        assertEquals("joined the community", ((Map<?, ?>) notes.values().iterator().next()).get("text"));

        // Leaving removes the whole JoinCommunity/me node but only me from u2's joins, keeping a
        // and b, so the count falls back to 2.
        main.findViewById(R.id.edit_profile).performClick();
        idle();
        assertNull(get("JoinCommunity/me"));
        assertEquals(map("a", true, "b", true), get("JoinCommunity/u2/joins"));
        assertEquals("2", text(main, R.id.join_count));
        assertEquals("join", text(main, R.id.edit_profile));
    }

    @Test
    public void ownerAddsMemberByUsername() {
        // Only u3 has a username, so nobody matches no user and zed resolves to u3.
        put("Users/u3", map("username", "zed"));
        MainActivity main = profile(null);
        // On the owner's own profile the same button reads Add Member and opens AddMemberActivity.
        assertEquals("Add Member", text(main, R.id.edit_profile));
        main.findViewById(R.id.edit_profile).performClick();
        AddMemberActivity add = open(main, AddMemberActivity.class);
        EditText name = add.findViewById(R.id.username);

        name.setText("nobody");
        add.findViewById(R.id.post).performClick();
        idle();
        // A failed lookup only toasts. It writes nothing under JoinCommunity and keeps the screen
        // open for another try.
        assertEquals("No user with that username", ShadowToast.getTextOfLatestToast());
        assertNull(get("JoinCommunity"));
        assertFalse(add.isFinishing());

        name.setText("zed");
        add.findViewById(R.id.post).performClick();
        idle();
        // A match stores the mirror image of a join: u3 gets leave/me and the owner gets joins/u3.
        // The screen then closes.
        assertEquals(true, get("JoinCommunity/u3/leave/me"));
        assertEquals(true, get("JoinCommunity/me/joins/u3"));
        assertEquals("Member added", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void ownerManagerEditsInfoAndBackground() throws Exception {
        put("Community/me", map("description", "Old", "info", "Old info", "category", "Pets"));
        YouCommunityManagerActivity m = manager(null);
        // The owner sees only edit and shareMy; a visitor gets the opposite pattern, --VVV, in the
        // last test.
        assertEquals("VV---", visible(m, R.id.edit, R.id.shareMy, R.id.more, R.id.share, R.id.add));
        m.findViewById(R.id.edit).performClick();
        // The sheet is kept so both editInfo and backgroundEdit can be clicked from it in turn.
        Dialog sheet = ShadowDialog.getLatestDialog();

        sheet.findViewById(R.id.editInfo).performClick();
        EditCommunityInfoActivity edit = open(m, EditCommunityInfoActivity.class);
        EditText description = edit.findViewById(R.id.description);
        // The edit screen is prefilled with the current description. Saving rewrites only that
        // field, keeps info and category, and the manager header shows the new value without being
        // rebuilt.
        assertEquals("Old", description.getText().toString());
        description.setText("New");
        edit.findViewById(R.id.post).performClick();
        idle();
        assertEquals(map("category", "Pets", "description", "New", "info", "Old info"), get("Community/me"));
        assertEquals("New", text(m, R.id.description));

        sheet.findViewById(R.id.backgroundEdit).performClick();
        Intent pick = started(m);
        // The background picker uses ACTION_GET_CONTENT. An OK result whose intent has no data URI
        // is rejected with a toast before anything is stored.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Shadows.shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("No image selected", ShadowToast.getTextOfLatestToast());

        // A real 2x2 PNG is written to the cache dir so the upload has a readable file. The stored
        // postimage URI must then point to a copy of equal length, and the manager finishes.
        File png = new File(context().getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
        File stored = new File(Uri.parse((String) get("Community/me/postimage")).getPath());
        assertTrue(stored.getPath().contains("community_images_ANDROİD"));
        assertEquals(png.length(), stored.length());
        assertTrue(m.isFinishing());
    }

    @Test
    public void visitorManagerReportsBlocksAndJoins() {
        // No JoinCommunity entry is seeded, so the visitor starts at 0 and a join makes it 1.
        put("Community/u2", map("description", "Cat Lovers"));
        threeThoughts();
        YouCommunityManagerActivity m = manager("u2");
        assertEquals("C\nB\nA", thoughts(m));
        assertEquals("--VVV", visible(m, R.id.edit, R.id.shareMy, R.id.more, R.id.share, R.id.add));
        assertEquals("Cat Lovers", text(m, R.id.description));
        m.findViewById(R.id.more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();

        // Each action shows its own dialog and adds one Community-Report entry holding the
        // reporter id and the reported community u2. The list is expected in click order.
        sheet.findViewById(R.id.report).performClick();
        assertEquals("The community was reported", message());
        sheet.findViewById(R.id.block).performClick();
        assertEquals("Your request to mute this account was sent", message());
        List<Object> reports = new ArrayList<>(((Map<?, ?>) get("Community-Report")).values());
        assertEquals(Arrays.asList(
                map("android", "Toplulu içerikleri ve topluluk şikayet edildi", "id", ME, "user_account", "u2"),
                map("android", "Hesap sessize alma isteği", "id", ME, "user_account", "u2")), reports);

        // Join and leave from the manager behave as they do on the profile, and leaving clears
        // JoinCommunity/me entirely.
        m.findViewById(R.id.edit_profile).performClick();
        idle();
        assertEquals(true, get("JoinCommunity/me/leave/u2"));
        assertEquals("1", text(m, R.id.join_count));
        assertEquals("leave", text(m, R.id.edit_profile));
        m.findViewById(R.id.edit_profile).performClick();
        idle();
        assertNull(get("JoinCommunity/me"));
        assertEquals("0", text(m, R.id.join_count));
        assertEquals("join", text(m, R.id.edit_profile));
    }
}
