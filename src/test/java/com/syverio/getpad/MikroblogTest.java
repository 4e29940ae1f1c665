/*
 * Drives the microblog upload screen under Robolectric. pick builds MikroblogUploadActivity and
 * answers the activity it started for a result with the given result code and data, as if a picker
 * had returned. The tests then fill in the form and check the outcome. A successful post must end
 * up in MainActivity, with one entry under "MikroBlog" and the same entry under the per-user path.
 * A bad storage directory must give an error toast and a closed dialog. A cancelled pick must
 * finish the screen.
 */
package com.syverio.getpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.DetailFragmentActivityMikroBlog;
import com.syverio.getpad.Mikroblog.MikroblogUploadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

public class MikroblogTest extends AppTest {

    private static Activity pick(int result, Intent data) {
        Activity a = Robolectric.buildActivity(MikroblogUploadActivity.class).setup().get();
        // receiveResult needs the exact intent that was started for a result, so that intent is
        // taken from the shadow first; if the screen started nothing for a result, the lookup
        // gives null and this line throws a NullPointerException.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, result, data);
        started(a);
        idle();
        return a;
    }

    @Test
    public void uploadsMikroblogAndShowsIt() {
        Activity a = pick(Activity.RESULT_OK, new Intent().setData(BlogShareTest.png()));
        BlogShareTest.type(a, R.id.info, "Sunny day");
        ((Spinner) a.findViewById(R.id.category2)).setSelection(1);
        a.findViewById(R.id.post).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        // The whole MikroBlog node must hold exactly one child; its key is the generated post id,
        // which is reused for the per-user copy and for the detail screen.
        Map<?, ?> all = (Map<?, ?>) get("MikroBlog");
        assertEquals(1, all.size());
        String id = (String) all.keySet().iterator().next();
        Map<?, ?> post = (Map<?, ?>) all.get(id);
        assertEquals("Sunny day", post.get("info"));
        assertEquals("Fotoğraf", post.get("category"));
        assertEquals("true", post.get("status"));
        assertEquals(ME, post.get("publisher"));
        // The stored postimage URI must resolve to a file that exists on disk.
        assertTrue(new File(Uri.parse((String) post.get("postimage")).getPath()).isFile());
        assertEquals(post, get("User-share-mikroblog-id/" + ME + "/" + id));

        // Set before the detail activity is built, which the checks below expect to show exactly
        // this post.
        prefs("postid", id);
        View d = Robolectric.buildActivity(DetailFragmentActivityMikroBlog.class).setup().get().getWindow().getDecorView();
        idle();
        assertEquals(1, rows(d, R.id.recycler_view));
        assertTrue(texts(d).contains("Sunny day\nFotoğraf"));
    }

    @Test
    public void failedUploadHidesDialog() {
        Activity a = pick(Activity.RESULT_OK, new Intent().setData(BlogShareTest.png()));
        // /dev/null is a device file, so no directory can exist under it and saving is expected to
        // fail; the property is set only after the pick, just before posting.
        System.setProperty("getpad.storage.dir", "/dev/null/storage");
        a.findViewById(R.id.post).performClick();
        idle();
        assertTrue(ShadowToast.showedToast(context().getString(R.string.t115)));
        // On failure the progress dialog must be dismissed rather than left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelledPickClosesUpload() {
        Activity a = pick(Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
        assertEquals(context().getString(R.string.t117), ShadowToast.getTextOfLatestToast());
    }
}
