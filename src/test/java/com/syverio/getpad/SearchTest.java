/*
 * Tests discover and search against Blog, Users and Konusma data written before or during each
 * test. blog writes a post with the given status, category and etiket and the description "Desc
 * <id>". type sets an EditText and idles the main looper so work posted by the text change runs
 * before rows are counted. The first test moves from the discover tab into search and the category
 * menu; the second uses the three search bars of SearchManagerActivity in turn. Both add data
 * after navigating away or after changing the query, to check that earlier listeners no longer
 * change what is shown.
 */
package com.syverio.getpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.syverio.getpad.CategoryMenu.CategoryMenuActivity;
import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.SearchManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends AppTest {

    private static void blog(String id, String status, String category, String etiket) {
        put("Blog/" + id, map("postid", id, "status", status, "category", category, "etiket", etiket,
                "description", "Desc " + id));
    }

    private static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
        idle();
    }

    @Test
    public void discoverSearchListsPostsAndOpensSearchAndCategoryMenu() {
        for (int i = 1; i <= 8; i++) {
            blog("b" + i, "true", "Spor", "spor");
        }
        blog("c1", "true", "Psikoloji", "");
        blog("c2", "false", "Psikoloji", "");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.nav_discover).performClick();
        idle();
        View v = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // Nine posts are active; recycler_view_user must list all nine and leave out c2, whose
        // status is "false".
        assertEquals(7, rows(v, R.id.recycler_view_tags));
        assertEquals(9, rows(v, R.id.recycler_view_user));
        v.findViewById(R.id.searchrel).performClick();
        assertEquals(SearchManagerActivity.class.getName(), started(a).getComponent().getClassName());
        v.findViewById(R.id.category).performClick();
        Intent menu = started(a);
        assertEquals(CategoryMenuActivity.class.getName(), menu.getComponent().getClassName());

        CategoryMenuActivity c = Robolectric.buildActivity(CategoryMenuActivity.class, menu).setup().get();
        ((ListView) c.findViewById(R.id.category_list)).performItemClick(null, 1, 1);
        idle();
        View root = c.findViewById(android.R.id.content);
        assertEquals(1, rows(root, R.id.recycler_view));
        assertTrue(texts(root).contains("Desc c1"));

        // After leaving the discover tab, a new active post must not reach the old adapter, which
        // keeps its count of 9.
        a.findViewById(R.id.nav_home).performClick();
        idle();
        blog("b9", "true", "Spor", "spor");
        assertEquals(9, ((RecyclerView) v.findViewById(R.id.recycler_view_user)).getAdapter().getItemCount());
    }

    @Test
    public void searchFindsUsersThoughtsAndTaggedPosts() {
        put("Users/u1", map("id", "u1", "username", "ali"));
        put("Users/u2", map("id", "u2", "username", "alper"));
        put("Users/u3", map("id", "u3", "username", "veli"));
        put("Konusma/k1", map("description", "merhaba dünya", "publisher", "u1"));
        put("Konusma/k2", map("description", "selam", "publisher", "u2"));
        blog("p1", "true", "Spor", "spor");
        blog("p2", "true", "Sanat", "sanat");
        blog("p3", "true", "Spor", "spor koşu");
        ActivityController<SearchManagerActivity> s = Robolectric.buildActivity(SearchManagerActivity.class).setup();
        View v = s.get().findViewById(android.R.id.content);
        idle();
        // "AL" must match ali and alper but not veli, so the case of the query does not matter.
        type(v, R.id.search_bar, "AL");
        assertEquals(2, rows(v, R.id.recycler_view));
        type(v, R.id.search_bar, "ve");
        // alican would match the earlier "AL" query; the count stays 1, so that query's listener
        // must be gone.
        put("Users/u4", map("id", "u4", "username", "alican"));
        assertEquals(1, rows(v, R.id.recycler_view));
        type(v, R.id.search_bar, "zz");
        assertEquals(0, rows(v, R.id.recycler_view));
        // The veli row from the "ve" query must be cleared, not left behind.
        assertFalse(texts(v.findViewById(R.id.recycler_view)).contains("veli"));

        // Before any search of thoughts, both Konusma entries are listed.
        assertEquals(2, rows(v, R.id.recycler_view_etiket));
        // Switching to thought search shows its own bar and hides the user list.
        v.findViewById(R.id.koleksiyon0b).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.search_bar_label).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.recycler_view).getVisibility());
        type(v, R.id.search_bar_label, "mer");
        put("Konusma/k3", map("description", "yeni", "publisher", "u2"));
        assertEquals(1, rows(v, R.id.recycler_view_etiket));
        assertTrue(texts(v).contains("merhaba dünya"));
        type(v, R.id.search_bar_label, "sel");
        // "mersin" would match the earlier "mer" query; a single row shows that only "sel" is
        // still being followed.
        put("Konusma/k4", map("description", "mersin", "publisher", "u1"));
        assertEquals(1, rows(v, R.id.recycler_view_etiket));

        // All three seeded posts are active and listed before any image search.
        assertEquals(3, rows(v, R.id.recycler_view_görseller));
        v.findViewById(R.id.görsel0b).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.search_bar_image).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.recycler_view_etiket).getVisibility());
        // "Spor" must match p1 and p3, the two posts in category Spor.
        type(v, R.id.search_bar_image, "Spor");
        assertEquals(2, rows(v, R.id.recycler_view_görseller));
        assertTrue(texts(v).contains("Desc p3"));
        type(v, R.id.search_bar_image, "sanat");
        // p4 is in Spor, so it would show up only if the earlier "Spor" query were still
        // listening; the count must stay 1.
        blog("p4", "true", "Spor", "spor yoga");
        assertEquals(1, rows(v, R.id.recycler_view_görseller));
        type(v, R.id.search_bar_image, "zz");
        assertEquals(0, rows(v, R.id.recycler_view_görseller));
        assertFalse(texts(v).contains("Desc p2"));

        type(v, R.id.search_bar_image, "");
        int shown = rows(v, R.id.recycler_view_görseller);
        // After the activity is destroyed, a new post must not change the row count shown for the
        // empty query.
        s.destroy();
        blog("p5", "true", "Sanat", "sanat");
        assertEquals(shown, rows(v, R.id.recycler_view_görseller));
    }
}
