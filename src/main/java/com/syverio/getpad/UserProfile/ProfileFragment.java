/*
 * Builds the profile screen from the profile id saved in "PREFS" and keeps its name and picture in
 * step with the database through a lasting listener. The options and community buttons start their
 * screens, and the community button first stores the profile id under "id". When the signed-in
 * user is not the profile's owner, one read of the visitor's own user node supplies the name and
 * image that are copied into the visit record.
 */
package com.syverio.getpad.UserProfile;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.Community.Manager.YouCommunityManagerActivity;
import com.syverio.getpad.Model.User;
import com.syverio.getpad.Options.OptionsActivity;
import com.syverio.getpad.R;

import java.util.HashMap;

/**
 * Profile of the "PREFS" profileid: name and image from Users/<profileid>; its layout hosts the
 * community part (HomeMenuCommunityFragment) and the profile views (UserViewFragment). A visit to
 * another user's profile is recorded under Users-Profile-View/<profileid>/<visitor>.
 */
public class ProfileFragment extends Fragment {

    ImageView image_profile;
    TextView username;
    String profileid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Defaults to "none" when no profile id was saved. That key then reads Users/none and, for
        // any signed-in user, counts as another user's profile.
        profileid = getContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("profileid", "none");

        image_profile = view.findViewById(R.id.image_profile);
        username = view.findViewById(R.id.username);

        view.findViewById(R.id.options).setOnClickListener(v -> startActivity(new Intent(getContext(), OptionsActivity.class)));
        view.findViewById(R.id.community).setOnClickListener(v -> {
            // apply() writes to disk later but updates the in-memory preferences at once, so any
            // reader of "id" in this process sees the new value when the next screen starts.
            getContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().putString("id", profileid).apply();
            startActivity(new Intent(getContext(), YouCommunityManagerActivity.class));
        });

        // addValueEventListener fires once with the current data and again on every change, so
        // edits to the user appear while the screen is open.
        FirebaseDatabase.getInstance().getReference("Users").child(profileid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node gives a null user. The resulting NullPointerException is caught
                // and logged, and the views keep what the layout set.
                User user = dataSnapshot.getValue(User.class);
                try {
                    username.setText(user.getUsername());
                    Glide.with(getContext()).load(user.getImageurl()).into(image_profile);
                } catch (NullPointerException e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // Requires a signed-in user; visiting one's own profile records nothing.
        if (!profileid.equals(firebaseUser.getUid())) {
            // A single read is enough here, because the visitor's name and image are copied once
            // per visit and not kept in sync.
            FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    User user = dataSnapshot.getValue(User.class);
                    try {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("id", firebaseUser.getUid());
                        hashMap.put("username", user.getUsername());
                        hashMap.put("imageurl", user.getImageurl());
                        hashMap.put("status", "true");
                        // Keyed by the visitor's uid and written with setValue, so repeat visits
                        // replace the same child instead of adding new ones. For example, two
                        // visits by u2 to u1 leave one record at Users-Profile-View/u1/u2.
                        FirebaseDatabase.getInstance().getReference("Users-Profile-View").child(profileid)
                                .child(firebaseUser.getUid()).setValue(hashMap);
                    } catch (NullPointerException e) {
                        Log.e(TAG, e.toString());
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
        return view;
    }
}
