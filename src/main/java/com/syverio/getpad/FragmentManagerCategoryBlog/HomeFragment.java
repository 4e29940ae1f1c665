/*
 * Shows a home feed with two switchable lists: posts from the "Blog" node and posts from the
 * "Konusma" node, each filtered to publishers the signed-in user follows. It also shows a count of
 * entries under the user's Notifications node. onCreateView builds both lists and their adapters,
 * then starts four realtime listeners. The follow listener fills followingList and, on every
 * change, re-registers the two post listeners, which rebuild their lists by matching each post's
 * publisher against followingList. followingList and both backing lists are shared by these
 * callbacks, and onDestroyView detaches all four listeners.
 */
package com.syverio.getpad.FragmentManagerCategoryBlog;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.Adapter.HomeAdapterNew;
import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.NotifacationActivity;
import com.syverio.getpad.Idea.Adapter.KonusmaAdapter;
import com.syverio.getpad.Model.Post;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.Notifications.Token;
import com.syverio.getpad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends Fragment {

    private HomeAdapterNew adapterr;
    /**
     * Backing list handed to adapterr; readPosts clears and refills this same instance, so the
     * adapter must keep it for notifyDataSetChanged to show the new contents.
     */
    private List<PostsBlog> storyListtt;
    private RecyclerView recyclerViewT;
    private RecyclerView konusmarecyclerView;
    private KonusmaAdapter konusmaadapter;
    /**
     * Snapshot keys of at most six followed users, read by both post listeners; checkFollowing
     * creates it during onCreateView, before any listener callback can be delivered.
     */
    private List<String> followingList;
    private List<Post> konusmaList;
    ImageView notifacation,back;
    FirebaseAuth firebaseAuth;
    TextView notification_text;
    ProgressBar progress_circular;
    FirebaseUser firebaseUser;
    TextView blog, thought;
    View view1, view2;
    String profileid;
    private Query followQuery;
    /**
     * Kept so onDestroyView can detach the listeners; readPosts and readT also use their field to
     * drop the previous listener before adding a new one.
     */
    private ValueEventListener followListener, postsListener, konusmaListener, notiListener;


    /**
     * Overrides Fragment.onCreateView even without the annotation, and returns the inflated layout
     * only after all listeners are registered.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);

        // Path key for the Notifications node counted by getNoti; when the preference is absent,
        // the literal "none" becomes the path segment.
        profileid = getContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("profileid", "none");


        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        notifacation = view.findViewById(R.id.notifacation);
        back = view.findViewById(R.id.back);
        notification_text = view.findViewById(R.id.notification_text);
        blog = view.findViewById(R.id.blog);
        thought = view.findViewById(R.id.thought);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);

        // The click handlers use recyclerViewT and konusmarecyclerView, which are assigned only
        // further down; this works because a click can only arrive after onCreateView has
        // returned.
        try {
            blog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blog tab: shows the blog list and its marker view1 and hides the Konusma
                    // list and view2; the thought handler below is the exact mirror.
                    recyclerViewT.setVisibility(View.VISIBLE);
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                    konusmarecyclerView.setVisibility(View.GONE);
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }

        try {
            thought.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerViewT.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.VISIBLE);
                    konusmarecyclerView.setVisibility(View.VISIBLE);
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }

//hikaye

        try {
            recyclerViewT = view.findViewById(R.id.recycler_view_blog_f);
            recyclerViewT.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            // Reverse layout with stack-from-end puts the last list element, the last child
            // delivered in the snapshot, at the top of the screen.
            linearLayoutManager.setReverseLayout(true);
            linearLayoutManager.setStackFromEnd(true);
            recyclerViewT.setLayoutManager(linearLayoutManager);
            storyListtt = new ArrayList<>();
            adapterr = new HomeAdapterNew(getContext(), storyListtt);
            recyclerViewT.setAdapter(adapterr);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }

        //Konusma
        try {
            konusmarecyclerView = view.findViewById(R.id.recycler_view_düsünce);
            konusmarecyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setReverseLayout(true);
            linearLayoutManager.setStackFromEnd(true);
            konusmarecyclerView.setLayoutManager(linearLayoutManager);
            konusmaList = new ArrayList<>();
            konusmaadapter = new KonusmaAdapter(getContext(), konusmaList, false);
            konusmarecyclerView.setAdapter(konusmaadapter);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }

        progress_circular = view.findViewById(R.id.progress_circular);

        try {
            notifacation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), NotifacationActivity.class);
                    startActivity(intent);
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }

        // checkFollowing calls readPosts and readT again on every change to the followed list.
        // Each of those calls replaces its previous listener.
        readPosts();
        // Must run right after readPosts: it creates followingList, which the post callbacks
        // iterate.
        checkFollowing();
        getNoti();

        // Konusma posts are filtered against whatever followingList holds when each snapshot
        // arrives, and checkFollowing re-runs readT once the follow list arrives or changes.
        readT();
        return view;


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each field holds the listener currently attached, because every re-registration by
        // checkFollowing replaced the field after removing the older listener.
        followQuery.removeEventListener(followListener);
        FirebaseDatabase.getInstance().getReference("Blog").removeEventListener(postsListener);
        FirebaseDatabase.getInstance().getReference("Konusma").removeEventListener(konusmaListener);
        FirebaseDatabase.getInstance().getReference().child("Notifications").child(profileid).removeEventListener(notiListener);
    }

    private void checkFollowing() {
        followingList = new ArrayList<>();
        // Reads Follow/<uid>/following ordered by key and keeps only the last six children, so
        // posts from other followed users never reach either list; for example, following ten
        // users yields six IDs.
        Query reference = FirebaseDatabase.getInstance().getReference("Follow").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("following").limitToLast(6);
        Collections.reverse(followingList);
        followQuery = reference;
        followListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    // Each snapshot carries the whole following subtree, so the list is rebuilt
                    // from scratch; only the keys are used and the values are ignored.
                    followingList.clear();
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        followingList.add(dataSnapshot.getKey());
                    }
                    // Re-registering both post listeners makes them refire with the updated
                    // followingList; otherwise a post list would stay filtered by the old follow
                    // set until its own node changed.
                    readPosts();
                    readT();
                } catch (NullPointerException e) {
                    Log.e(TAG, e.toString());

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                progress_circular.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Writes a Token wrapping the given string under Tokens/<uid>, replacing any earlier value
     * there; with no signed-in user, getUid throws, and the exception is caught and logged.
     */
    private void updateToken(String token) {
        try {
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Tokens");
            Token token1 = new Token(token);
            reference.child(firebaseUser.getUid()).setValue(token1);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }


    }


    private void readPosts() {
        Query reference = FirebaseDatabase.getInstance().getReference("Blog");
        // Reverses the current contents before the listener swap; the next snapshot clears the
        // list, so this order lasts only until that snapshot arrives.
        Collections.reverse(storyListtt);
        // Removing the previous listener first keeps one Blog listener attached per fragment, so
        // each snapshot is applied once.
        if (postsListener != null) {
            reference.removeEventListener(postsListener);
        }
        postsListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Every snapshot holds the whole Blog node, so the list is cleared and rebuilt.
                storyListtt.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    PostsBlog bPostPojo = dataSnapshot.getValue(PostsBlog.class);
                    try {
                        // A post is kept when its publisher equals one of the followed IDs,
                        // ignoring case; followed IDs are unique keys, so a post is added at most
                        // once. A post whose publisher is null throws here; the exception is
                        // logged, and that child's refresh is skipped.
                        for (String id : followingList) {
                            if (bPostPojo != null && bPostPojo.getPublisher().equalsIgnoreCase(id)) {
                                storyListtt.add(bPostPojo);
                            }
                        }
                        // The refresh and spinner hide run once per child rather than once per
                        // snapshot; with an empty Blog node neither runs, so the spinner stays
                        // until another listener hides it.
                        adapterr.notifyDataSetChanged();
                        progress_circular.setVisibility(View.GONE);
                    } catch (NullPointerException e) {
                        Log.e(TAG, e.toString());

                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void readT() {
        Query reference = FirebaseDatabase.getInstance().getReference("Konusma");
        Collections.reverse(konusmaList);
        // Same single-listener rule as readPosts, here for the Konusma node.
        if (konusmaListener != null) {
            reference.removeEventListener(konusmaListener);
        }
        konusmaListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                konusmaList.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Post post = dataSnapshot.getValue(Post.class);
                    try {
                        for (String id : followingList) {
                            // Same matching as readPosts: the publisher is compared
                            // case-insensitively with each followed ID.
                            if (post != null && post.getPublisher().equalsIgnoreCase(id)) {
                                konusmaList.add(post);
                            }
                        }
                        // Also runs once per child, so an empty Konusma node leaves the adapter
                        // unrefreshed.
                        konusmaadapter.notifyDataSetChanged();
                        progress_circular.setVisibility(View.GONE);
                    } catch (NullPointerException e) {
                        Log.e(TAG, e.toString());

                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getNoti() {
        // Listens on Notifications/<profileid>; the counter shows the number of children,
        // including entries already marked checked, so three entries display "3".
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("Notifications").child(profileid);
        notiListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    notification_text.setText("" + snapshot.getChildrenCount());
                    // The spinner is hidden by whichever of the three data listeners delivers
                    // first.
                    progress_circular.setVisibility(View.GONE);
                } catch (NullPointerException e) {
                    Log.e(TAG, e.toString());

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }



}
