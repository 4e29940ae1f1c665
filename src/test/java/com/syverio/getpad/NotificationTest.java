package com.syverio.getpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.DetailFragmentActivity2;
import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.NotifacationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTest {

    /**
     * One digit per list: "1" when visible. For example, "010" means only the second list is
     * shown.
     */
    private static String lists(View v) {
        int[] ids = {R.id.recycler_view, R.id.recycler_view_düsünce, R.id.recycler_view_haber};
        String s = "";
        for (int id : ids) {
            s += v.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return s;
    }

    @Test
    public void notificationTabsShowTheirLists() {
        put("Users/u2", map("id", "u2", "username", "ayse"));
        put("Notifications/me/n1", map("text", "beğendi", "userid", "u2"));
        put("Notifications/me/n2", map("text", "takip etti", "userid", "u2"));
        // The second tab is fed from "Notificationss" (double s), not from "Notifications".
        put("Notificationss/me/m1", map("text", "yorum yaptı", "userid", "u2"));
        for (int i = 1; i <= 6; i++) {
            put("Blog/b" + i, map("postid", "b" + i, "status", "true", "description", "Desc b" + i, "publisher", "u2"));
        }
        // d1 is hidden by status "false". Six visible posts remain, yet the third tab is expected
        // to show five rows.
        put("Blog/d1", map("postid", "d1", "status", "false", "publisher", "u2"));
        View v = Robolectric.buildActivity(NotifacationActivity.class).setup().get().findViewById(android.R.id.content);
        idle();
        assertEquals("100", lists(v));
        assertEquals(2, rows(v, R.id.recycler_view));
        idle();
        // Newest first: n2 is listed before n1.
        assertTrue(texts(v).contains("ayse\ntakip etti\nayse\nbeğendi"));

        v.findViewById(R.id.koleksiyon0b).performClick();
        assertEquals("010", lists(v));
        assertEquals(1, rows(v, R.id.recycler_view_düsünce));
        idle();
        assertTrue(texts(v).contains("yorum yaptı"));
        v.findViewById(R.id.görsel0b).performClick();
        assertEquals("001", lists(v));
        assertEquals(5, rows(v, R.id.recycler_view_haber));
        v.findViewById(R.id.paylasımlar0b).performClick();
        assertEquals("100", lists(v));
    }

    @Test
    public void openingAlertsClearsTheMarkAndATapOpensThePostOrTheUser() {
        put("Blog/b1", map("postid", "b1", "status", "true", "publisher", "u2"));
        // n1 is not a post, so tapping it opens the user. n2 is a post, so tapping it opens b1.
        // With newest first, n2 is row 0.
        put("Notifications/me/n1", map("userid", "u2", "text", "joined", "checked", 0, "type", 10, "id", "u2", "ispost", false));
        put("Notifications/me/n2", map("userid", "u2", "text", "posted", "checked", 0, "type", 10, "id", "u2",
                "ispost", true, "postid", "b1"));
        MainActivity a = MainActivityTest.start(null);
        ViewGroup item = a.findViewById(R.id.nav_search);
        View mark = item.getChildAt(item.getChildCount() - 1);
        assertEquals(View.VISIBLE, mark.getVisibility());

        // Opening the alerts tab marks each notification as checked 1 and hides the mark.
        a.findViewById(R.id.nav_search).performClick();
        idle();
        assertEquals(View.GONE, mark.getVisibility());
        assertEquals(1L, ((Number) get("Notifications/me/n1/checked")).longValue());

        View v = a.findViewById(R.id.fragment_container);
        assertEquals(2, rows(v, R.id.recycler_view));
        RecyclerView list = v.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        Intent post = started(a);
        assertEquals(DetailFragmentActivity2.class.getName(), post.getComponent().getClassName());
        assertEquals("b1", context().getSharedPreferences("PREFS", 0).getString("postid", null));
        list.getChildAt(1).performClick();
        Intent user = started(a);
        assertEquals(MainActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("u2", user.getStringExtra("publisherid"));

        // After leaving the tab, a new unread notification must show the mark again.
        a.findViewById(R.id.nav_home).performClick();
        idle();
        put("Notifications/me/n3", map("userid", "u2", "text", "new", "checked", 0));
        assertEquals(View.VISIBLE, mark.getVisibility());
    }
}
