/*
 * Lets the signed-in user write one thought, stores it as a new entry in the realtime database,
 * then closes the screen.
 */
package com.syverio.getpad.Idea;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.syverio.getpad.R;

import java.util.HashMap;

/**
 * Shares a thought: pushes a published ("status" "true") "Konusma" entry, the shape the thought
 * lists read, then closes.
 */
public class PostActivity extends AppCompatActivity {

    EditText description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        description = findViewById(R.id.description);
        findViewById(R.id.post).setOnClickListener(v -> {
            // Blank input only marks the field with an error; nothing is written and the screen
            // stays open.
            if (TextUtils.isEmpty(description.getText())) {
                description.setError(getText(R.string.s1_empty));
                return;
            }
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Konusma");
            // push() makes a fresh unique key on the client, and the same key is also stored
            // inside the entry as "postid".
            String postid = reference.push().getKey();

            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("postid", postid);
            hashMap.put("description", description.getText().toString());
            // Requires a signed-in user; that user's uid is stored as the entry's author.
            hashMap.put("publisher", FirebaseAuth.getInstance().getCurrentUser().getUid());
            hashMap.put("status", "true");
            reference.child(postid).setValue(hashMap);

            // The screen closes right after setValue is issued, without waiting for the write to
            // be confirmed.
            finish();
        });
    }
}
