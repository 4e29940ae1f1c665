/*
 * Shows the profile of the community stored under "id" in "PREFS", using the same layout and
 * database paths as the home community screen. onCreateView binds the views and wires the button,
 * then attaches three live listeners for the record, the member count and the recent posts.
 * Joining or leaving writes or removes the same two mirrored flags as the home screen and then
 * sets the button label at once. The shared post list is refilled by its listener on every update.
 * onDestroyView detaches all three listeners.
 */
package com.syverio.getpad.Community.Profile;

import static android.content.ContentValues.TAG;
import static android.view.View.GONE;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.Idea.Adapter.KonusmaAdapter;
import com.syverio.getpad.Model.Community;
import com.syverio.getpad.Model.Post;
import com.syverio.getpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Community profile screen keyed by the "id" entry in "PREFS". It reuses the home community
 * layout. There is no owner check and no join-state listener, so the button keeps whatever label
 * the layout gives it until clicked; a click then switches it between "join" and "leave".
 */
public class YouMenuCommunityFragment extends Fragment {

    ImageView profile;
    TextView description, info, join_count, category;
    Button edit_profile;
    ProgressBar progress_circular;

    /**
     * communityid is the key read from preferences, or "none" if absent, and it is used in every
     * database path below.
     */
    String communityid, idstart;
    FirebaseAuth auth;
    FirebaseUser firebaseUser;

    private RecyclerView recyclerView;
    private KonusmaAdapter adapter;
    /**
     * One list object is shared by all adapters, and the post listener clears and refills it.
     */
    private List<Post> list;
    // The live listeners and where they listen, removed in onDestroyView.
    private DatabaseReference infoRef, countRef;
    private Query ideaQuery;
    private ValueEventListener infoListener, countListener, ideaListener;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // This is the home screen's layout, but its badge view is never bound or loaded here.
        View view = inflater.inflate(R.layout.fragment_home_menu_community, container, false);
        SharedPreferences preferences = Objects.requireNonNull(getContext()).getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        communityid = preferences.getString("id", "none");

        progress_circular = view.findViewById(R.id.progress_circular);
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();

        profile = view.findViewById(R.id.profile);
        description = view.findViewById(R.id.description);
        join_count = view.findViewById(R.id.join_count);
        info = view.findViewById(R.id.info);
        category = view.findViewById(R.id.category);
        edit_profile = view.findViewById(R.id.edit_profile);

        // A missing recycler_view only logs the exception and leaves list null, so later list
        // calls also just log.
        try {
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            list = new ArrayList<>();
            adapter = new KonusmaAdapter(getContext(), list, false);
            recyclerView.setAdapter(adapter);
        } catch (NullPointerException npe) {
            Log.e(TAG, npe.toString());
        }

        try {
            edit_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // What a click does depends only on the text currently on the button.
                    String type_modify = edit_profile.getText().toString();
                    if (type_modify.equals("Add Member")) {
                        // Adding members is not offered from this screen
                    } else if (type_modify.equals("join")) {
                        // Joining sets the user's "leave" flag for this community and the
                        // community's "joins" flag for this user. The second one raises the count
                        // that countJoin shows.
                        FirebaseDatabase.getInstance().getReference().child("JoinCommunity")
                                .child(firebaseUser.getUid()).child("leave").child(communityid)
                                .setValue(true);
                        FirebaseDatabase.getInstance().getReference().child("JoinCommunity")
                                .child(communityid).child("joins").child(firebaseUser.getUid())
                                .setValue(true);
                        addNotification();
                        // The label is set right after the writes are issued, without waiting for
                        // them to finish, because no listener here watches the user's flag.
                        edit_profile.setText("leave");
                    } else if (type_modify.equals("leave")) {
                        // Leaving removes both flags. The count listener then shows one fewer, and
                        // the label is reset to "join" locally.
                        FirebaseDatabase.getInstance().getReference().child("JoinCommunity")
                                .child(firebaseUser.getUid()).child("leave").child(communityid)
                                .removeValue();
                        FirebaseDatabase.getInstance().getReference().child("JoinCommunity")
                                .child(communityid).child("joins").child(firebaseUser.getUid())
                                .removeValue();
                        edit_profile.setText("join");
                    }
                }
            });
        } catch (NullPointerException npe) {
            Log.e(TAG, npe.toString());
        }

        // All three listeners are attached on every onCreateView, which is why onDestroyView
        // removes them without null checks.
        CommunityInfo();
        countJoin();
        communityIdea();

        return view;
    }

    /**
     * Builds the same notification record as the home screen, with the join time in seconds as
     * creationDate.
     */
    private void addNotification() {
        DatabaseReference reference =
                FirebaseDatabase.getInstance().getReference("Notifications").child(firebaseUser.getUid());
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userid", firebaseUser.getUid());
        hashMap.put("text", "joined the community");
        hashMap.put("checked", 0);
        hashMap.put("creationDate", System.currentTimeMillis() / 1000);
        hashMap.put("type", 10);
        hashMap.put("id", firebaseUser.getUid());
        hashMap.put("ispost", false);
        // push() creates a fresh key per call, so each join adds its own notification record.
        reference.push().setValue(hashMap);
    }

    /**
     * Fills the picture, description, category and info views from the community record and
     * refreshes them whenever it changes.
     */
    private void CommunityInfo() {
        infoRef = FirebaseDatabase.getInstance().getReference("Community").child(communityid);
        infoListener = infoRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Skips the update once the fragment has no context, so Glide is never given a
                // null context.
                if (getContext() == null) {
                    return;
                }
                // A missing record yields null here, and the exception that follows is caught and
                // logged, leaving the views unchanged.
                Community community = snapshot.getValue(Community.class);
                try {
                    Glide.with(getContext()).load(community.getPostimage()).into(profile);
                    description.setText(community.getDescription());
                    category.setText(community.getCategory());
                    info.setText(community.getİnfo());
                    category.setText(community.getCategory());
                    progress_circular.setVisibility(GONE);
                } catch (NullPointerException np) {
                    Log.e(TAG, np.toString());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Counts the user keys under the community's "joins" node. For example, two members show "2",
     * and a missing node shows "0".
     */
    private void countJoin() {
        countRef = FirebaseDatabase.getInstance().getReference("JoinCommunity").child(communityid).child("joins");
        countListener = countRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    join_count.setText("" + snapshot.getChildrenCount());
                    progress_circular.setVisibility(GONE);
                } catch (NullPointerException np) {
                    Log.e(TAG, np.toString());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void communityIdea() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Konusma");
        // Keeps only "Konusma" entries whose "community" child equals this key, limited to the
        // last 45 in the query's order.
        ideaQuery = reference.orderByChild("community").equalTo(communityid).limitToLast(45);
        ideaListener = ideaQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try {
                            // The listener receives the full result each time, so the list is
                            // emptied before it is refilled to avoid duplicates.
                            list.clear();
                        } catch (NullPointerException np) {
                            Log.e(TAG, np.toString());
                        }
                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                            Post post = snapshot1.getValue(Post.class);
                            try {
                                // Entries come oldest first, so each one goes to the top: for
                                // A, B, C the list shows C, B, A.
                                list.add(0, post);
                                // The adapter is rebuilt and reattached after each insertion, so
                                // after the loop it holds the whole reversed list.
                                adapter = new KonusmaAdapter(getActivity(), list, false);
                                recyclerView.setAdapter(adapter);
                                progress_circular.setVisibility(GONE);
                            } catch (NullPointerException np) {
                                Log.e(TAG, np.toString());
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Removing the listeners stops later database callbacks from touching views that have already
     * been destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        infoRef.removeEventListener(infoListener);
        countRef.removeEventListener(countListener);
        ideaQuery.removeEventListener(ideaListener);
    }
}
