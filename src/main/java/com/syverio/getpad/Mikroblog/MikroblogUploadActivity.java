/*
 * Lets a signed-in user pick one image, add text and a category, and publish it as a post.
 * onCreate opens the content picker at once. onActivityResult keeps the chosen Uri and its decoded
 * Bitmap. The post button later compresses that bitmap, uploads it to the storage folder
 * "mikroblog", records the post in two database nodes and returns to MainActivity. A live listener
 * on the user's record keeps the avatar current until onDestroy, and an auth listener, active only
 * between onStart and onStop, closes the screen once no user is signed in.
 */
package com.syverio.getpad.Mikroblog;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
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

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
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
import com.syverio.getpad.MainActivity;
import com.syverio.getpad.Model.User;
import com.syverio.getpad.R;
import com.syverio.getpad.Utility.NetworkChangedListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MikroblogUploadActivity extends AppCompatActivity {

    /**
     * Receives the download URL of the uploaded image on success and is then stored as postimage;
     * until then it stays empty.
     */
    String miUrlOk = "";
    FirebaseUser firebaseUser;
    FirebaseAuth auth;
    StorageReference storageRef;
    /**
     * Holds the running put of the compressed JPEG bytes; each post press with a picked image
     * replaces it with a new task.
     */
    private StorageTask uploadTask;
    ImageView image_profile, close, image_added;
    /**
     * Stays null until a gallery result with data arrives; uploadImage uploads only when it is
     * set.
     */
    private Uri mImageUri;
    TextView  post;
    EditText info;
    Spinner category2;
    /**
     * Decoded from mImageUri in onActivityResult; uploadImage compresses this bitmap, not the file
     * behind the Uri.
     */
    Bitmap bitmap = null;
    private FirebaseAuth.AuthStateListener authListener;
    private ValueEventListener userListener;
    /**
     * Request code that ties the picker launched in imageSelect to its result in onActivityResult.
     */
    private static final int GalleryPic = 1;
    /**
     * Registered for connectivity broadcasts in onStart and unregistered in onStop.
     */
    NetworkChangedListener networkChangedListener = new NetworkChangedListener();

    /**
     * Back never leaves directly. It asks first: the neutral button finishes the activity, and the
     * negative button, which has no listener, only dismisses the dialog.
     */
    public void onBackPressed() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.t538);
        dialog.setNegativeButton(R.string.t540, null);
        dialog.setNeutralButton(R.string.t539, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mikroblog_upload);

        close = findViewById(R.id.close);
        post = findViewById(R.id.post);
        image_profile = findViewById(R.id.image_profile);
        image_added = findViewById(R.id.image_added);
        info = findViewById(R.id.info);
        category2 = findViewById(R.id.category2);


        // Read once here. userGetpad and onDestroy build the same Users/<uid> path from it, so a
        // user must be signed in when the screen is created.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();

        // Finishes the screen whenever an auth state change leaves no current user.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user == null) {
                    finish();
                }
            }
        };

        // Launches the picker immediately; its result comes back through onActivityResult after
        // onCreate has finished wiring the views and listeners below.
        imageSelect();

        // Entries come from the string array mikroblog1; the text of the selected item is stored
        // as the post's category.
        ArrayAdapter<CharSequence> spinnerArray = ArrayAdapter.createFromResource(this, R.array.mikroblog1, android.R.layout.simple_spinner_item);
        spinnerArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category2.setAdapter(spinnerArray);


        // Root folder for uploaded images; uploadImage adds a child named by the current
        // millisecond.
        storageRef = FirebaseStorage.getInstance().getReference("mikroblog");


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Captured at the press, so the stored time field reflects when post was tapped,
                // not when the upload finished.
                final String timestamp = String.valueOf(System.currentTimeMillis());

                uploadImage(timestamp);
            }
        });

        userGetpad();

    }

    /**
     * Maps the content type that the resolver reports for the Uri, e.g. image/jpeg, to its
     * registered extension, jpg.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cr = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cr.getType(uri));
    }

    /**
     * Stays subscribed to the user's record until onDestroy, so the avatar reloads on every change
     * to it.
     */
    private void userGetpad() {
        userListener = FirebaseDatabase.getInstance().getReference("Users")
                .child(firebaseUser.getUid())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing record gives a null user; the NullPointerException that
                        // follows is caught, so the avatar is left as it is.
                        User user = snapshot.getValue(User.class);
                        //image url
                        try {

                            // The application context ties the load to the application rather than
                            // to this activity, so stopping the activity does not cancel it.
                            Glide.with(getApplicationContext()).load(user.getImageurl()).into(image_profile);

                        } catch (NullPointerException ignored) {

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }


    /**
     * Uploads the compressed image, turns the upload into a download URL, then writes the post
     * record; with no picked image it only shows and dismisses the dialog.
     */
    private void uploadImage(final String time) {

        // The dialog cannot be cancelled by the user. The success branch dismisses it just before
        // the screen is left; a failed upload or a missing image dismisses it too.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getText(R.string.t203));
        pd.setCancelable(false);
        pd.show();
        if (mImageUri != null) {
            // The name is taken from the clock again, so it can differ slightly from the time
            // argument; e.g. time "5000" may pair with "5003.jpg".
            final StorageReference fileReference = storageRef.child(System.currentTimeMillis() + ".jpg");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encodes at JPEG quality 32 on the 0 to 100 scale, so the bytes are JPEG whatever
            // format was picked, matching the .jpg name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 32, baos);
            byte[] data = baos.toByteArray();
            uploadTask = fileReference.putBytes(data);

            // Chains the URL request onto the upload. A failed upload is rethrown, so the combined
            // task fails and reaches both the else branch and the failure listener; only a
            // finished upload asks for its download URL.
            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    return fileReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {

                        final Uri downloadUri = task.getResult();

                        miUrlOk = downloadUri.toString();

                        final DatabaseReference mikroblogRef = FirebaseDatabase.getInstance().getReference("MikroBlog");
                        String currentuserid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        FirebaseUser firebaseUser = auth.getCurrentUser();
                        // push() makes a new unique, time-ordered key without writing anything.
                        // That key names the post node and the share node and is stored as postid,
                        // which links the two records.
                        String MikroblogKey = mikroblogRef.push().getKey();
                        String userid = firebaseUser.getUid();
                        final DatabaseReference mikroblogShare = FirebaseDatabase.getInstance().getReference("User-share-mikroblog-id").child(currentuserid).child(MikroblogKey);
                        HashMap<String, Object> mikroblogMap = new HashMap<>();
                        mikroblogMap.put("postid", MikroblogKey);
                        mikroblogMap.put("postimage", miUrlOk);
                        mikroblogMap.put("id", userid);
                        mikroblogMap.put("time", time);
                        // Seconds as a number, unlike time, which is milliseconds as a string;
                        // e.g. 5,000 ms gives time "5000" and dataTime 5.
                        mikroblogMap.put("dataTime", System.currentTimeMillis() / 1000);
                        mikroblogMap.put("editor", "false");
                        mikroblogMap.put("video", "");
                        mikroblogMap.put("persontag", "");
                        mikroblogMap.put("null", "");
                        mikroblogMap.put("null2", "");
                        mikroblogMap.put("null3", "");
                        mikroblogMap.put("status", "true");
                        mikroblogMap.put("info", info.getText().toString());
                        mikroblogMap.put("category", category2.getSelectedItem().toString());
                        mikroblogMap.put("publisher", FirebaseAuth.getInstance().getCurrentUser().getUid());
                        // setValue replaces the whole MikroBlog/<key> node, while updateChildren
                        // merges the same map into the user's share node. Neither call is awaited,
                        // so the navigation below starts before the writes are confirmed.
                        mikroblogRef.child(MikroblogKey).setValue(mikroblogMap);
                        mikroblogShare.updateChildren(mikroblogMap);

                        pd.dismiss();

                        // Finishing after starting MainActivity removes this screen from the back
                        // stack.
                        Intent intent = new Intent(MikroblogUploadActivity.this, MainActivity.class);
                        startActivity(intent);

                        finish();

                        Toast.makeText(MikroblogUploadActivity.this, "Getpad", Toast.LENGTH_LONG).show();

                    } else {
                        pd.dismiss();
                        Toast.makeText(MikroblogUploadActivity.this, R.string.t115, Toast.LENGTH_SHORT).show();
                    }
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Runs alongside the else branch above, which has already dismissed
                            // the dialog and shown its own toast.
                            Toast.makeText(MikroblogUploadActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            pd.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a gallery result with RESULT_OK and non-null data that reads as an image is
        // accepted. Anything else closes the screen.
        if (requestCode == GalleryPic && resultCode == RESULT_OK && data != null) {

            mImageUri = data.getData();
            try {
                // Reads the full image through the content resolver; an IOException finishes the
                // screen.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageUri);
            } catch (IOException e) {
                finish();
                Toast.makeText(this, R.string.t117, Toast.LENGTH_SHORT).show();
            }
            image_added.setImageBitmap(bitmap);

        } else {
            finish();
            Toast.makeText(this, "Getpad", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, R.string.t117, Toast.LENGTH_SHORT).show();
        }
    }

    private void imageSelect() {

        Intent galleryIntent = new Intent();
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, GalleryPic);
        Toast.makeText(this, "Getpad", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {

        // Receiver and auth listener are added here and removed in onStop, so each registration
        // stays paired with one removal across repeated start and stop cycles.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedListener, filter);
        auth.addAuthStateListener(authListener);

        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangedListener);
        auth.removeAuthStateListener(authListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Rebuilds the Users/<uid> reference used in userGetpad so that removeEventListener
        // detaches that same listener, and no avatar update reaches the destroyed activity.
        FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid()).removeEventListener(userListener);
        super.onDestroy();
    }
}
