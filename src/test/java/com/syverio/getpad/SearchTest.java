package com.syverio.getpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syverio.getpad.CategoryMenu.CategoryMenuActivity;
import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.SearchManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        View v = Robolectric.buildActivity(SearchManagerActivity.class).setup().get().findViewById(android.R.id.content);
        idle();
        type(v, R.id.search_bar, "AL");
        assertEquals(2, rows(v, R.id.recycler_view));

        assertEquals(2, rows(v, R.id.recycler_view_etiket));
        v.findViewById(R.id.koleksiyon0b).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.search_bar_label).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.recycler_view).getVisibility());
        type(v, R.id.search_bar_label, "mer");
        put("Konusma/k3", map("description", "yeni", "publisher", "u2"));
        assertEquals(1, rows(v, R.id.recycler_view_etiket));
        assertTrue(texts(v).contains("merhaba dünya"));

        assertEquals(3, rows(v, R.id.recycler_view_görseller));
        v.findViewById(R.id.görsel0b).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.search_bar_image).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.recycler_view_etiket).getVisibility());
        type(v, R.id.search_bar_image, "Spor");
        assertEquals(2, rows(v, R.id.recycler_view_görseller));
        assertTrue(texts(v).contains("Desc p3"));
    }
}
