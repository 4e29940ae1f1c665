/*
 * Exercises the two post detail activities, which take the post id from the PREFS shared
 * preferences, since they are built without extras. Tests seed Blog posts, set postid through
 * prefs and build a screen. They then check the post text, the view counter, the more-posts list,
 * comments, and the ad sheet that reacts to Ads/2/status/on. The last test checks that updates
 * stop reaching a screen once it is stopped or destroyed.
 */
package com.syverio.getpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.DetailFragmentActivity2;
import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.DetailFragmentActivityBigText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTest {

    /**
     * Every post is published by u2 with status true, and its text fields are derived from the id,
     * so p1 reads Konu p1, Desc p1, Text p1.
     */
    private static void blog(String id, String category) {
        put("Blog/" + id, map("postid", id, "status", "true", "category", category, "konu", "Konu " + id,
                "description", "Desc " + id, "info", "Text " + id, "publisher", "u2"));
    }

    /**
     * postid must be set before building, because the screen picks its post from PREFS. The
     * content root is returned so callers can reach the Activity through getContext.
     */
    private static <T extends Activity> View open(Class<T> type) {
        prefs("postid", "p1");
        View root = Robolectric.buildActivity(type).setup().get().findViewById(android.R.id.content);
        idle();
        return root;
    }

    private static String seen(View root) {
        return ((TextView) root.findViewById(R.id.seen_number)).getText().toString();
    }

    @Test
    public void blogDetailShowsPostViewsMorePostsAndAdSheet() {
        // Of the six Spor posts, the detail shows p1 and the more-posts list shows the other five.
        for (int i = 1; i <= 6; i++) {
            blog("p" + i, "Spor");
        }
        // u2 has already viewed p1 under the views node, and opening the screen adds me, so the
        // counter reads 2.
        put("Blog/p1/p1/views/u2", true);
        put("Ads/2", map("promotion", "Reklam", "info", "Ad text"));
        View root = open(DetailFragmentActivity2.class);
        Activity a = (Activity) root.getContext();
        assertEquals(1, rows(root, R.id.recycler_view));
        assertTrue(texts(root.findViewById(R.id.recycler_view)).contains("Konu p1\nDesc p1\nText p1"));
        assertEquals("2", seen(root));
        assertEquals(true, get("Blog/p1/p1/views/me"));
        assertEquals(5, rows(root, R.id.recycler_view_2));
        RecyclerView more = root.findViewById(R.id.recycler_view_2);
        // Tapping a more-post image stores that post's id in PREFS (p6 for the first row) and
        // restarts the same detail class. No ad sheet shows yet because status/on is unset.
        more.getChildAt(0).findViewById(R.id.post_image).performClick();
        assertEquals(DetailFragmentActivity2.class.getName(), started(a).getComponent().getClassName());
        assertEquals("p6", context().getSharedPreferences("PREFS", 0).getString("postid", null));
        assertNull(ShadowDialog.getLatestDialog());

        View post = ((RecyclerView) root.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals(View.GONE, post.findViewById(R.id.edit).getVisibility());
        // font_size switches to the big-text screen and leaves postid at p1.
        post.findViewById(R.id.font_size).performClick();
        assertEquals(DetailFragmentActivityBigText.class.getName(), started(a).getComponent().getClassName());
        assertEquals("p1", context().getSharedPreferences("PREFS", 0).getString("postid", null));

        // Setting the flag after the screen is up pops the ad sheet through a live listener. The
        // sheet shows the promotion and info, and goWeb opens the ad's link.
        put("Ads/2/status/on", true);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(texts(sheet.getWindow().getDecorView()).contains("Reklam\nAd text"));
        sheet.findViewById(R.id.goWeb).performClick();
        assertEquals("https://links.example/ad-2", started(a).getDataString());
    }

    @Test
    public void bigTextShowsPostCategoryCommentsAndFilterSwitches() {
        blog("p1", "Psikoloji");
        // The comment row needs u2's username, ayse, from Users.
        put("Comments/p1/c1", map("comment", "Güzel yazı", "publisher", "u2"));
        put("Users/u2", map("id", "u2", "username", "ayse"));
        View root = open(DetailFragmentActivityBigText.class);
        Activity a = (Activity) root.getContext();
        // The post list's row count is not checked here; only its text is read below.
        rows(root, R.id.recycler_view);
        assertEquals(1, rows(root, R.id.recycler_view_comment));
        idle();
        String t = texts(root);
        assertTrue(t, t.contains("Psikoloji") && t.contains("Konu p1\nDesc p1\nText p1") && t.contains("ayse\nGüzel yazı"));
        // Only the current user has viewed the post, so the counter reads 1.
        assertEquals("1", seen(root));

        // filter1 returns to the normal-size detail, finishes this screen and toasts the change.
        // On this screen the post row hides its own font_size button.
        root.findViewById(R.id.filterimg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.filter1).performClick();
        assertEquals(DetailFragmentActivity2.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("The font size has been changed !", ShadowToast.getTextOfLatestToast());
        View post = ((RecyclerView) root.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals(View.GONE, post.findViewById(R.id.font_size).getVisibility());
    }

    @Test
    public void bigTextHidesEmptyCategoryAndCountsAUserOnce() {
        // An empty category hides the category view. Opening the screen twice as the same user
        // still leaves the count at 1.
        blog("p1", "");
        open(DetailFragmentActivityBigText.class);
        View root = open(DetailFragmentActivityBigText.class);
        assertEquals(View.GONE, root.findViewById(R.id.category).getVisibility());
        assertEquals("1", seen(root));
    }

    @Test
    public void detailScreensDropListenersWhenStoppedOrClosed() {
        blog("p1", "");
        prefs("postid", "p1");
        ActivityController<DetailFragmentActivity2> d = Robolectric.buildActivity(DetailFragmentActivity2.class).setup();
        // While the activity is stopped, a status change shows no sheet. After restart the
        // listener is back, so the flag already set shows the sheet.
        d.pause().stop();
        put("Ads/2/status/on", true);
        assertNull(ShadowDialog.getLatestDialog());
        d.restart().start();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ActivityController<DetailFragmentActivityBigText> b = Robolectric.buildActivity(DetailFragmentActivityBigText.class).setup();
        idle();
        // After destroy, a new comment must not reach the comment adapter, which stays at zero
        // items.
        b.pause().stop().destroy();
        put("Comments/p1/c1", map("comment", "Late", "publisher", "u2"));
        assertEquals(0, ((RecyclerView) b.get().findViewById(R.id.recycler_view_comment)).getAdapter().getItemCount());
    }
}
