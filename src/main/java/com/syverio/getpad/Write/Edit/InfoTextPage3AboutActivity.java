/*
 * Third step of editing a blog post stored under Blog/<postid>. It loads that node's dakika,
 * etiket and not fields, then lets the user publish the post, save it as a draft, or delete it.
 * The post id and category come from the shared "PREFS" file, which WriteTextPage2InfoActivity
 * writes just before it opens this screen, so onCreate must read them before any database call
 * uses postid. Publishing and drafting both merge fields into the same node with updateChildren.
 * They differ in status ("true" vs "false") and in whether the user's uid goes to id or to
 * idDraft.
 */
package com.syverio.getpad.Write.Edit;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.FinishUpload.BlogFinishActivity;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.R;
import com.syverio.getpad.Utility.NetworkChangedListener;

import java.util.HashMap;

public class InfoTextPage3AboutActivity extends AppCompatActivity {

    ImageView close,delete;
    TextView post;
    EditText not,etiket,dakika;
    /**
     * Both are read from "PREFS" in onCreate and fall back to "none" when the key is absent, in
     * which case every database path below uses a child named "none".
     */
    String postid,categoryDraft;
    FirebaseAuth auth;
    private FirebaseUser firebaseUser;

    /**
     * Registered in onStart and unregistered in onStop, so it receives connectivity broadcasts
     * only while the activity is started.
     */
    NetworkChangedListener networkChangedListener = new NetworkChangedListener();

    /**
     * Back does not close the screen directly. Only the neutral button of this dialog saves a
     * draft and finishes, while the negative button has a null listener and just dismisses the
     * dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(InfoTextPage3AboutActivity.this);
        builder.setTitle(R.string.t538);
        builder.setNegativeButton(R.string.t540,null);
        builder.setNeutralButton(R.string.texit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                uploadDraft();
                Toast.makeText(InfoTextPage3AboutActivity.this, R.string.t635, Toast.LENGTH_SHORT).show();
                finish();

            }
        });
        builder.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_text_page3);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PREFS",MODE_PRIVATE);
        postid = prefs.getString("postid","none");

        // Same "PREFS" file as above; categoryDraft is kept so that publishing can copy it into
        // the category field.
        SharedPreferences prefs2 = getApplicationContext().getSharedPreferences("PREFS",MODE_PRIVATE);
        categoryDraft = prefs2.getString("categoryDraft","none");

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();

        close = findViewById(R.id.close);
        post = findViewById(R.id.post);
        not = findViewById(R.id.not);
        etiket = findViewById(R.id.etiket);
        dakika = findViewById(R.id.dakika);
        delete = findViewById(R.id.delete);

        // The close button behaves like onBackPressed, including saving a draft and showing the
        // t635 toast on confirm.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(InfoTextPage3AboutActivity.this);
                builder.setTitle(R.string.t538);
                builder.setNegativeButton(R.string.t540,null);
                builder.setNeutralButton(R.string.texit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        uploadDraft();
                        Toast.makeText(InfoTextPage3AboutActivity.this, R.string.t635, Toast.LENGTH_SHORT).show();
                        finish();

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

        // Confirming removes the whole Blog/postid node, including fields set by earlier steps,
        // and closes without saving a draft.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(InfoTextPage3AboutActivity.this);
                builder.setTitle(R.string.t640);
                builder.setNegativeButton(R.string.t540,null);
                builder.setNeutralButton(R.string.t641, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        FirebaseDatabase.getInstance().getReference("Blog").child(postid)
                                .removeValue();

                        finish();

                        Toast.makeText(InfoTextPage3AboutActivity.this, R.string.t642, Toast.LENGTH_SHORT).show();

                    }
                });
                builder.show();

            }
        });

        // These run after the views are bound, because getText's callback writes into dakika,
        // etiket and not.
        imageDelete();
        getText();

    }

    /**
     * Validates the two required fields and, if both pass, publishes the post and moves on to
     * BlogFinishActivity.
     */
    private void upload() {

        ProgressDialog progressDialog = new ProgressDialog(InfoTextPage3AboutActivity.this);
        progressDialog.setMessage(getText(R.string.t625));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String etiketText = etiket.getText().toString();
        String dakikaText = dakika.getText().toString();

        // Minimum lengths are 1 character for dakika and 2 for etiket. A dakika shorter than 1 is
        // always empty, so the t208 error is immediately replaced by t209 and a toast is shown.
        // For etiket, "a" (length 1) gets only the t434 error, while "" also gets the t434 toast.
        if (dakikaText.length()<1){

            dakika.setError(getText(R.string.t208));

            if (TextUtils.isEmpty(dakikaText)){

                dakika.setError(getText(R.string.t209));
                Toast.makeText(InfoTextPage3AboutActivity.this, R.string.t209, Toast.LENGTH_SHORT).show();

            }
            // Dismissed on the failing branch too, since the dialog was made non-cancelable and
            // would otherwise stay on screen.
            progressDialog.dismiss();

        }else if (etiketText.length()<2){

            etiket.setError(getText(R.string.t434));

            if (TextUtils.isEmpty(etiketText)){

                etiket.setError(getText(R.string.t434));
                Toast.makeText(InfoTextPage3AboutActivity.this, R.string.t434, Toast.LENGTH_SHORT).show();

            }
            progressDialog.dismiss();

        }else{

            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog");
            String userid = auth.getCurrentUser().getUid();

            // updateChildren changes only the listed keys, so fields such as info from the
            // previous step stay as they are. Publishing sets status "true", stores the owner in
            // id, moves categoryDraft into category, and blanks categoryDraft and idDraft.
            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("postid",postid);
            hashMap.put("id",userid);
            hashMap.put("status","true");
            hashMap.put("dakika",dakika.getText().toString());
            hashMap.put("etiket",etiket.getText().toString());
            hashMap.put("not",not.getText().toString());
            hashMap.put("category",categoryDraft);
            hashMap.put("categoryDraft","");
            hashMap.put("idDraft","");
            // The write is not awaited: the dialog is dismissed and the next screen opened right
            // after the request is issued.
            reference.child(postid).updateChildren(hashMap);

            progressDialog.dismiss();

            Intent intent = new Intent(InfoTextPage3AboutActivity.this, BlogFinishActivity.class);
            startActivity(intent);

            finish();

            // Called after startActivity and finish so that the custom animation applies to this
            // transition.
            overridePendingTransition(R.anim.anim_in,R.anim.anim_out);



        }

    }

    /**
     * Saves the current fields without any validation. It marks status "false", clears id and
     * category, and stores the user's uid in idDraft. categoryDraft is not among the keys, so its
     * stored value is kept. Like upload, it finishes without waiting for the write.
     */
    private void uploadDraft() {

        ProgressDialog progressDialog = new ProgressDialog(InfoTextPage3AboutActivity.this);
        progressDialog.setMessage(getText(R.string.t626));
        progressDialog.setCancelable(false);
        progressDialog.show();

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog");
        String userid = auth.getCurrentUser().getUid();

        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("postid",postid);
        hashMap.put("id","");
        hashMap.put("status","false");
        hashMap.put("dakika",dakika.getText().toString());
        hashMap.put("etiket",etiket.getText().toString());
        hashMap.put("not",not.getText().toString());
        hashMap.put("category","");
        hashMap.put("idDraft",userid);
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

    private void getText() {

        // Reads the node once rather than keeping a listener, and fills the three fields from the
        // snapshot mapped to PostsBlog when it arrives. A cancellation leaves the fields as the
        // layout set them.
        FirebaseDatabase.getInstance().getReference("Blog").child(postid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                dakika.setText(dataSnapshot.getValue(PostsBlog.class).getDakika());
                etiket.setText(dataSnapshot.getValue(PostsBlog.class).getEtiket());
                not.setText(dataSnapshot.getValue(PostsBlog.class).getNot());

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Registering here and unregistering in onStop keeps each registration matched. Unregistering
     * a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onStart() {

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedListener,intentFilter);

        super.onStart();

    }

    @Override
    protected void onStop() {

        unregisterReceiver(networkChangedListener);

        super.onStop();

    }

}
