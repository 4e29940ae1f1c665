/*
 * Covers the drafts list shown after selecting the nav_add tab. Drafts come from TextDraft, and
 * only those published by the signed-in user are listed. Each row has an expandable body and a
 * popup menu for edit, report and delete. menu drives that popup through its Robolectric shadow,
 * and toggle lets the expand or collapse settle before its state is read.
 */
package com.syverio.getpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import at.blogc.android.views.ExpandableTextView;

public class DraftsTest extends AppTest {

    /**
     * The popup's listener is invoked directly with the chosen item through the shadow, and idle
     * then lets the resulting write and toast happen.
     */
    private static void menu(View row, int item) {
        row.findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /**
     * The main looper advances two seconds after the click so any delayed expand or collapse work
     * finishes before isExpanded is checked.
     */
    private static void toggle(TextView toggle) {
        toggle.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void draftsListExpandEditDeleteReport() {
        // d1 and d3 belong to the signed-in user. d2 belongs to u2 and is filtered out, so two
        // rows show.
        put("TextDraft", map(
                "d1", map("postid", "d1", "publisher", ME, "description", "First", "info", "Body one"),
                "d2", map("postid", "d2", "publisher", "u2", "description", "Other", "info", "x"),
                "d3", map("postid", "d3", "publisher", ME, "description", "", "info", "Hidden")));
        // Notifications point at drafts by postid, so deleting d1 must remove n1 and keep n3.
        put("Notificationss/me", map("n1", map("postid", "d1"), "n3", map("postid", "d3")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_add);
        idle();
        View screen = main.findViewById(R.id.fragment_container);
        assertEquals(2, rows(screen, R.id.recycler_view));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // d3 has an empty description and contributes only its Read more label to the text.
        assertEquals("First\nBody one\nRead more\nRead more\n", texts(list));

        View row = list.getChildAt(0);
        TextView toggle = row.findViewById(R.id.toggle);
        ExpandableTextView info = row.findViewById(R.id.info);
        // One click expands and relabels the toggle Show less, and a second click reverses both.
        toggle(toggle);
        assertEquals("Show less", toggle.getText().toString());
        assertTrue(info.isExpanded());
        toggle(toggle);
        assertEquals("Read more", toggle.getText().toString());
        assertFalse(info.isExpanded());

        menu(row, R.id.edit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Edit shows an AlertDialog whose view is an EditText prefilled with info. The positive
        // button writes back only info and keeps the other fields.
        EditText field = (EditText) Shadows.shadowOf(dialog).getView();
        assertEquals("Body one", field.getText().toString());
        field.setText("Body two");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(map("description", "First", "info", "Body two", "postid", "d1", "publisher", ME), get("TextDraft/d1"));

        menu(row, R.id.report);
        assertEquals("Repor Başarılı", ShadowToast.getTextOfLatestToast());

        // Delete removes the draft, its matching notification and the row, leaving one row.
        menu(row, R.id.delete);
        assertNull(get("TextDraft/d1"));
        assertEquals(map("n3", map("postid", "d3")), get("Notificationss/me"));
        assertEquals("Silindi!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(screen, R.id.recycler_view));
    }
}
