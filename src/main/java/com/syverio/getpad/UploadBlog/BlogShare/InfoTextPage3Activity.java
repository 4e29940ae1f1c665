/*
 * Last step of the blog-share flow. It reads the post id and category that the image page saved in
 * "PREFS" and collects reading minutes (dakika), tags (etiket) and a note (not). It then merges
 * them into Blog/<postid>, either as a published post or as a draft. The upload method publishes
 * after its checks and opens BlogFinishActivity. Back and close ask for confirmation and save a
 * draft through uploadDraft. Creating the page removes this user's image check node.
 */
package com.syverio.getpad.UploadBlog.BlogShare;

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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.syverio.getpad.FinishUpload.BlogFinishActivity;
import com.syverio.getpad.R;
import com.syverio.getpad.Utility.NetworkChangedListener;

import java.util.HashMap;

public class InfoTextPage3Activity extends AppCompatActivity {

    ImageView close;
    TextView post;
    EditText not, etiket, dakika;
    FirebaseAuth auth;
    String postid,categoryDraft;
    private FirebaseUser firebaseUser;
    NetworkChangedListener networkChangedListener = new NetworkChangedListener();

    @Override
    public void onBackPressed() {

        AlertDialog.Builder optionDialog = new AlertDialog.Builder(InfoTextPage3Activity.this);
        optionDialog.setTitle(R.string.t538);
        optionDialog.setNegativeButton(R.string.t540, null);
        // The exit choice saves the current fields as a draft before leaving, instead of
        // discarding them.
        optionDialog.setNeutralButton(R.string.texit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                uploadDraft();
                Toast.makeText(InfoTextPage3Activity.this, R.string.t627, Toast.LENGTH_SHORT).show();
                finish();

            }
        });

        optionDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_text_page3_c1);

        //Get Post id shared preferences
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE);
        // With no stored id the fallback "none" is used, and every write then goes to Blog/none.
        postid = prefs.getString("postid", "none");

        //Get Category Draft
        SharedPreferences prefs_b = getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE);
        // The category picked on the image page; upload moves it into "category", and uploadDraft
        // keeps it in "categoryDraft".
        categoryDraft = prefs_b.getString("categoryDraft", "none");

        //Get profile
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();

        close = findViewById(R.id.close);
        post = findViewById(R.id.post);
        not = findViewById(R.id.not);
        etiket = findViewById(R.id.etiket);
        dakika = findViewById(R.id.dakika);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder optionDialog = new AlertDialog.Builder(InfoTextPage3Activity.this);
                optionDialog.setTitle(R.string.t538);
                optionDialog.setNegativeButton(R.string.t540, null);
                optionDialog.setNeutralButton(R.string.texit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        uploadDraft();
                        Toast.makeText(InfoTextPage3Activity.this, R.string.t627, Toast.LENGTH_SHORT).show();
                        finish();

                    }
                });

                optionDialog.show();
            }
        });

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                upload();

            }
        });

        //Delete image check
        imageDelete();
    }

    private void upload() {

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getText(R.string.t625));
        dialog.setCancelable(false);
        dialog.show();

        String etiketText = etiket.getText().toString();
        String dakikaText = dakika.getText().toString();

        // The checks stop at the first failing field, so only one error shows per tap.
        if (dakikaText.length() < 1) {

            dakika.setError(getText(R.string.t208));
            if (TextUtils.isEmpty(dakikaText)){
                dakika.setError(getText(R.string.t209));
                Toast.makeText(InfoTextPage3Activity.this, R.string.t209, Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        }

        else if (etiketText.length() < 2) {

            etiket.setError(getText(R.string.t434));
            if (TextUtils.isEmpty(etiketText)){
                etiket.setError(getText(R.string.t434));
                Toast.makeText(InfoTextPage3Activity.this, R.string.t434, Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        }
        else {

            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog");
            String userid = auth.getCurrentUser().getUid();

            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("postid", postid);
            // Publishing fills "id" with the user id, sets "status" to "true", moves the category
            // out of "categoryDraft" and clears "idDraft", the reverse of the draft state.
            hashMap.put("id",userid);
            hashMap.put("status","true");
            hashMap.put("dakika",dakika.getText().toString());
            hashMap.put("etiket",etiket.getText().toString());
            hashMap.put("not",not.getText().toString());
            hashMap.put("category",categoryDraft);
            hashMap.put("categoryDraft","");
            hashMap.put("idDraft","");

            // updateChildren merges, so the image, title and description written on the first page
            // stay in place.
            reference.child(postid).updateChildren(hashMap);

            // The write is not awaited, so the dialog closes and the next screen opens at once.
            dialog.dismiss();

            Intent intent = new Intent(InfoTextPage3Activity.this, BlogFinishActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
    }

    /**
     * Skips the checks and saves whatever the fields hold, even when empty. It keeps "status" at
     * "false" and the user id in "idDraft", so the post stays a draft.
     */
    private void uploadDraft() {

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getText(R.string.t626));
        dialog.setCancelable(false);
        dialog.show();

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog");
        String userid = auth.getCurrentUser().getUid();

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("postid", postid);
        hashMap.put("id","");
        hashMap.put("status","false");
        hashMap.put("dakika",dakika.getText().toString());
        hashMap.put("etiket",etiket.getText().toString());
        hashMap.put("not",not.getText().toString());
        hashMap.put("category","");
        hashMap.put("categoryDraft",categoryDraft);
        hashMap.put("idDraft",userid);

        reference.child(postid).updateChildren(hashMap);

        dialog.dismiss();

        finish();

    }

    private void imageDelete() {

        // Removes Blog-Image-Check-Realtime/<uid>; this fails if no user is signed in.
        FirebaseDatabase.getInstance().getReference("Blog-Image-Check-Realtime").child(firebaseUser.getUid()).removeValue();

    }

    @Override
    protected void onStart() {
        // Listens for connectivity broadcasts only between onStart and onStop.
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
