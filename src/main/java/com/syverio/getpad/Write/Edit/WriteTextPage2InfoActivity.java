/*
 * Second step of editing a blog post. It loads the info field of Blog/<postid> into a text box,
 * shows a live character count, and lets the user continue, save a draft, or delete the post. The
 * post id and category are read from the shared "PREFS" file in onCreate. Continuing writes them
 * back and opens InfoTextPage3AboutActivity, which reads them from the same file. Continuing
 * merges only postid and info into the node, while the draft path also sets status "false" and
 * stores the user's uid in idDraft.
 */
package com.syverio.getpad.Write.Edit;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.R;
import com.syverio.getpad.Utility.NetworkChangedListener;

import java.util.HashMap;

public class WriteTextPage2InfoActivity extends AppCompatActivity {

    ImageView close,delete;
    /**
     * countText2 shows the current length of info and is refreshed by the TextWatcher set up in
     * onCreate.
     */
    TextView post,countText2;
    EditText info;
    FirebaseAuth auth;
    /**
     * Read from "PREFS" in onCreate with "none" as the fallback, and written back unchanged before
     * opening the next step.
     */
    String postid,categoryDraft;
    private BottomSheetDialog bottomSheetDialog;
    private FirebaseUser firebaseUser;

    NetworkChangedListener networkChangedListener = new NetworkChangedListener();

    /**
     * Back does not leave directly; the confirming neutral button saves a draft and finishes. This
     * path toasts t627, whereas the close button toasts t635.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(WriteTextPage2InfoActivity.this);
        builder.setTitle(R.string.t538);
        builder.setNegativeButton(R.string.t540,null);
        builder.setNeutralButton(R.string.texit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                uploadDraft();
                Toast.makeText(WriteTextPage2InfoActivity.this, R.string.t627, Toast.LENGTH_SHORT).show();
                finish();

            }
        });
        builder.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_text_page2);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE);
        postid = prefs.getString("postid", "none");

        SharedPreferences prefs2 = getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE);
        categoryDraft = prefs2.getString("categoryDraft", "none");

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();
        bottomSheetDialog = new BottomSheetDialog(this);

        close = findViewById(R.id.close);
        post = findViewById(R.id.post);
        info = findViewById(R.id.info);
        countText2 = findViewById(R.id.countText2);
        delete = findViewById(R.id.delete);

        // Only onTextChanged does work. After each edit the counter shows info.length(), so typing
        // a fifth character shows "5". The setText call in getText also triggers it, so the
        // counter matches the loaded text.
        info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                countText2.setText(String.valueOf(info.length()));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(WriteTextPage2InfoActivity.this);
                builder.setTitle(R.string.t538);
                builder.setNegativeButton(R.string.t540,null);
                builder.setNeutralButton(R.string.texit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        uploadDraft();
                        Toast.makeText(WriteTextPage2InfoActivity.this, R.string.t635, Toast.LENGTH_SHORT).show();
                        finish();

                    }
                });
                builder.show();

            }
        });

        // Confirming removes the entire Blog/postid node and closes without saving a draft.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(WriteTextPage2InfoActivity.this);
                builder.setTitle(R.string.t640);
                builder.setNegativeButton(R.string.t540,null);
                builder.setNeutralButton(R.string.t641, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        FirebaseDatabase.getInstance().getReference("Blog").child(postid)
                                .removeValue();

                        finish();

                        Toast.makeText(WriteTextPage2InfoActivity.this, R.string.t642, Toast.LENGTH_SHORT).show();

                    }
                });
                builder.show();

            }
        });

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                upload();

            }
        });

        // Runs after the views are bound, because getText's callback writes into info.
        imageDelete();
        getText();

    }

    /**
     * Checks the minimum length of info, then saves it and hands the same post over to the next
     * step.
     */
    private void upload() {

        ProgressDialog progressDialog = new ProgressDialog(WriteTextPage2InfoActivity.this);
        progressDialog.setMessage(getText(R.string.t625));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String info2 = info.getText().toString();

        // Continuing needs at least 400 characters. At 399 characters only the t204 error is
        // shown, while an empty box replaces it with t205 and also shows a toast. The
        // non-cancelable progress dialog is dismissed on this branch as well.
        if (info2.length() < 400) {

            info.setError(getText(R.string.t204));

            if (TextUtils.isEmpty(info2)) {

                info.setError(getText(R.string.t205));
                Toast.makeText(WriteTextPage2InfoActivity.this, R.string.t205, Toast.LENGTH_SHORT).show();

            }
            progressDialog.dismiss();

        } else {

            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog");

            // Only postid and info are merged; status, id and idDraft are left as stored, so a
            // post earlier saved as a draft keeps those values until the next step publishes it.
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("postid", postid);
            hashMap.put("info", info.getText().toString());
            reference.child(postid).updateChildren(hashMap);

            progressDialog.dismiss();

            // Writes back the values read in onCreate so the next activity reads the same postid
            // and categoryDraft. apply() writes to disk asynchronously, but it updates the
            // in-memory preferences at once.
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE).edit();
            editor.putString("postid", postid);
            editor.apply();

            SharedPreferences.Editor editor2 = getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE).edit();
            editor2.putString("categoryDraft", categoryDraft);
            editor2.apply();

            // startActivity comes before finish, and the animation override follows both, so it
            // applies to this transition.
            Intent intent = new Intent(WriteTextPage2InfoActivity.this, InfoTextPage3AboutActivity.class);
            startActivity(intent);

            finish();

            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

        }

    }

    /**
     * Saves without a length check, so any text, even empty, is stored. category and id are
     * blanked, idDraft gets the current uid and status becomes "false". The write is not awaited
     * before finish.
     */
    private void uploadDraft() {

        ProgressDialog progressDialog = new ProgressDialog(WriteTextPage2InfoActivity.this);
        progressDialog.setMessage(getText(R.string.t626));
        progressDialog.setCancelable(false);
        progressDialog.show();

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog");
        String userid = auth.getCurrentUser().getUid();

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("postid", postid);
        hashMap.put("info", info.getText().toString());
        hashMap.put("category", "");
        hashMap.put("id", "");
        hashMap.put("idDraft", userid);
        hashMap.put("status", "false");
        reference.child(postid).updateChildren(hashMap);

        progressDialog.dismiss();

        finish();

    }

    /**
     * Removes the current user's entry under Blog-Image-Check-Realtime each time this screen is
     * created.
     */
    private void imageDelete() {

        FirebaseDatabase.getInstance().getReference("Blog-Image-Check-Realtime").child(firebaseUser.getUid())
                .removeValue();

    }

    /**
     * Builds a dialog with the t630 title, the t631 message and a single t516 button whose null
     * listener only dismisses it.
     */
    private void alertStart() {

        AlertDialog.Builder builder = new AlertDialog.Builder(WriteTextPage2InfoActivity.this);
        builder.setTitle(R.string.t630);
        builder.setMessage(R.string.t631);
        builder.setNegativeButton(R.string.t516,null);
        builder.show();


    }

    /**
     * Reads Blog/postid once and puts its info value into the box through PostsBlog.getİnfo().
     * Cancellation is ignored and leaves the box as laid out.
     */
    private void getText() {

        FirebaseDatabase.getInstance().getReference("Blog").child(postid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                info.setText(dataSnapshot.getValue(PostsBlog.class).getİnfo());

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Registering before super.onStart and unregistering in onStop keeps each registration matched
     * with one unregister call.
     */
    @Override
    protected void onStart() {

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedListener,intentFilter);

        super.onStart();

    }

    /**
     * Must mirror onStart; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    protected void onStop() {

        unregisterReceiver(networkChangedListener);

        super.onStop();

    }

}
