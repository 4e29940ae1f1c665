/*
 * Takes a username from the text field and, on post, queries Users for records whose username
 * equals it exactly. If none match, a toast says so and the screen stays open. Otherwise each
 * match is linked to the signed-in user's community with two writes set to true:
 * JoinCommunity/<member>/leave/<uid> and JoinCommunity/<uid>/joins/<member>. The signed-in user's
 * uid serves as the community id. The screen then confirms and closes without waiting for the
 * writes to finish.
 */
package com.syverio.getpad.Community.AddMember;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.R;

/**
 * The owner adds a user, found by username, to the community Community/<uid>: the same two
 * mirrored JoinCommunity flags that "join" writes.
 */
public class AddMemberActivity extends AppCompatActivity {

    EditText username;
    TextView post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);

        username = findViewById(R.id.username);
        post = findViewById(R.id.post);

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equalTo is an exact match, so a different letter case or extra spaces in the
                // field make the query return nothing.
                FirebaseDatabase.getInstance().getReference("Users").orderByChild("username")
                        .equalTo(username.getText().toString())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // exists() is false when no child matched, including when the field is
                        // empty and no user has an empty username.
                        if (!snapshot.exists()) {
                            Toast.makeText(AddMemberActivity.this, R.string.s2_user_not_found, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String communityid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        // Every matching user is added, so a username shared by two accounts adds
                        // both.
                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                            FirebaseDatabase.getInstance().getReference().child("JoinCommunity")
                                    .child(snapshot1.getKey()).child("leave").child(communityid)
                                    .setValue(true);
                            FirebaseDatabase.getInstance().getReference().child("JoinCommunity")
                                    .child(communityid).child("joins").child(snapshot1.getKey())
                                    .setValue(true);
                        }
                        Toast.makeText(AddMemberActivity.this, R.string.s2_member_added, Toast.LENGTH_SHORT).show();
                        // The setValue calls above run in the background; closing here does not
                        // cancel them.
                        finish();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(AddMemberActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
