/*
 * Tests editing an existing published blog post through the three edit pages, checking the stored
 * post after each step. Each test starts from Blog/p1 published by ME, with "postid" "p1" and
 * "categoryDraft" "Bilim" in PREFS. The first test opens editing from the post's row on the detail
 * screen and walks the pages to republishing. The second checks a refused title, a draft saved on
 * leaving page 2, and deletion from page 3. Page clicks and dialog confirms reuse helpers from
 * BlogShareTest.
 */
package com.syverio.getpad;

import static com.syverio.getpad.BlogShareTest.click;
import static com.syverio.getpad.BlogShareTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syverio.getpad.FinishUpload.BlogFinishActivity;
import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.DetailFragmentActivity2;
import com.syverio.getpad.Write.Edit.ImageDescriptionPage1DescriptionActivity;
import com.syverio.getpad.Write.Edit.InfoTextPage3AboutActivity;
import com.syverio.getpad.Write.Edit.WriteTextPage2InfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class BlogEditTest extends AppTest {

    /**
     * Fifty characters, one more than the 49-character title that BlogShareTest sees refused, so
     * page 1 accepts it.
     */
    static final String TITLE = "t".repeat(50);

    @Before
    public void post() {
        prefs("postid", "p1");
        prefs("categoryDraft", "Bilim");
        // A complete published post, with 400 characters of info, reading time "3" and tags "ab",
        // so that each edit page has stored values to load.
        put("Blog/p1", map("postid", "p1", "konu", TITLE, "description", "About", "info", "i".repeat(400),
                "dakika", "3", "etiket", "ab", "not", "n", "status", "true", "id", ME, "category", "Bilim", "publisher", ME));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started activity from the shadow's queue and returns its class name, or
     * null when nothing was started.
     */
    static String next(Activity a) {
        Intent i = started(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void editsFromThePostAndPublishes() {
        // Starting from "none" proves that pressing edit writes the post's own category, "Bilim",
        // back into PREFS.
        prefs("categoryDraft", "none");
        Activity detail = Robolectric.buildActivity(DetailFragmentActivity2.class).setup().get();
        idle();
        // Row 0 exists only after idle() has delivered Blog/p1 to the list.
        View row = ((RecyclerView) detail.findViewById(R.id.recycler_view)).getChildAt(0);
        row.findViewById(R.id.edit).performClick();
        assertEquals(ImageDescriptionPage1DescriptionActivity.class.getName(), next(detail));
        assertEquals("Bilim", context().getSharedPreferences("PREFS", 0).getString("categoryDraft", null));

        // Nothing is typed, so page 1 posts the values it loaded; afterwards the post is a draft
        // of ME with status "false".
        Activity p1 = click(ImageDescriptionPage1DescriptionActivity.class, null);
        assertEquals(TITLE, text(p1, R.id.konu));
        assertEquals("About", text(p1, R.id.description));
        assertEquals("false", get("Blog/p1/status"));
        assertEquals(ME, get("Blog/p1/idDraft"));
        assertEquals(WriteTextPage2InfoActivity.class.getName(), next(p1));

        // Built without clicking so the test can first check that the stored 400-character info
        // was loaded; it is then replaced through click.
        Activity p2 = Robolectric.buildActivity(WriteTextPage2InfoActivity.class).setup().get();
        idle();
        assertEquals("i".repeat(400), text(p2, R.id.info));
        p2 = click(WriteTextPage2InfoActivity.class, null, R.id.info, "y".repeat(400));
        assertEquals("y".repeat(400), get("Blog/p1/info"));
        assertEquals(InfoTextPage3AboutActivity.class.getName(), next(p2));

        // Publishing restores status "true" and id ME and clears idDraft to "". It takes the
        // category from categoryDraft, keeps the loaded tags "ab" and saves the typed note.
        Activity p3 = click(InfoTextPage3AboutActivity.class, null, R.id.not, "note");
        assertEquals("3", text(p3, R.id.dakika));
        Map<?, ?> post = (Map<?, ?>) get("Blog/p1");
        assertEquals("true", post.get("status"));
        assertEquals(ME, post.get("id"));
        assertEquals("", post.get("idDraft"));
        assertEquals("Bilim", post.get("category"));
        assertEquals("ab", post.get("etiket"));
        assertEquals("note", post.get("not"));
        assertEquals(BlogFinishActivity.class.getName(), next(p3));
    }

    @Test
    public void refusesEmptyTitleSavesDraftAndDeletes() {
        // An empty title only shows toast t207: no next page starts and the stored status stays
        // "true".
        Activity p1 = click(ImageDescriptionPage1DescriptionActivity.class, null, R.id.konu, "");
        assertEquals(context().getString(R.string.t207), ShadowToast.getTextOfLatestToast());
        assertNull(next(p1));
        assertEquals("true", get("Blog/p1/status"));

        Activity p2 = Robolectric.buildActivity(WriteTextPage2InfoActivity.class).setup().get();
        idle();
        // Leaving page 2 through the dialog's neutral button turns the post into a draft of ME
        // with blank id and category, and shows t635.
        confirm(p2, R.id.close);
        Map<?, ?> post = (Map<?, ?>) get("Blog/p1");
        assertEquals("false", post.get("status"));
        assertEquals("", post.get("id"));
        assertEquals("", post.get("category"));
        assertEquals(ME, post.get("idDraft"));
        assertEquals(context().getString(R.string.t635), ShadowToast.getTextOfLatestToast());

        Activity p3 = Robolectric.buildActivity(InfoTextPage3AboutActivity.class).setup().get();
        idle();
        // Confirming delete on page 3 removes the whole Blog/p1 node, shows t642 and finishes the
        // page.
        confirm(p3, R.id.delete);
        assertNull(get("Blog/p1"));
        assertEquals(context().getString(R.string.t642), ShadowToast.getTextOfLatestToast());
        assertTrue(p3.isFinishing());

        // With the post gone, a fresh page 1 loads nothing and its title field stays empty.
        Activity again = Robolectric.buildActivity(ImageDescriptionPage1DescriptionActivity.class).setup().get();
        idle();
        assertEquals("", text(again, R.id.konu));
    }
}
