/*
 * Checks the discover feed that MainActivity shows on start. Several lists are filled from Blog
 * and Konusma entries, and the thought, follow and blog tabs swap which nested section is visible.
 * The follow feed reacts live to Follow/me/following changes. The second test checks that thoughts
 * are listed newest first without repeats, that more thoughts leave the blog list alone, and that
 * leaving the screen stops updates.
 */
package com.syverio.getpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DiscoverTest extends AppTest {

    /**
     * description is Desc plus the id so assertions can find a post by its text, and status
     * controls whether a post is listed.
     */
    private static void blog(String id, String status, String category, String publisher) {
        put("Blog/" + id, map("postid", id, "status", status, "category", category,
                "description", "Desc " + id, "publisher", publisher));
    }

    private static int shown(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    @Test
    public void discoverListsFillTabsSwitchAndFollowFeedFollows() {
        // b3 has status false. k1 has status true and k2 has resmi. Only u2 is followed.
        blog("b1", "true", "Kişisel Blog", "u2");
        blog("b2", "true", "Psikoloji", "u3");
        blog("b3", "false", "Spor", "u2");
        put("Konusma/k1", map("status", "true", "description", "Merhaba", "publisher", "u2"));
        put("Konusma/k2", map("status", "resmi", "description", "Duyuru", "publisher", "u3"));
        put("Follow/me/following/u2", true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View v = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.recycler_view_konusma)).getAdapter().getItemCount());
        assertEquals(1, rows(v, R.id.recycler_view_status));
        assertEquals(1, rows(v, R.id.recycler_view_dayblog));
        // Two published blogs reach discover2. blog_f holds one row, because only b1 comes from a
        // followed publisher.
        assertEquals(2, rows(v, R.id.recycler_view_blog_discover2));
        assertEquals(1, rows(v, R.id.recycler_view_blog_discover3));
        assertEquals(1, rows(v, R.id.recycler_view_blog_f));

        // Each tab shows its own nested section and hides the section of the previous tab.
        v.findViewById(R.id.thought).performClick();
        assertEquals(View.VISIBLE, shown(v, R.id.nestedIdea));
        assertEquals(View.VISIBLE, shown(v, R.id.recycler_view_konusma));
        assertEquals(View.GONE, shown(v, R.id.nestedMikroOne));
        v.findViewById(R.id.follow).performClick();
        assertEquals(View.VISIBLE, shown(v, R.id.nestedFollow));
        assertEquals(View.VISIBLE, shown(v, R.id.recycler_view_blog_f));
        assertEquals(View.GONE, shown(v, R.id.nestedIdea));
        // b1 is the followed publisher's post, so its description is in the follow feed.
        assertTrue(texts(v.findViewById(R.id.recycler_view_blog_f)).contains("Desc b1"));
        v.findViewById(R.id.blog).performClick();
        assertEquals(View.VISIBLE, shown(v, R.id.nestedMikroOne));
        assertEquals(View.GONE, shown(v, R.id.nestedFollow));

        // Following u3 afterwards adds b2 to the follow feed without reopening the screen, giving
        // 2 rows.
        put("Follow/me/following/u3", true);
        assertEquals(2, rows(v, R.id.recycler_view_blog_f));
    }

    @Test
    public void thoughtsShowOnceNewestFirstAndLeaveTheBlogsListAlone() {
        blog("b1", "true", "Kişisel Blog", "u2");
        blog("b2", "true", "Kişisel Blog", "u3");
        put("Konusma/k1", map("status", "true", "description", "First", "publisher", "u2"));
        put("Konusma/k2", map("status", "true", "description", "Second", "publisher", "u3"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View v = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        v.findViewById(R.id.thought).performClick();
        assertEquals(2, rows(v, R.id.recycler_view_konusma));

        // k3 is published and k4 has status false. After scrolling to the end and letting the list
        // settle, exactly three thoughts show: k4 is filtered out and earlier rows are not
        // repeated.
        put("Konusma/k3", map("status", "true", "description", "Third", "publisher", "u2"));
        put("Konusma/k4", map("status", "false", "description", "Hidden", "publisher", "u2"));
        RecyclerView list = v.findViewById(R.id.recycler_view_konusma);
        list.scrollToPosition(2);
        rows(v, R.id.recycler_view_konusma);
        idle();

        assertEquals(3, rows(v, R.id.recycler_view_konusma));
        String shown = texts(list);
        // Newest first: Third sits above Second, and Second above First.
        assertTrue(shown, shown.indexOf("Third") < shown.indexOf("Second") && shown.indexOf("Second") < shown.indexOf("First"));
        // The thought updates must leave the blogs list at its two posts.
        assertEquals(2, rows(v, R.id.recycler_view_blog_discover2));

        put("Konusma/k5", map("status", "true", "description", "Fifth", "publisher", "u3"));
        // While discover is showing, k5 arrives live. After switching to nav_discover, k6 is not
        // added, so the list stops listening once the screen is left.
        assertEquals(4, rows(v, R.id.recycler_view_konusma));
        a.findViewById(R.id.nav_discover).performClick();
        idle();
        put("Konusma/k6", map("status", "true", "description", "Sixth", "publisher", "u3"));
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
