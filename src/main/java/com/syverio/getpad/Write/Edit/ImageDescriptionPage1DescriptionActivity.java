/*
 * Editing page for a blog draft whose id is read from the "PREFS" preferences. On creation it
 * shows an info alert, loads the stored description and konu into the fields, and deletes the
 * user's "Blog-Image-Check-Realtime" node. Posting checks that konu has at least 50 characters and
 * that the description is not empty. It then merges the fields into "Blog/postid", writes the id
 * back to PREFS and opens WriteTextPage2InfoActivity. Close and back offer to save the draft with
 * the same merge, without those checks, and then finish. Delete removes the whole post node.
 */
package com.syverio.getpad.Write.Edit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageTask;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.R;
import com.syverio.getpad.Utility.NetworkChangedListener;

import java.util.HashMap;

public class ImageDescriptionPage1DescriptionActivity extends AppCompatActivity {

    ImageView close, delete;
    TextView post,countText2;
    EditText description, konu;

    /**
     * postid falls back to "none" when PREFS has no entry, and every read and write then targets
     * "Blog/none".
     */
    String postid, categoryDraft;
    private FirebaseUser firebaseUser;
    FirebaseAuth auth;

    Spinner categoryDraftSpinner;

    private BottomSheetDialog bottomSheetDialog;

    private StorageTask uploadTask;

    NetworkChangedListener networkChangedListener = new NetworkChangedListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_description_page1_write);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();

        bottomSheetDialog = new BottomSheetDialog(this);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        postid = prefs.getString("postid", "none");


        SharedPreferences prefs2 = getApplicationContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // categoryDraft is only written back to PREFS unchanged. The category saved to the
        // database comes from the spinner.
        categoryDraft = prefs2.getString("categoryDraft", "none");

        close = findViewById(R.id.close);
        categoryDraftSpinner = findViewById(R.id.category);
        post = findViewById(R.id.post);
        konu = findViewById(R.id.konu);
        description = findViewById(R.id.description);
        countText2 = findViewById(R.id.countText2);
        delete = findViewById(R.id.delete);

        // Spinner entries come from the categoryy array, and the first entry starts selected, so
        // getSelectedItem has a value whenever the array is non-empty.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.categoryy, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryDraftSpinner.setAdapter(adapter);


        konu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows konu's current length, for example "49" for 49 characters, which is still
                // one short of the 50 that upload requires.
                countText2.setText(String.valueOf(konu.length()));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // These three steps are independent. getText fills the fields when its read returns, so it
        // can overwrite text typed before then.
        alertStartAlert();

        getText();

        imageDelete();


        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                upload();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The negative button only dismisses the dialog. The neutral button saves the
                // draft and leaves.
                AlertDialog.Builder builder = new AlertDialog.Builder(ImageDescriptionPage1DescriptionActivity.this);
                builder.setTitle(R.string.t538);
                builder.setNegativeButton(R.string.t540, null);
                builder.setNeutralButton(R.string.texit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // uploadDraft already calls finish(), so the activity ends once the draft
                        // write has been queued.
                        uploadDraft();
                        Toast.makeText(ImageDescriptionPage1DescriptionActivity.this, R.string.t635, Toast.LENGTH_SHORT).show();
                        finish();

                    }
                });
                builder.show();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ImageDescriptionPage1DescriptionActivity.this);
                builder.setTitle(R.string.t640);
                builder.setNegativeButton(R.string.t540, null);
                builder.setNeutralButton(R.string.t641, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Removes the whole post node, not just the draft fields, and does not
                        // wait for the result.
                        FirebaseDatabase.getInstance().getReference("Blog").child(postid).removeValue();
                        finish();
                        Toast.makeText(ImageDescriptionPage1DescriptionActivity.this, R.string.t642, Toast.LENGTH_SHORT).show();
                    }
                });
                builder.show();

            }
        });
    }

    /**
     * super is not called, so back only leaves this screen through the dialog's save-and-exit
     * button.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageDescriptionPage1DescriptionActivity.this);
        builder.setTitle(R.string.t538);
        builder.setNegativeButton(R.string.t540, null);
        builder.setNeutralButton(R.string.texit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                uploadDraft();
                Toast.makeText(ImageDescriptionPage1DescriptionActivity.this, R.string.t635, Toast.LENGTH_SHORT).show();
                finish();

            }
        });
        builder.show();
    }

    private void upload() {
        // Skips the work when the activity is already closing, for example after a save-and-exit.
        if (!isFinishing()) {
            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getText(R.string.t625));
            pd.setCancelable(false);
            // show() can throw BadTokenException if the window is gone. In that case it is logged
            // and validation still runs.
            try {
                pd.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("WindowManagerBad ", e.toString());
            }

            // konu needs at least 50 characters. With 49 the t206 error is shown. Empty text
            // replaces that error with t207 and also shows a toast. Each failing branch dismisses
            // the progress dialog.
            if (konu.getText().toString().length() < 50) {
                konu.setError(getText(R.string.t206));
                if (TextUtils.isEmpty(konu.getText().toString())) {
                    konu.setError(getText(R.string.t207));
                    Toast.makeText(this, R.string.t207, Toast.LENGTH_SHORT).show();
                }
                pd.dismiss();
            } else {
                // An empty description gets the t624 error and a toast, and nothing is written.
                if (description.getText().toString().length() < 1) {
                    description.setError(getText(R.string.t624));
                    if (TextUtils.isEmpty(description.getText().toString())) {
                        description.setError(getText(R.string.t624));
                        Toast.makeText(this, R.string.t624, Toast.LENGTH_SHORT).show();
                    }

                    pd.dismiss();
                } else {

                    DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog");
                    String idUser = auth.getCurrentUser().getUid();
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("postid", postid);
                    hashMap.put("idDraft", idUser);
                    // editor and status are saved as the string "false", not as booleans.
                    hashMap.put("editor", "false");
                    hashMap.put("status","false");
                    hashMap.put("description", description.getText().toString());
                    hashMap.put("konu", konu.getText().toString());
                    hashMap.put("categoryDraft", categoryDraftSpinner.getSelectedItem().toString());
                    hashMap.put("publisher", FirebaseAuth.getInstance().getCurrentUser().getUid());

                    // updateChildren merges only these keys, so other children of the post remain.
                    // The write is not awaited before the dialog closes and the next page opens.
                    reference.child(postid).updateChildren(hashMap);

                    pd.dismiss();

                    // postid and categoryDraft are written back so the next page reads the same
                    // draft from PREFS. apply updates the in-memory values at once and saves to
                    // disk later.
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                    editor.putString("postid", postid);
                    editor.apply();

                    SharedPreferences.Editor editor2 = getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                    editor2.putString("categoryDraft", categoryDraft);
                    editor2.apply();

                    startActivity(new Intent(ImageDescriptionPage1DescriptionActivity.this, WriteTextPage2InfoActivity.class));
                    finish();
                    // Called right after startActivity and finish so the transition uses the
                    // custom enter and exit animations.
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                }
            }
        }
    }

    private void imageDelete() {

        // Runs on every onCreate and needs a signed-in user, because getUid is called on
        // firebaseUser without a null check.
        FirebaseDatabase.getInstance().getReference("Blog-Image-Check-Realtime").child(firebaseUser.getUid()).removeValue();

    }

    private void alertStartAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageDescriptionPage1DescriptionActivity.this);
        builder.setTitle(R.string.t630);
        builder.setMessage(R.string.t631);
        builder.setNegativeButton(R.string.t516, null);
        builder.show();
    }

    /**
     * Writes the same keys as upload but with no length checks, so an empty draft can be saved. It
     * ends by finishing the activity.
     */
    private void uploadDraft() {

        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getText(R.string.t626));
        pd.setCancelable(false);
        pd.show();

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog");
        String idUser = auth.getCurrentUser().getUid();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("postid", postid);
        hashMap.put("idDraft", idUser);
        hashMap.put("editor", "false");
        hashMap.put("status","false");
        hashMap.put("description", description.getText().toString());
        hashMap.put("konu", konu.getText().toString());
        hashMap.put("categoryDraft", categoryDraftSpinner.getSelectedItem().toString());
        hashMap.put("publisher", FirebaseAuth.getInstance().getCurrentUser().getUid());

        reference.child(postid).updateChildren(hashMap);

        pd.dismiss();

        finish();

    }

    private void getText() {
        // One-time read; if the post does not exist getValue returns null and the fields stay
        // empty.
        FirebaseDatabase.getInstance().getReference("Blog").child(postid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    description.setText(snapshot.getValue(PostsBlog.class).getDescription());
                    konu.setText(snapshot.getValue(PostsBlog.class).getKonu());
                } catch (NullPointerException e) {
                    Log.e("ImageDescriptionPage1", e.toString());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onStart() {
        // Registered in onStart and unregistered in onStop, so the receiver is active only while
        // the screen is visible, and the two calls stay paired.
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
