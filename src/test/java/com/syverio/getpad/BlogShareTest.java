/*
 * Tests the three-page share of a new blog post and provides the helpers that BlogEditTest also
 * uses. The helpers build an activity, let the main looper deliver database data, type into fields
 * by id, and press the post control or a dialog's neutral button. Page 1 is driven by answering
 * its image pick with a registered content uri. The tests cover a full share ending in a published
 * post and refusal of too-short input on each page. They also check that page 1 leaves no dialog
 * showing when no image is picked or saving the image fails, and that drafts are saved when
 * leaving pages 2 and 3.
 */
package com.syverio.getpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.syverio.getpad.FinishUpload.BlogFinishActivity;
import com.syverio.getpad.UploadBlog.BlogShare.ImageDescriptionPage1Activity;
import com.syverio.getpad.UploadBlog.BlogShare.InfoTextPage3Activity;
import com.syverio.getpad.UploadBlog.BlogShare.WriteTextPage2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

public class BlogShareTest extends AppTest {

    static final String TITLE = "t".repeat(50);

    /**
     * Registers the decoded bytes as the content behind a fixed content uri, so the page reads
     * them as the picked image.
     */
    static Uri png() {
        Uri uri = Uri.parse("content://gallery/1");
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
        shadowOf(context().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        return uri;
    }

    /**
     * Sets the text directly; TextWatchers still fire, so counters update as they would for
     * typing.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the field's current error text, or null when none is set.
     */
    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * The first idle() lets listeners fill in loaded values before typing, so typed text overrides
     * them. The second idle() runs the writes and callbacks that the post click started. Arguments
     * come as id and text pairs, e.g. (R.id.info, "x") types one field; an odd count fails on the
     * missing text.
     */
    static <T extends Activity> T click(Class<T> c, Intent i, Object... idsAndTexts) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        for (int k = 0; k < idsAndTexts.length; k += 2) {
            type(a, (Integer) idsAndTexts[k], (String) idsAndTexts[k + 1]);
        }
        a.findViewById(R.id.post).performClick();
        idle();
        return a;
    }

    /**
     * Clicks the control that opens a dialog, then presses the latest dialog's neutral button,
     * which on WriteTextPage2Activity saves a draft and closes the page.
     */
    static void confirm(Activity a, int id) {
        a.findViewById(id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
    }

    private ImageDescriptionPage1Activity page1(String title) throws Exception {
        ImageDescriptionPage1Activity a = Robolectric.buildActivity(ImageDescriptionPage1Activity.class).setup().get();
        a.findViewById(R.id.image_added).performClick();
        // Answers the image pick with RESULT_OK and the registered uri.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(png()));
        // Consumes the picker intent, so later started() calls see only the next page.
        started(a);
        idle();
        type(a, R.id.konu, title);
        type(a, R.id.description, "About it");
        ((Spinner) a.findViewById(R.id.category)).setSelection(2);
        a.findViewById(R.id.post).performClick();
        idle();
        return a;
    }

    @Test
    public void sharesBlogInThreePages() throws Exception {
        // After page 1 the post is a draft: status "false", idDraft ME, the chosen category in
        // categoryDraft, and postimage pointing at a real file under the storage directory set in
        // AppTest.
        Intent next = started(page1(TITLE));
        assertEquals(WriteTextPage2Activity.class.getName(), next.getComponent().getClassName());
        String id = context().getSharedPreferences("PREFS", 0).getString("postid", null);
        Map<?, ?> post = (Map<?, ?>) get("Blog/" + id);
        assertEquals("false", post.get("status"));
        assertEquals(TITLE, post.get("konu"));
        assertEquals("About it", post.get("description"));
        assertEquals("Teknoloji", post.get("categoryDraft"));
        assertEquals(ME, post.get("idDraft"));
        assertTrue(new File(Uri.parse((String) post.get("postimage")).getPath()).isFile());

        // Exactly 400 characters, the smallest length page 2 accepts.
        String text = "x".repeat(400);
        next = started(click(WriteTextPage2Activity.class, next, R.id.info, text));
        assertEquals(text, get("Blog/" + id + "/info"));
        assertEquals(InfoTextPage3Activity.class.getName(), next.getComponent().getClassName());

        // Publishing on page 3 sets status "true" and id ME, and copies categoryDraft into
        // category.
        next = started(click(InfoTextPage3Activity.class, next, R.id.dakika, "5", R.id.etiket, "ai"));
        post = (Map<?, ?>) get("Blog/" + id);
        assertEquals("true", post.get("status"));
        assertEquals(ME, post.get("id"));
        assertEquals("Teknoloji", post.get("category"));
        assertEquals("ai", post.get("etiket"));
        assertEquals(BlogFinishActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shortTitleTextOrTagsAreRefused() throws Exception {
        // A 49-character title is refused with t206 on the field; nothing is written and no page
        // starts.
        ImageDescriptionPage1Activity p1 = page1(TITLE.substring(1));
        assertEquals(context().getString(R.string.t206), error(p1, R.id.konu));
        assertNull(get("Blog"));
        assertNull(started(p1));
        type(p1, R.id.konu, TITLE);
        // A change under another user's image-check node still leads to no write under Blog.
        put("Blog-Image-Check-Realtime/other/image", map("image", "true"));
        assertNull(get("Blog"));

        prefs("postid", "p1");
        put("Blog/p1", map("postid", "p1", "status", "false"));
        // 399 characters, one short of the minimum, gives the t204 field error.
        Activity p2 = click(WriteTextPage2Activity.class, null, R.id.info, "x".repeat(399));
        assertEquals(context().getString(R.string.t204), error(p2, R.id.info));
        // Posting an empty field shows t205 as a toast, and info is never written.
        click(WriteTextPage2Activity.class, null);
        assertEquals(context().getString(R.string.t205), ShadowToast.getTextOfLatestToast());
        assertNull(get("Blog/p1/info"));

        // A one-character tag gets the t434 field error.
        Activity p3 = click(InfoTextPage3Activity.class, null, R.id.dakika, "5", R.id.etiket, "a");
        assertEquals(context().getString(R.string.t434), error(p3, R.id.etiket));
        // With a valid tag but dakika neither typed nor stored in Blog/p1, page 3 toasts t209, the
        // status stays "false" and no next page starts.
        click(InfoTextPage3Activity.class, null, R.id.etiket, "ai");
        assertEquals(context().getString(R.string.t209), ShadowToast.getTextOfLatestToast());
        assertEquals("false", get("Blog/p1/status"));
        assertNull(started(p3));
    }

    @Test
    public void postWithoutPickOrFailedUploadNeverHangs() throws Exception {
        put("Blog-Image-Check-Realtime/" + ME + "/image", map("image", "true"));
        ImageDescriptionPage1Activity a = Robolectric.buildActivity(ImageDescriptionPage1Activity.class).setup().get();
        // With ME's image-check node already "true", pressing post before any pick must still
        // leave no dialog showing.
        a.findViewById(R.id.post).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.image_added).performClick();
        // The pick request asks for any image type.
        assertEquals("image/*", shadowOf(a).getNextStartedActivityForResult().intent.getType());
        // A directory under /dev/null can never be created, so saving the picked image fails; page
        // 1 must then show t115 and close its dialog.
        System.setProperty("getpad.storage.dir", "/dev/null/storage");
        page1(TITLE);
        assertTrue(ShadowToast.showedToast(context().getString(R.string.t115)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingPage2OrPage3SavesDraft() {
        prefs("postid", "p1");
        prefs("categoryDraft", "Bilim");
        put("Blog/p1", map("postid", "p1", "status", "false", "idDraft", ""));
        WriteTextPage2Activity p2 = Robolectric.buildActivity(WriteTextPage2Activity.class).setup().get();
        // The draft must keep the full typed text, all 470 characters.
        type(p2, R.id.info, "x".repeat(470));
        // Leaving through the neutral button merges info and idDraft ME into Blog/p1, keeps status
        // "false", toasts t627 and finishes the page.
        confirm(p2, R.id.close);
        assertEquals("x".repeat(470), get("Blog/p1/info"));
        assertEquals(ME, get("Blog/p1/idDraft"));
        assertEquals("false", get("Blog/p1/status"));
        assertEquals(context().getString(R.string.t627), ShadowToast.getTextOfLatestToast());
        assertTrue(p2.isFinishing());

        InfoTextPage3Activity a = Robolectric.buildActivity(InfoTextPage3Activity.class).setup().get();
        type(a, R.id.etiket, "ai");
        // Leaving page 3 the same way also saves a draft, copying categoryDraft "Bilim" from PREFS
        // along with the typed tags.
        confirm(a, R.id.close);
        Map<?, ?> post = (Map<?, ?>) get("Blog/p1");
        assertEquals("false", post.get("status"));
        assertEquals(ME, post.get("idDraft"));
        assertEquals("Bilim", post.get("categoryDraft"));
        assertEquals("ai", post.get("etiket"));
        assertEquals(context().getString(R.string.t627), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
