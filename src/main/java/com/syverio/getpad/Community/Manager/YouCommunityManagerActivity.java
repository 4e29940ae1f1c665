/*
 * Shows a community page whose controls depend on whether the community id saved in shared
 * preferences equals the signed-in user's uid. The owner gets edit and share-my buttons, and
 * anyone else gets a menu, share and add buttons. One BottomSheetDialog is shared by the visitor
 * menu sheet and the owner edit sheet, and each of them swaps in its own content view before
 * showing. Picking a background image in the edit sheet leads to onActivityResult, then
 * uploadImage, which uploads to Firebase Storage, fetches the download URL and writes it to the
 * user's Community record. A connectivity receiver is active only between onStart and onStop.
 */
package com.syverio.getpad.Community.Manager;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.syverio.getpad.Community.Edit.EditCommunityInfoActivity;
import com.syverio.getpad.R;
import com.syverio.getpad.Utility.NetworkChangedListener;

import java.util.HashMap;

/**
 * Holds the Firebase handles, the chosen image and the view references that onCreate sets up and
 * that the listeners and sheet methods read later.
 */
public class YouCommunityManagerActivity extends AppCompatActivity {

    FirebaseUser firebaseUser;
    FirebaseAuth firebaseAuth;
    StorageReference storageRef;
    /**
     * Set by uploadImage to the running Storage upload, which the download-URL step is chained
     * onto.
     */
    private StorageTask uploadTask;
    /**
     * Filled from the picker result in onActivityResult; when it is null, uploadImage shows a
     * toast instead of uploading.
     */
    private Uri mImageUri;
    /**
     * Request code shared by startActivityForResult in editBottom and the check in
     * onActivityResult, so only this picker's result starts an upload.
     */
    private static final int GalleryPic = 1;

    RelativeLayout rel1;

    ImageView add;
    ImageView edit;
    ImageView more;
    ImageView close;
    ImageView share;
    ImageView shareMy;

    /**
     * Read from the "PREFS" key "id", falling back to "none" when absent; every owner check
     * compares it with the current uid.
     */
    String communityid;
    String idstart;

    /**
     * A single dialog instance; openBottom3 and editBottom each replace its content, so only the
     * last opened sheet is shown.
     */
    private BottomSheetDialog bottomSheetDialog;
    NetworkChangedListener networkChangedListener = new NetworkChangedListener();

    @SuppressLint({"WrongThread", "WrongConstant", "IntentReset"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_community_manager);

        // Created once here so both sheet methods reuse the same dialog and its dismiss calls act
        // on whichever sheet is open.
        bottomSheetDialog = new BottomSheetDialog(this);

        // A signed-in user is a precondition: the owner check below calls getUid on this value
        // directly.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // All uploaded background images are stored as children of this Storage folder.
        storageRef = FirebaseStorage.getInstance().getReference("community_images_ANDROİD");
        firebaseAuth = FirebaseAuth.getInstance();

        SharedPreferences prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
        communityid = prefs.getString("id", "none");

        // The stub must be inflated before the findViewById calls below, because those views live
        // in the inflated content layout.
        ViewStub stub = findViewById(R.id.fragment_container);
        stub.setLayoutResource(R.layout.content_community_manager_you);
        stub.inflate();

        rel1 = findViewById(R.id.rel1);
        close = findViewById(R.id.close);
        more = findViewById(R.id.more);
        share = findViewById(R.id.share);
        add = findViewById(R.id.add);
        edit = findViewById(R.id.edit);
        shareMy = findViewById(R.id.shareMy);

        // Missing views in the inflated layout are tolerated
        try {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg1) {
                    openBottom3();
                }
            });
        } catch (NullPointerException e) {}

        // Example: if the saved id equals the uid, edit and shareMy become visible and more, share
        // and add are removed; for any other id the visibility is exactly reversed.
        if (communityid.equals(firebaseUser.getUid())) {
            edit.setVisibility(View.VISIBLE);
            shareMy.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
        } else {
            edit.setVisibility(View.GONE);
            shareMy.setVisibility(View.GONE);
            more.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            add.setVisibility(View.VISIBLE);
        }

        try {
            // Builds a plain-text ACTION_SEND and wraps it in a chooser so the user picks the
            // target app.
            share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg) {
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_SEND);
                    intent2.setType("text/plain");
                    intent2.putExtra(Intent.EXTRA_SUBJECT, "Getpad");
                    intent2.putExtra(Intent.EXTRA_TEXT, "Getpad topluluğuna göz at http://app-links.example/myprofiledownload");
                    startActivity(Intent.createChooser(intent2, "Share"));
                }
            });
        } catch (NullPointerException e) {}

        try {
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    editBottom();
                }
            });
        } catch (NullPointerException e) {}

        try {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    finish();
                }
            });
        } catch (NullPointerException e) {}

        try {
            // Same share flow as the visitor button, with the owner's wording in the text.
            shareMy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg) {
                    Intent intent3 = new Intent();
                    intent3.setAction(Intent.ACTION_SEND);
                    intent3.setType("text/plain");
                    intent3.putExtra(Intent.EXTRA_SUBJECT, "Getpad");
                    intent3.putExtra(Intent.EXTRA_TEXT, "Getpad topluluğuma göz at http://app-links.example/myprofiledownload");
                    startActivity(Intent.createChooser(intent3, "Share"));
                }
            });
        } catch (NullPointerException e) {}
    }

    /**
     * Inflates the visitor menu into the shared dialog and wires its items; the dialog is shown
     * before the listeners are attached, which is fine because clicks arrive later on the main
     * thread.
     */
    private void openBottom3() {
        View view  = getLayoutInflater().inflate(R.layout.community_shet_layout, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        AppCompatTextView info = view.findViewById(R.id.info);
        AppCompatTextView share = view.findViewById(R.id.share);
        AppCompatTextView report = view.findViewById(R.id.report);
        AppCompatTextView block = view.findViewById(R.id.block);
        AppCompatImageView close = view.findViewById(R.id.close);

        // Repeats the owner test from onCreate; for the owner, all four text items are hidden,
        // leaving only the close icon.
        if (communityid.equals(firebaseUser.getUid())) {
            info.setVisibility(View.GONE);
            report.setVisibility(View.GONE);
            block.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
        }

        try {
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(YouCommunityManagerActivity.this);
                    builder.setTitle(R.string.t482);
                    builder.setMessage(R.string.t483);
                    builder.setNegativeButton(R.string.t447, null);
                    builder.show();
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                }
            });

            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Community-Report");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("id", firebaseUser.getUid());
                    hashMap.put("user_account", communityid);
                    hashMap.put("android", "Toplulu içerikleri ve topluluk şikayet edildi");
                    reference.push().setValue(hashMap);

                    AlertDialog.Builder builder = new AlertDialog.Builder(YouCommunityManagerActivity.this);
                    builder.setTitle(R.string.t446);
                    builder.setMessage(R.string.t480);
                    builder.setNegativeButton(R.string.t447, null);
                    builder.show();
                }
            });

            block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    // Writes the same record shape as report, differing only in the description
                    // text and the confirmation message shown.
                    DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Community-Report");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("id", firebaseUser.getUid());
                    hashMap.put("user_account", communityid);
                    hashMap.put("android", "Hesap sessize alma isteği");
                    reference.push().setValue(hashMap);

                    AlertDialog.Builder builder = new AlertDialog.Builder(YouCommunityManagerActivity.this);
                    builder.setTitle(R.string.t446);
                    builder.setMessage(R.string.t481);
                    builder.setNegativeButton(R.string.t447, null);
                    builder.show();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    bottomSheetDialog.dismiss();
                }
            });
        } catch (NullPointerException e) {}
    }

    /**
     * Inflates the owner edit sheet into the shared dialog; its image item starts the picker,
     * whose result is handled in onActivityResult.
     */
    private void editBottom() {
        View view = getLayoutInflater().inflate(R.layout.community_edit_shet_layout, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        AppCompatTextView info = view.findViewById(R.id.info);
        AppCompatTextView editInfo = view.findViewById(R.id.editInfo);
        AppCompatTextView backgroundEdit = view.findViewById(R.id.backgroundEdit);
        AppCompatImageView close = view.findViewById(R.id.close);

        try {
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(YouCommunityManagerActivity.this);
                    builder.setTitle(R.string.t482);
                    builder.setMessage(R.string.t483);
                    builder.setNegativeButton(R.string.t447, null);
                    builder.show();
                }
            });

            editInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    // Opens the separate info editor; this sheet stays as it is underneath.
                    Intent intent = new Intent(getApplicationContext(), EditCommunityInfoActivity.class);
                    startActivity(intent);
                }
            });

            backgroundEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    Intent intent = new Intent();
                    // The picked content comes back through onActivityResult under the GalleryPic
                    // request code.
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/");
                    startActivityForResult(intent, GalleryPic);
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    bottomSheetDialog.dismiss();
                }
            });
        } catch (NullPointerException e) {}
    }

    /**
     * Asks the content resolver for the URI's MIME type, then maps it to an extension, for example
     * "image/png" to "png".
     */
    private String getFileExtension(Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(contentResolver.getType(uri));
    }

    /**
     * Uploads mImageUri, then stores its download URL as the community's "postimage"; the progress
     * dialog stays up until the write step succeeds.
     */
    private void uploadImage() {

        // The dialog is shown before the null check, so it also appears when no image was chosen.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getText(R.string.t138));
        pd.show();

        if (mImageUri != null) {
            // The object name is the current time in milliseconds plus the extension, e.g.
            // "12345.png", so repeated uploads get different names.
            final StorageReference fileReference = storageRef.child(System.currentTimeMillis() + "."
                    + getFileExtension(mImageUri));

            uploadTask = fileReference.putFile(mImageUri);
            // Chains a second task: a failed upload is rethrown so the next listener sees an
            // unsuccessful task; otherwise it requests the file's download URL.
            uploadTask.continueWithTask(new Continuation() {
                @Override
                public Task<Uri> then(@NonNull Task task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    return fileReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    // Runs on the URL task; success means both the upload and the URL lookup
                    // finished.
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        String mUri = downloadUri.toString();

                        // Writes under "Community/<uid>" with updateChildren, which changes only
                        // "postimage" and leaves the record's other fields as they are.
                        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Community")
                                .child(firebaseUser.getUid());
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("postimage", "" + mUri);
                        reference.updateChildren(map);

                        pd.dismiss();
                        // Closes the screen once the write has been issued.
                        finish();

                    } else {
                        Toast.makeText(YouCommunityManagerActivity.this, R.string.t115, Toast.LENGTH_SHORT).show();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Shows the exception's message for a failed chain.
                    Toast.makeText(YouCommunityManagerActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.t116, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only on a completed pick from this activity's picker; a cancel, another request
        // code or a null intent is ignored.
        if (requestCode == GalleryPic && resultCode == RESULT_OK && intent != null) {
            mImageUri = intent.getData();
            uploadImage();
        }
    }

    @Override
    protected void onStart() {
        // Registering here and unregistering in onStop keeps the receiver registered only while
        // the activity is started, and each unregister matches one earlier register.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangedListener);
        super.onStop();
    }
}
