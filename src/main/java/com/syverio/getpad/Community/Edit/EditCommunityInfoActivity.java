/*
 * Loads the signed-in user's Community/<uid> record once to fill the description, info and
 * category fields. On post it writes the three field values back with updateChildren, which
 * changes only those three keys and leaves the record's other children as they are. The save does
 * not wait for the initial load: tapping post before the load arrives writes whatever the fields
 * hold at that moment.
 */
package com.syverio.getpad.Community.Edit;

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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.Model.Community;
import com.syverio.getpad.R;

import java.util.HashMap;

/**
 * The owner edits description, info and category of Community/<uid>.
 */
public class EditCommunityInfoActivity extends AppCompatActivity {

    EditText description, info, category;
    TextView post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_community_info);

        description = findViewById(R.id.description);
        info = findViewById(R.id.info);
        category = findViewById(R.id.category);
        post = findViewById(R.id.post);

        // The signed-in user's uid is the community key; this reference is shared by the load
        // below and the save in the click handler.
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Community")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // getValue gives null when no record exists under this uid; the exception is then
                // ignored and the fields stay empty.
                Community community = snapshot.getValue(Community.class);
                try {
                    description.setText(community.getDescription());
                    info.setText(community.getİnfo());
                    category.setText(community.getCategory());
                } catch (NullPointerException ignored) {
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(EditCommunityInfoActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("description", description.getText().toString());
                // The map keys are the child names written in the database; the info field is
                // stored under "info".
                map.put("info", info.getText().toString());
                map.put("category", category.getText().toString());
                reference.updateChildren(map);
                // The update continues in the background after the activity finishes; its result
                // is not checked here.
                finish();
            }
        });
    }
}
