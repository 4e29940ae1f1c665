/*
 * Lets a signed-in user pick an image, enter a title (konu), a description and a category, and
 * turns them into a draft blog post. A successful, readable pick sets a flag under
 * Blog-Image-Check-Realtime/<uid>, and the post button reads that flag before it calls
 * uploadImage. A failed or cancelled pick, or leaving the page, removes the flag. uploadImage
 * compresses the decoded bitmap to JPEG and stores it under "blog" in Firebase Storage. It then
 * writes the post to Realtime Database, saves the post id and category in the "PREFS" preferences
 * and opens WriteTextPage2Activity.
 */
package com.syverio.getpad.UploadBlog.BlogShare;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.syverio.getpad.R;
import com.syverio.getpad.Utility.NetworkChangedListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ImageDescriptionPage1Activity extends AppCompatActivity {

    /**
     * konu is the title field, which must reach 50 characters before uploadImage goes on;
     * description must not be empty.
     */
    EditText konu,description;
    TextView post, countText2;
    StorageReference storageRef;
    FirebaseAuth auth;
    ImageView image_added,close;
    private Uri mImageUri;
    /**
     * Holds the Storage upload that uploadImage starts; the download-URL chain is attached to it
     * only when both text checks pass.
     */
    private StorageTask uploadTask;
    Spinner categoryDraft;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int GalleryPic=1;
    /**
     * Set to the download URL of the uploaded image just before it is written as "postimage".
     */
    String miUrlOk = "";
    private FirebaseUser firebaseUser;
    NetworkChangedListener networkChangedListener = new NetworkChangedListener();
    /**
     * Decoded from mImageUri in onActivityResult and compressed in uploadImage, so the two fields
     * are set together on a successful pick.
     */
    Bitmap bitmap = null;
    @Override
    public void onBackPressed() {
        AlertDialog.Builder optionDialog = new AlertDialog.Builder(ImageDescriptionPage1Activity.this);
        optionDialog.setTitle(R.string.t538);

        optionDialog.setNegativeButton(R.string.t540, null);
        optionDialog.setNeutralButton(R.string.t539, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                imageDelete();
            }
        });

        optionDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_description_page1);

        //Get profile
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();
        storageRef = FirebaseStorage.getInstance().getReference("blog");
        bottomSheetDialog = new BottomSheetDialog(this);

        close = findViewById(R.id.close);
        image_added = findViewById(R.id.image_added);
        categoryDraft = findViewById(R.id.category);
        post = findViewById(R.id.post);
        konu = findViewById(R.id.konu);
        description = findViewById(R.id.description);
        countText2 = findViewById(R.id.countText2);

        //Spinner
        ArrayAdapter<CharSequence> gurup = ArrayAdapter.createFromResource(this, R.array.categoryy, android.R.layout.simple_spinner_item);
        gurup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryDraft.setAdapter(gurup);

        image_added.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSelect();
            }
        });

        konu.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void  beforeTextChanged(CharSequence s, int start,
                                           int count, int after) {
            }

            public void  onTextChanged(CharSequence s, int start,
                                       int before, int count) {
                // Shows the live title length so the user can see when it reaches the 50-character
                // minimum that uploadImage enforces.
                countText2.setText(String.valueOf(konu.length()));
            }
        });

        // Runs on every creation, before any image is picked.
        alertStart();

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check node is read once per tap, so a later change to it starts no further
                // upload. It only proceeds once imageAdd has written the node, that is, after an
                // image was picked.
                FirebaseDatabase.getInstance().getReference().child("Blog-Image-Check-Realtime").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        // Only this user's child is tested, so a flag left by another user never
                        // lets this upload through.
                        if (snapshot.child(firebaseUser.getUid()).exists()){

                            // Captured when the tap is handled and stored as the post's "time"
                            // field, in milliseconds as a string.
                            String timeEnd = String.valueOf(System.currentTimeMillis());

                            try {
                                uploadImage(timeEnd);
                            } catch (NullPointerException e){
                                Log.e(ContentValues.TAG, e.toString());
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                        Toast.makeText(getBaseContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });

        // Same confirmation as onBackPressed: the neutral choice leaves the page and clears the
        // check node.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder optionDialog = new AlertDialog.Builder(ImageDescriptionPage1Activity.this);
                optionDialog.setTitle(R.string.t538);
                optionDialog.setNegativeButton(R.string.t540, null);
                optionDialog.setNeutralButton(R.string.t539, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        imageDelete();
                    }
                });

                optionDialog.show();
            }
        });
    }

    /**
     * Resolves the URI's MIME type through the content resolver and maps it to an extension, for
     * example "image/png" to "png". The result is null when either lookup finds nothing.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    /**
     * Runs once per tap on post after the check node was read. The progress dialog is dismissed on
     * every branch: no image, validation failure, upload success and upload failure.
     */
    private void uploadImage(String time ) {

        // When the activity is already finishing, nothing is shown or uploaded.
        if (isFinishing()){

        }
        else {

            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getText(R.string.t203));
            pd.setCancelable(false);
            try {
                pd.show();
            }catch (WindowManager.BadTokenException e) {
                Log.e("WindowManagerBad ", e.toString());
            }

            // A null URI means no successful pick, and the else branch at the end only dismisses
            // the dialog.
            if (mImageUri != null) {
                // The storage name comes from the current time plus ".jpg", as the bytes are always
                // JPEG.
                final StorageReference fileReference = storageRef.child(System.currentTimeMillis()
                        + ".jpg");

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG quality on the 0–100 scale that Bitmap.compress accepts; lower values give
                // smaller files.
                int compressQuality = 30;
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, byteArrayOutputStream);
                byte[] bytes = byteArrayOutputStream.toByteArray();

                // putBytes starts the transfer at once, before the title and description checks
                // below. A failed check dismisses the dialog but leaves this task running.
                uploadTask = fileReference.putBytes(bytes);

                String konuText = konu.getText().toString();

                // Example: a 49-character title is rejected and a 50-character one passes. The
                // toast is added only when the field is empty.
                if (konuText.length() < 50) {
                    konu.setError(getText(R.string.t206));
                    if (TextUtils.isEmpty(konuText)){
                        konu.setError(getText(R.string.t206));
                        Toast.makeText(ImageDescriptionPage1Activity.this, R.string.t206, Toast.LENGTH_SHORT).show();
                    }
                    pd.dismiss();
                }
                else {

                    String descriptionText = description.getText().toString();

                    // Any non-empty description passes; an empty one gets the error and the toast.
                    if (descriptionText.length() < 1) {
                        description.setError(getText(R.string.t624));
                        if (TextUtils.isEmpty(descriptionText)){
                            description.setError(getText(R.string.t624));
                            Toast.makeText(ImageDescriptionPage1Activity.this, R.string.t624, Toast.LENGTH_SHORT).show();
                        }
                        pd.dismiss();
                    }
                    else {

                        // Rethrowing the upload's exception makes the chained task fail, so the
                        // listeners below see the upload error. On success it asks Storage for the
                        // file's download URL.
                        uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                            @Override
                            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                                if (!task.isSuccessful()) {
                                    throw task.getException();
                                }

                                return fileReference.getDownloadUrl();
                            }
                        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(@NonNull Task<Uri> task) {
                                if (task.isSuccessful()) {

                                    Uri downloadUri = task.getResult();
                                    miUrlOk = downloadUri.toString();

                                    // push() gives a new key under "Blog" without a server round
                                    // trip, and that key becomes the post id.
                                    DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog");
                                    String currentuserid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                    FirebaseUser fuser = auth.getCurrentUser();
                                    final String postid = reference.push().getKey();
                                    String userid = fuser.getUid();

                                    // A copy of the same map is kept per user under
                                    // User-share-blog-id/<uid>/<postid>.
                                    DatabaseReference reference_user_Blog = FirebaseDatabase.getInstance().getReference("User-share-blog-id").child(currentuserid).child(postid);

                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("postid",postid);
                                    hashMap.put("postimage",miUrlOk);
                                    // Empty fields are placeholders for later pages. "id" stays
                                    // empty and "idDraft" holds the user id while the post is a
                                    // draft. InfoTextPage3Activity swaps them and sets "status" to
                                    // "true" when it publishes.
                                    hashMap.put("id","");
                                    hashMap.put("idDraft",userid);
                                    hashMap.put("time",time);
                                    hashMap.put("rozet","");
                                    // Seconds since the epoch, from integer division:
                                    // 1700000000123 ms becomes 1700000000.
                                    hashMap.put("dataTime", System.currentTimeMillis() / 1000);
                                    hashMap.put("editor","false");
                                    hashMap.put("status","false");
                                    hashMap.put("persontag","");
                                    hashMap.put("description",description.getText().toString());
                                    hashMap.put("info","");
                                    hashMap.put("konu",konu.getText().toString());
                                    hashMap.put("etiket","");
                                    hashMap.put("dakika","");
                                    hashMap.put("not","");
                                    hashMap.put("category","");
                                    hashMap.put("categoryDraft",categoryDraft.getSelectedItem().toString());
                                    hashMap.put("publisher",FirebaseAuth.getInstance().getCurrentUser().getUid());
                                    // setValue replaces the whole Blog/<postid> node, while the
                                    // per-user copy is merged with updateChildren.
                                    reference.child(postid).setValue(hashMap);

                                    reference_user_Blog.updateChildren(hashMap);

                                    // Neither write is awaited, so the dialog closes as soon as
                                    // both are queued.
                                    pd.dismiss();

                                    //Post id save shared preferences on device
                                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                                    // InfoTextPage3Activity reads this key to find the post it
                                    // completes.
                                    editor.putString("postid", postid);
                                    editor.apply();

                                    //Category save shared preferences on device
                                    SharedPreferences.Editor editor_b = getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                                    editor_b.putString("categoryDraft", categoryDraft.getSelectedItem().toString());
                                    editor_b.apply();

                                    Intent intent = new Intent(ImageDescriptionPage1Activity.this, WriteTextPage2Activity.class);
                                    startActivity(intent);
                                    // This page is finished so that going back from the next page
                                    // does not return here.
                                    finish();
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                } else {
                                    pd.dismiss();
                                    Toast.makeText(ImageDescriptionPage1Activity.this, R.string.t115, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(ImageDescriptionPage1Activity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } else {
                pd.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful gallery result with readable image data is accepted. Any other result
        // clears the image check node.
        if (requestCode == GalleryPic && resultCode == RESULT_OK && data !=null )  {

            // Kept for uploadImage's null check and the preview; the bitmap below is what gets
            // uploaded.
            mImageUri = data.getData();

            try {
                // Content that cannot be read or decoded counts as a failed pick and clears the
                // node. On success the node is marked so that the post button lets the upload
                // through.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),mImageUri);
                imageAdd();
                alertStartAlert();
                image_added.setImageURI(mImageUri);

            } catch (IOException e) {
                Toast.makeText(ImageDescriptionPage1Activity.this, R.string.t117, Toast.LENGTH_SHORT).show();
                imageDelete();
            }
            // Runs after the try and after the catch alike. After a failed read it shows whatever
            // bitmap held before, and a null bitmap clears the view.
            image_added.setImageBitmap(bitmap);

        } else {

            // Covers cancelled or failed picks and a null intent. The check node is cleared so
            // that an earlier pick no longer lets the post through.
            if (isFinishing()){

            } else {
                try {
                    Toast.makeText(ImageDescriptionPage1Activity.this, "Getpad", Toast.LENGTH_SHORT).show();
                    Toast.makeText(ImageDescriptionPage1Activity.this, R.string.t117, Toast.LENGTH_SHORT).show();
                    imageDelete();
                } catch (NullPointerException e){
                    Log.e(ContentValues.TAG, e.toString());
                }
            }
        }
    }
    
    private void imageSelect() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent,GalleryPic);

        Toast.makeText(ImageDescriptionPage1Activity.this, "Getpad", Toast.LENGTH_SHORT).show();
    }

    private void imageDelete() {
        // Removes the whole uid node, including the flag that imageAdd writes.
        FirebaseDatabase.getInstance().getReference("Blog-Image-Check-Realtime").child(firebaseUser.getUid()).removeValue();
    }

    private void imageAdd() {
        try {
            // The flag lands at Blog-Image-Check-Realtime/<uid>/image/image = "true"; the post
            // button only tests that the uid child exists.
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("Blog-Image-Check-Realtime").child(firebaseUser.getUid()).child("image");
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("image","true");
            reference.updateChildren(hashMap);

        } catch (NullPointerException e){
            Log.e(ContentValues.TAG, e.toString());
        }
    }

    private void alertStart() {

        // Two identical short toasts are queued and shown one after the other.
        Toast.makeText(this, R.string.t629, Toast.LENGTH_SHORT).show();
        Toast.makeText(this, R.string.t629, Toast.LENGTH_SHORT).show();

    }

    /**
     * Shown after each successful pick; its single button only closes the dialog.
     */
    private void alertStartAlert() {

        try {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.t638);
            alert.setMessage(R.string.t637);
            alert.setNegativeButton(R.string.t516, null);
            alert.show();

        } catch (NullPointerException e){
            Log.e(ContentValues.TAG, e.toString());
        }
    }

    @Override
    protected void onStart() {
        // Registered in onStart and removed in onStop, so the receiver listens only while the
        // activity is visible.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedListener, intentFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Must pair with the registration in onStart, because unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(networkChangedListener);
        super.onStop();
    }
}
