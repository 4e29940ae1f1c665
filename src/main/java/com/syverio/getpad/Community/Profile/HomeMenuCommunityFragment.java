/*
 * Shows one community's profile, member count and recent "Konusma" posts, with one button that
 * either opens member adding or joins and leaves the community. onCreateView reads the community
 * key "profileid" from "PREFS" and binds the views. It then attaches live database listeners that
 * write into those views, and most of them hide the progress bar once their data arrives. The
 * button's visible text decides what a click does. For a non-owner that text is set by the join
 * listener, so a click writes to the database and the listener then changes the label.
 * onDestroyView detaches every listener that onCreateView attached.
 */
package com.syverio.getpad.Community.Profile;

import static android.content.ContentValues.TAG;
import static android.view.View.GONE;

import android.content.Context;
import android.content.Intent;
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
import com.syverio.getpad.Community.AddMember.AddMemberActivity;
import com.syverio.getpad.Idea.Adapter.KonusmaAdapter;
import com.syverio.getpad.Model.Community;
import com.syverio.getpad.Model.Post;
import com.syverio.getpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class HomeMenuCommunityFragment extends Fragment {

    ImageView profile, check;
    TextView description, info, join_count, category;
    Button edit_profile;
    ProgressBar progress_circular;

    /**
     * profileid holds the community key taken from preferences, or "none" when nothing was stored,
     * in which case every path below is built under a "none" child.
     */
    String profileid, idstart;
    FirebaseAuth auth;
    FirebaseUser firebaseUser;

    private RecyclerView recyclerView;
    private KonusmaAdapter adapter;
    /**
     * The same list object is handed to every adapter, and the post listener clears and refills it
     * on each update.
     */
    private List<Post> list;
    // The live listeners and where they listen, removed in onDestroyView.
    private DatabaseReference joinRef, infoRef, countRef;
    private Query ideaQuery;
    private ValueEventListener joinListener, infoListener, countListener, ideaListener;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_menu_community, container, false);
        // requireNonNull throws if the fragment is not attached to a context when its view is
        // created.
        SharedPreferences preferences = Objects.requireNonNull(getContext()).getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        profileid = preferences.getString("profileid", "none");

        progress_circular = view.findViewById(R.id.progress_circular);
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();

        profile = view.findViewById(R.id.profile);
        description = view.findViewById(R.id.description);
        join_count = view.findViewById(R.id.join_count);
        info = view.findViewById(R.id.info);
        category = view.findViewById(R.id.category);
        edit_profile = view.findViewById(R.id.edit_profile);
        check = view.findViewById(R.id.check);

        // If the layout has no recycler_view, the NullPointerException is only logged. list then
        // stays null, and the later clear and add calls also end in logged exceptions instead of
        // crashing.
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

        // When the stored key equals the signed-in user's uid, the button offers adding members
        // and checkJoin is never called, so joinListener and joinRef stay null.
        if (profileid.equals(firebaseUser.getUid())) {
            edit_profile.setText("Add Member");
        } else {
            checkJoin();
        }

        try {
            edit_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is the only state the click looks at: "Add Member", "join" and
                    // "leave" each lead to a different branch, and any other text does nothing.
                    String type_modify = edit_profile.getText().toString();
                    if (type_modify.equals("Add Member")) {
                        startActivity(new Intent(getContext(), AddMemberActivity.class));
                    } else if (type_modify.equals("join")) {
                        // Joining writes two mirrored flags. The first, under the user's "leave"
                        // node keyed by community, is what checkJoin watches to switch the label
                        // to "leave".
                        FirebaseDatabase.getInstance().getReference().child("JoinCommunity")
                                .child(firebaseUser.getUid()).child("leave").child(profileid)
                                .setValue(true);
                        // The second flag, under the community's "joins" node keyed by user, is
                        // what countJoin counts, so the shown count goes up by one.
                        FirebaseDatabase.getInstance().getReference().child("JoinCommunity")
                                .child(profileid).child("joins").child(firebaseUser.getUid())
                                .setValue(true);
                        addNotification();
                    } else if (type_modify.equals("leave")) {
                        // Leaving removes both flags, and the two listeners then set the label
                        // back to "join" and lower the count.
                        FirebaseDatabase.getInstance().getReference().child("JoinCommunity")
                                .child(firebaseUser.getUid()).child("leave").child(profileid)
                                .removeValue();
                        FirebaseDatabase.getInstance().getReference().child("JoinCommunity")
                                .child(profileid).child("joins").child(firebaseUser.getUid())
                                .removeValue();
                    }
                }
            });
        } catch (NullPointerException npe) {
            Log.e(TAG, npe.toString());
        }

        // These three listeners run for every viewer, owner included, and each stays attached
        // until onDestroyView.
        CommunityInfo();
        countJoin();
        communityIdea();

        return view;
    }

    /**
     * Pushes one notification record under the joining user's own "Notifications" node, with type
     * 10 and checked 0 written as fixed values.
     */
    private void addNotification() {
        DatabaseReference reference =
                FirebaseDatabase.getInstance().getReference("Notifications").child(firebaseUser.getUid());
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userid", firebaseUser.getUid());
        hashMap.put("text", "joined the community");
        hashMap.put("checked", 0);
        // creationDate is the join time in seconds.
        hashMap.put("creationDate", System.currentTimeMillis() / 1000);
        hashMap.put("type", 10);
        hashMap.put("id", firebaseUser.getUid());
        hashMap.put("ispost", false);
        // push() gives each record a new generated key, so joining again adds another record
        // instead of replacing the earlier one.
        reference.push().setValue(hashMap);
    }

    /**
     * Listens on the user's whole "leave" node and checks only the child keyed by this community.
     * For example, if that node holds this community's key, the label reads "leave"; otherwise it
     * reads "join".
     */
    private void checkJoin() {
        joinRef = FirebaseDatabase.getInstance().getReference().child("JoinCommunity")
                .child(firebaseUser.getUid())
                .child("leave");
        joinListener = joinRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.child(profileid).exists()) {
                    edit_profile.setText("leave");
                } else {
                    edit_profile.setText("join");
                    // The progress bar is hidden only in the "join" branch, so a member's view
                    // relies on the other listeners to hide it.
                    progress_circular.setVisibility(GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Loads the community record into the picture, badge, description, category and info views,
     * and reloads them on every change to that record.
     */
    private void CommunityInfo() {
        infoRef = FirebaseDatabase.getInstance().getReference("Community").child(profileid);
        infoListener = infoRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Returning when detached keeps Glide from being called without a context after
                // the fragment leaves its activity.
                if (getContext() == null) {
                    return;
                }
                // When no record exists under this key, community is null, and the resulting
                // exception is only logged, so the views keep their layout content.
                Community community = snapshot.getValue(Community.class);
                try {
                    Glide.with(getContext()).load(community.getPostimage()).into(profile);
                    Glide.with(getContext()).load(community.getRozet()).into(check);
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
     * Shows the number of children under the community's "joins" node. For example, three user
     * keys there show "3", and an empty or missing node shows "0".
     */
    private void countJoin() {
        countRef = FirebaseDatabase.getInstance().getReference("JoinCommunity").child(profileid).child("joins");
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

    /**
     * Loads at most the last 45 "Konusma" entries whose "community" field equals this community's
     * key, and lists them in reverse query order, the last one first.
     */
    private void communityIdea() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Konusma");
        // Picks entries whose "community" child equals this key and keeps only the last 45 in the
        // query's order.
        ideaQuery = reference.orderByChild("community").equalTo(profileid).limitToLast(45);
        ideaListener = ideaQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try {
                            // Each update delivers the whole result set again, so the list is
                            // emptied first; without that, every change would repeat all the
                            // entries.
                            list.clear();
                        } catch (NullPointerException np) {
                            Log.e(TAG, np.toString());
                        }
                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                            Post post = snapshot1.getValue(Post.class);
                            try {
                                // Entries come oldest first, so each one goes to the top: for
                                // items A, B, C the list shows C, B, A.
                                list.add(0, post);
                                // A new adapter is built and attached after each insertion, so
                                // after the loop the view shows the full reversed list.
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
     * joinListener is checked because it is set only for non-owners. The other three are assigned
     * on every onCreateView, and removing them stops callbacks from writing into views that no
     * longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (joinListener != null) {
            joinRef.removeEventListener(joinListener);
        }
        infoRef.removeEventListener(infoListener);
        countRef.removeEventListener(countListener);
        ideaQuery.removeEventListener(ideaListener);
    }
}
