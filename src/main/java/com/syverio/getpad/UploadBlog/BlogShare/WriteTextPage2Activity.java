/*
 * Handles the text step of a three-page blog share by merging text into the entry under the postid
 * that page 1 left in "PREFS". The text is merged either as a checked final text or as a draft. A
 * live counter shows the length while typing. Post checks the length and only then writes and
 * moves on, while the close control and the back key both go through the same confirm dialog. A
 * connectivity receiver is attached only between onStart and onStop.
 */
package com.syverio.getpad.UploadBlog.BlogShare;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.syverio.getpad.R;
import com.syverio.getpad.Utility.NetworkChangedListener;

import java.util.HashMap;

/**
 * Second share page: writes the post's text "info" (at least 400 characters) into Blog/<postid>,
 * the "PREFS" postid page 1 saved, then opens page 3. Leaving asks first and can save the text as a draft.
 */
public class WriteTextPage2Activity extends AppCompatActivity {

    EditText info;
    TextView countText2;
    String postid;
    NetworkChangedListener networkChangedListener = new NetworkChangedListener();

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WriteTextPage2Activity.this);
        builder.setTitle(R.string.t538);
        // The negative button has no listener, so it only dismisses the dialog and the user keeps
        // editing.
        builder.setNegativeButton(R.string.t540, null);
        // The neutral button saves the text as a draft, confirms with a toast, then closes the
        // page without going on to page 3.
        builder.setNeutralButton(R.string.texit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadDraft();
                Toast.makeText(WriteTextPage2Activity.this, R.string.t627, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_text_page2);

        // If page 1 never stored a postid, the key "none" is used, so every write of this page
        // goes to Blog/none.
        postid = getSharedPreferences("PREFS", MODE_PRIVATE).getString("postid", "none");

        info = findViewById(R.id.info);
        countText2 = findViewById(R.id.countText2);
        findViewById(R.id.delete).setVisibility(View.GONE);
        // Close reuses onBackPressed, so both ways out show the same confirm dialog.
        findViewById(R.id.close).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.post).setOnClickListener(v -> upload());

        info.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current character count after each edit, e.g. 399 while the text is
                // one short of the minimum.
                countText2.setText(String.valueOf(info.length()));
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void upload() {

        String info2 = info.getText().toString();

        // Below 400 characters nothing is written. For example, 399 characters shows t204 on the
        // field, and an empty field replaces that error with t205 and also shows t205 as a toast.
        if (info2.length() < 400) {
            info.setError(getText(R.string.t204));
            if (TextUtils.isEmpty(info2)) {
                info.setError(getText(R.string.t205));
                Toast.makeText(this, R.string.t205, Toast.LENGTH_SHORT).show();
            }
        } else {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("postid", postid);
            hashMap.put("info", info2);
            // updateChildren merges only these two keys, so the title, description and other
            // fields page 1 wrote under the same postid stay in place.
            FirebaseDatabase.getInstance().getReference("Blog").child(postid).updateChildren(hashMap);

            startActivity(new Intent(this, InfoTextPage3Activity.class));
            finish();
            // Called after finish so that the custom animation replaces the default one for this
            // switch of screens.
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
    }

    /** Saves "info" as a draft of the user, whatever its length. */
    private void uploadDraft() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("postid", postid);
        hashMap.put("info", info.getText().toString());
        // Blank category and id together with status "false" keep the entry out of the published
        // state. idDraft records the signed-in user, who must exist here.
        hashMap.put("category", "");
        hashMap.put("id", "");
        hashMap.put("idDraft", FirebaseAuth.getInstance().getCurrentUser().getUid());
        hashMap.put("status", "false");
        // A merge again, so the fields page 1 wrote survive the draft save.
        FirebaseDatabase.getInstance().getReference("Blog").child(postid).updateChildren(hashMap);
    }

    @Override
    protected void onStart() {
        // Registering in onStart and unregistering in onStop pairs the receiver with the visible
        // period; unregistering a receiver that is not registered would throw.
        registerReceiver(networkChangedListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkChangedListener);
        super.onStop();
    }
}
