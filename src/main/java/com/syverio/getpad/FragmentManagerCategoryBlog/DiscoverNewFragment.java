/*
 * Builds a discovery screen with three tabs: a blog tab, a tab for Konusma entries and a tab for
 * posts by followed users. Each tab switches which containers and recycler views are visible.
 * onCreateView binds the views, gives each list its own adapter and then starts Firebase Realtime
 * Database value listeners that refill those lists whenever their nodes change; the listener
 * objects are kept in fields so onDestroyView can detach them. The Konusma list pages through its
 * node: the first query takes entries whose status is "true", and each later query starts at the
 * last key shown. A scroll near the end triggers the next page, and isLoading guards against
 * overlapping requests. The follow tab depends on checkFollowing, whose snapshot of followed user
 * ids reruns readPosts, and creating the view also deletes two per-user nodes and loads two ad
 * images through Glide.
 */
package com.syverio.getpad.FragmentManagerCategoryBlog;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.Adapter.Blog.BlogDiscoverDay;
import com.syverio.getpad.Adapter.Blog.BlogHomeAdapter;
import com.syverio.getpad.CategoryMenu.CategoryMenuActivity;
import com.syverio.getpad.Idea.Adapter.KonusmaAdapter;
import com.syverio.getpad.Model.AdsGetpad;
import com.syverio.getpad.Model.Post;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.Notifications.Token;
import com.syverio.getpad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Most setup steps are wrapped in a try/catch for NullPointerException, so a view missing from the
 * layout or an absent signed-in user makes that step log or silently drop out instead of ending
 * the fragment.
 */
public class DiscoverNewFragment extends Fragment {

    TextView blog, thought, follow;
    ImageView post_image_ads3, post_image, category;
    ProgressBar progress_circular, progressBar1, progress_circular_data;
    RelativeLayout relDay, nestedIdea;
    View view1, view2, view3, view4;
    NestedScrollView nestedFollow, nestedMikroOne;
    SwipeRefreshLayout swipe;
    LinearLayout lineared;
    /**
     * Read once when the view is created and used by updateToken, AssistantDataNullDelete and
     * imageDelete; it is null when nobody is signed in, and their getUid() calls then throw.
     */
    FirebaseUser firebaseUser;
    FirebaseAuth firebaseAuth;
    /**
     * Paging cursor for loadData. Null selects the first query; after that it holds the key of the
     * last Konusma child added, and the next page starts there inclusively, so that child comes
     * back once more and is skipped through konusmaKeys.
     */
    String key = null;
    /**
     * Set by the scroll listener before it calls loadData and cleared in both loadData callbacks,
     * so a scroll can trigger only one page request at a time.
     */
    boolean isLoading = false;
    private RecyclerView recyclerViewBlogDay, recyclerViewDiscover2, recyclerViewT, recyclerViewDiscover3, konusmarecyclerView, konusmarecyclerViewSTATUS;
    private BlogDiscoverDay postAdapterBlogDay;
    /**
     * Each list is the backing list handed to an adapter: postListBlogDay to the horizontal strip,
     * postListDiscover2 and postListDiscover3 to the two blog lists, and storyListtt to the follow
     * tab. The listeners clear and refill these lists in place.
     */
    private List<PostsBlog> postListBlogDay, postListDiscover2, postListDiscover3, storyListtt;
    private List<Post> konusmaList, konusmaListSTATUS;
    private BlogHomeAdapter postAdapterDiscover2, postAdapterDiscover3, adapterr;
    private KonusmaAdapter konusmaadapter, konusmaadapterSTATUS;
    private List<String> followingList;
    /**
     * Keys already placed in konusmaList. loadData checks it before adding, so repeated snapshots
     * from the same page, and the overlapping first child of the next page, never add an entry
     * twice.
     */
    private final List<String> konusmaKeys = new ArrayList<>();
    /**
     * Each listener returned by addValueEventListener is kept here so onDestroyView, or the next
     * call of the same loader, can detach it from the path it was attached to.
     */
    private ValueEventListener konusmaListener, followListener, postsListener, post2Listener, post3Listener, blogDayListener, offiListener, ads1StatusListener, ads1Listener, ads3StatusListener, ads3Listener;
    /**
     * Kept because the follow path depends on the signed-in user's uid, so onDestroyView cannot
     * rebuild it from a constant name.
     */
    private DatabaseReference followReference;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the container attaches
        // it itself.
        View view = inflater.inflate(R.layout.fragment_discover_new, container, false);

        //ProgressBar
        progress_circular = view.findViewById(R.id.progress_circular);
        progressBar1 = view.findViewById(R.id.progressBar1);

        //FireBase Auth
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseAuth = FirebaseAuth.getInstance();

        //TextView
        blog = view.findViewById(R.id.blog);
        thought = view.findViewById(R.id.thought);
        follow = view.findViewById(R.id.follow);

        //View
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        view4 = view.findViewById(R.id.view4);


        //SwipeRefreshLayout
        swipe = view.findViewById(R.id.swipe);


        //Tab containers
        nestedFollow = view.findViewById(R.id.nestedFollow);
        nestedIdea = view.findViewById(R.id.nestedIdea);
        nestedMikroOne = view.findViewById(R.id.nestedMikroOne);


        //ImageView Id
        post_image = view.findViewById(R.id.post_image);
        post_image_ads3 = view.findViewById(R.id.post_image_ads3);

        relDay = view.findViewById(R.id.relday);
        category = view.findViewById(R.id.category);


        //Toplumsal Blog
        try {
            // Blog tab: shows the blog container, ad banner 1, the day strip and both blog lists,
            // and hides the Konusma and follow views. The recycler fields it touches are assigned
            // further down in onCreateView, and they are already set by the time a click arrives.
            blog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                    progressBar1.setVisibility(View.GONE);
                    nestedIdea.setVisibility(View.GONE);
                    nestedFollow.setVisibility(View.GONE);
                    nestedMikroOne.setVisibility(View.VISIBLE);
                    post_image.setVisibility(View.VISIBLE);
                    post_image_ads3.setVisibility(View.GONE);
                    swipe.setVisibility(View.GONE);
                    category.setVisibility(View.VISIBLE);
                    konusmarecyclerView.setVisibility(View.GONE);
                    konusmarecyclerViewSTATUS.setVisibility(View.GONE);
                    recyclerViewDiscover2.setVisibility(View.VISIBLE);
                    recyclerViewDiscover3.setVisibility(View.VISIBLE);
                    recyclerViewBlogDay.setVisibility(View.VISIBLE);
                    recyclerViewT.setVisibility(View.GONE);
                    relDay.setVisibility(View.VISIBLE);
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }


        //Konusma
        try {
            // Konusma tab: shows the swipe layout, both Konusma recyclers and ad banner 3, and
            // hides the blog lists, the day strip and the follow container.
            thought.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.VISIBLE);
                    view4.setVisibility(View.GONE);
                    post_image.setVisibility(View.GONE);
                    post_image_ads3.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.GONE);
                    nestedIdea.setVisibility(View.VISIBLE);
                    nestedFollow.setVisibility(View.GONE);
                    nestedMikroOne.setVisibility(View.GONE);
                    swipe.setVisibility(View.VISIBLE);
                    category.setVisibility(View.VISIBLE);
                    konusmarecyclerView.setVisibility(View.VISIBLE);
                    konusmarecyclerViewSTATUS.setVisibility(View.VISIBLE);
                    recyclerViewDiscover2.setVisibility(View.GONE);
                    recyclerViewDiscover3.setVisibility(View.GONE);
                    recyclerViewBlogDay.setVisibility(View.GONE);
                    recyclerViewT.setVisibility(View.GONE);
                    relDay.setVisibility(View.GONE);
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }


        //Category menu
        try {
            // Opens CategoryMenuActivity from whichever tab is showing; every tab handler here
            // leaves the category icon visible.
            category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CategoryMenuActivity.class);
                    startActivity(intent);
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }


        //Flow
        try {
            // Follow tab: shows only the follow container and recyclerViewT, and hides both ad
            // banners and the swipe layout.
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view4.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.GONE);
                    category.setVisibility(View.VISIBLE);
                    post_image.setVisibility(View.GONE);
                    post_image_ads3.setVisibility(View.GONE);
                    swipe.setVisibility(View.GONE);
                    nestedIdea.setVisibility(View.GONE);
                    nestedFollow.setVisibility(View.VISIBLE);
                    nestedMikroOne.setVisibility(View.GONE);
                    konusmarecyclerView.setVisibility(View.GONE);
                    konusmarecyclerViewSTATUS.setVisibility(View.GONE);
                    recyclerViewDiscover2.setVisibility(View.GONE);
                    recyclerViewDiscover3.setVisibility(View.GONE);
                    recyclerViewBlogDay.setVisibility(View.GONE);
                    recyclerViewT.setVisibility(View.VISIBLE);
                    relDay.setVisibility(View.GONE);
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }


        //Ad banner 1
        try {
            post_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the banner's fixed link in whatever app handles ACTION_VIEW for that
                    // URI.
                    Uri uri=Uri.parse("https://promo.example/ad1");
                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
            });
        } catch (NullPointerException e) {
        }


        //Ad banner 3
        try {
            post_image_ads3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri=Uri.parse("https://promo.example/ad3");
                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
            });
        } catch (NullPointerException e) {
        }


        //Bugunun Yazilari
        try {
            recyclerViewBlogDay = view.findViewById(R.id.recycler_view_dayblog);
            recyclerViewBlogDay.setHasFixedSize(true);
            // A horizontal, non-reversed layout turns the day posts into a sideways scrolling
            // strip.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            recyclerViewBlogDay.setLayoutManager(linearLayoutManager);
            postListBlogDay = new ArrayList<>();
            postAdapterBlogDay = new BlogDiscoverDay(getContext(), postListBlogDay, false);
            recyclerViewBlogDay.setAdapter(postAdapterBlogDay);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }


        //global discover
        try {
            recyclerViewDiscover2 = view.findViewById(R.id.recycler_view_blog_discover2);
            recyclerViewDiscover2.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerViewDiscover2.setLayoutManager(linearLayoutManager);
            postListDiscover2 = new ArrayList<>();
            postAdapterDiscover2 = new BlogHomeAdapter(getContext(), postListDiscover2, false);
            recyclerViewDiscover2.setAdapter(postAdapterDiscover2);
        } catch (NullPointerException e) {

        }


        //Konusma Durum
        try {
            konusmarecyclerViewSTATUS = view.findViewById(R.id.recycler_view_status);
            konusmarecyclerViewSTATUS.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            // Reverse layout draws the list from its end, so the last entry in konusmaListSTATUS
            // is shown nearest the top.
            linearLayoutManager.setReverseLayout(true);
            linearLayoutManager.setStackFromEnd(true);
            konusmarecyclerViewSTATUS.setLayoutManager(linearLayoutManager);
            konusmaListSTATUS = new ArrayList<>();
            konusmaadapterSTATUS = new KonusmaAdapter(getContext(), konusmaListSTATUS, false);
            konusmarecyclerViewSTATUS.setAdapter(konusmaadapterSTATUS);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }


        //flow
        try {
            recyclerViewT = view.findViewById(R.id.recycler_view_blog_f);
            recyclerViewT.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManagerT = new LinearLayoutManager(getContext());
            // Same reversed layout as the status list: the last post in storyListtt appears first
            // on screen.
            linearLayoutManagerT.setReverseLayout(true);
            linearLayoutManagerT.setStackFromEnd(true);
            recyclerViewT.setLayoutManager(linearLayoutManagerT);
            storyListtt = new ArrayList<>();
            adapterr = new BlogHomeAdapter(getContext(), storyListtt, false);
            recyclerViewT.setAdapter(adapterr);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }


        //wellness
        try {
            recyclerViewDiscover3 = view.findViewById(R.id.recycler_view_blog_discover3);
            recyclerViewDiscover3.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerViewDiscover3.setLayoutManager(linearLayoutManager);
            postListDiscover3 = new ArrayList<>();
            postAdapterDiscover3 = new BlogHomeAdapter(getContext(), postListDiscover3, false);
            recyclerViewDiscover3.setAdapter(postAdapterDiscover3);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }


        //Swipe refresh only stops the indicator
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture only hides the spinner; the lists are kept current by their
                // database listeners, not by a refresh.
                swipe.setRefreshing(false);
            }
        });


        //Konusma
        try {
            konusmarecyclerView = view.findViewById(R.id.recycler_view_konusma);
            konusmarecyclerView.setHasFixedSize(true);
            final LinearLayoutManager mLayoutManagerrq = new LinearLayoutManager(getContext());
            konusmarecyclerView.setLayoutManager(mLayoutManagerrq);
            konusmaList = new ArrayList<>();
            konusmaadapter = new KonusmaAdapter(getContext(), konusmaList, false);
            konusmarecyclerView.setAdapter(konusmaadapter);
            // The first page is requested before the scroll listener is attached, and isLoading
            // stays false during this first load.
            loadData();
            konusmarecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Loads the next page once the last fully visible row is within two rows of
                    // the end. For example, with 10 items and row 7 the last fully visible, 10 <
                    // 10 is false; when row 8 becomes fully visible, 10 < 11 is true and loadData
                    // runs.
                    if (mLayoutManagerrq.getItemCount() < (mLayoutManagerrq.findLastCompletelyVisibleItemPosition() + 3) && !isLoading) {
                        isLoading = true;
                        loadData();
                    }
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }


        //All Call Firebase
        try {

            // Every loader below registers a persistent listener, so each list refreshes itself
            // while the view lives; onDestroyView removes them. The Users and image nodes are
            // removed once per view creation.
            open1AdsGetpad();

            open3AdsGetpad();

            post3();

            post2();

            postBlogDay();

            // Must run before readPosts because it creates followingList, which readPosts
            // iterates. With no signed-in user, getCurrentUser() is null here and the throw jumps
            // to the catch below, skipping readPosts, konusmaOffi and both deletions.
            checkFollowing();

            readPosts();

            konusmaOffi();

            // Clears Users/<uid>/assistant every time this view is created.
            AssistantDataNullDelete();

            imageDelete();

        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Each listener is removed from the same path or query root it was added on. The null
        // checks cover loaders that never ran, for example when onCreateView's try stopped early
        // or an ads status node had no children.
        super.onDestroyView();
        DatabaseReference blogs = FirebaseDatabase.getInstance().getReference("Blog");
        if (konusmaListener != null) FirebaseDatabase.getInstance().getReference("Konusma").removeEventListener(konusmaListener);
        if (offiListener != null) FirebaseDatabase.getInstance().getReference("Konusma").removeEventListener(offiListener);
        // followReference is set only by checkFollowing, in the same step as followListener, so it
        // is non-null whenever this listener is.
        if (followListener != null) followReference.removeEventListener(followListener);
        if (postsListener != null) blogs.removeEventListener(postsListener);
        if (post2Listener != null) blogs.removeEventListener(post2Listener);
        if (post3Listener != null) blogs.removeEventListener(post3Listener);
        if (blogDayListener != null) blogs.removeEventListener(blogDayListener);
        if (ads1StatusListener != null) FirebaseDatabase.getInstance().getReference("Ads").child("1").child("status").removeEventListener(ads1StatusListener);
        if (ads1Listener != null) FirebaseDatabase.getInstance().getReference("Ads").child("1").removeEventListener(ads1Listener);
        if (ads3StatusListener != null) FirebaseDatabase.getInstance().getReference("Ads").child("3").child("status").removeEventListener(ads3StatusListener);
        if (ads3Listener != null) FirebaseDatabase.getInstance().getReference("Ads").child("3").removeEventListener(ads3Listener);
    }

    private void checkFollowing() {
        // A new list on every call; the listener below then clears and refills this same instance
        // on each snapshot.
        followingList = new ArrayList<>();

        // The child keys under Follow/<uid>/following are taken as followed user ids; their values
        // are not read.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Follow")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("following");

        Collections.reverse(followingList);

        followReference = reference;
        followListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    followingList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        followingList.add(snapshot.getKey());
                    }
                    // Each change in the follow list reruns readPosts, so the follow tab is
                    // filtered against the updated ids.
                    readPosts();
                } catch (NullPointerException e) {
                }


            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void loadData() {
        // The spinner stays on while a page loads and is turned off in both onDataChange and
        // onCancelled.
        swipe.setRefreshing(true);

        try {
            Query query;

            if (key == null) {
                // The first page returns every child whose status is "true", with no limit,
                // ordered by status and then by key.
                query = FirebaseDatabase.getInstance().getReference("Konusma").orderByChild("status").equalTo("true");
            } else {
                // A later page returns every child from key onward with no status filter on the
                // server, which is why status is checked again on the client.
                query = FirebaseDatabase.getInstance().getReference("Konusma").orderByKey().startAt(key);
            }
            // Only the newest page's listener stays.
            if (konusmaListener != null) {
                FirebaseDatabase.getInstance().getReference("Konusma").removeEventListener(konusmaListener);
            }
            konusmaListener = query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The page's listener answers again on each change, and a later page starts
                    // at the last key shown, so a thought already listed is skipped.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Post post = snapshot.getValue(Post.class);
                        try {
                            // For example, if a page returns k5, k6 and k7, where k5 is already
                            // listed and k6 has status "false", then k5 is skipped as a duplicate,
                            // k6 is skipped for its status, and k7 is added and becomes the new
                            // key.
                            if (!"true".equals(snapshot.child("status").getValue()) || konusmaKeys.contains(snapshot.getKey())) {
                                continue;
                            }
                            konusmaKeys.add(snapshot.getKey());
                            // Keys come oldest first, so each new thought goes to the top.
                            konusmaList.add(0, post);
                            // The adapter is rebuilt and reattached for every entry added, so the
                            // list redraws from its first item each time.
                            konusmaadapter = new KonusmaAdapter(getActivity(), konusmaList, false);
                            konusmarecyclerView.setAdapter(konusmaadapter);
                            konusmaadapter.notifyDataSetChanged();
                            progress_circular.setVisibility(View.GONE);
                            // The last child's key becomes the start point for the next page.
                            key = snapshot.getKey();
                        } catch (NullPointerException e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                    // Clearing the recycled pool forces rows to be rebuilt instead of reused after
                    // the adapter swaps above.
                    konusmarecyclerView.getRecycledViewPool().clear();
                    konusmaadapter.notifyDataSetChanged();
                    swipe.setRefreshing(false);

                    // Clearing isLoading only after the snapshot is handled lets the next scroll
                    // past the threshold request another page.
                    isLoading = false;
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // Concatenating with "" turns the message into a String for the toast, showing
                    // the text "null" if the message is null.
                    Toast.makeText(getActivity(), "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    swipe.setRefreshing(false);
                    isLoading = false;
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    private void readPosts(){

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog");

        // Only the last 20 posts with status "true" are considered, so the follow tab can show at
        // most 20, and fewer once filtered by publisher.
        Query query = reference.orderByChild("status").equalTo("true").limitToLast(20);

        Collections.reverse(storyListtt);

        // Each follow change reruns this method, so the previous listener is removed first.
        if (postsListener != null) {
            reference.removeEventListener(postsListener);
        }
        postsListener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared on every snapshot so the list mirrors the current query result rather
                // than accumulating entries.
                storyListtt.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    PostsBlog post = snapshot.getValue(PostsBlog.class);

                    try {
                        // A post is kept when its publisher matches any followed id, ignoring
                        // case. With followed ids "a" and "b", a post by "A" is kept and a post by
                        // "c" is dropped. A null publisher throws here, and that post is skipped
                        // after the log.
                        for (String id : followingList) {
                            if (post != null && post.getPublisher().equalsIgnoreCase(id)) {
                                storyListtt.add(post);
                            }
                        }

                        // The adapter is notified once per snapshot child, including children that
                        // did not match.
                        adapterr.notifyDataSetChanged();
                        progress_circular.setVisibility(View.GONE);

                    } catch (NullPointerException e) {
                        Log.e(TAG, e.toString());
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getActivity(), "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Writes a Token built from the given string under Tokens/<uid>, replacing any value already
     * there.
     */
    private void updateToken(String token){
        try {
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Tokens");
            Token token1 = new Token(token);
            reference.child(firebaseUser.getUid()).setValue(token1);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

    }


    private void AssistantDataNullDelete() {
        try {
            FirebaseDatabase.getInstance().getReference("Users")
                    .child(firebaseUser.getUid())
                    .child("assistant").removeValue();
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }


    private void postBlogDay() {

        // Takes the last 12 children whose category equals the given value; the Firebase query
        // builder applies equalTo and limitToLast together regardless of their order in the chain.
        blogDayListener = FirebaseDatabase.getInstance().getReference("Blog").orderByChild("category")
                .limitToLast(12).equalTo("Kişisel Blog")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        postListBlogDay.clear();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            PostsBlog post = snapshot.getValue(PostsBlog.class);
                            try {
                                postListBlogDay.add(post);
                                // The whole list is reshuffled after every add, so the strip's
                                // order changes on each snapshot.
                                Collections.shuffle(postListBlogDay);
                                postAdapterBlogDay = new BlogDiscoverDay(getActivity(), postListBlogDay, false);
                                recyclerViewBlogDay.setAdapter(postAdapterBlogDay);
                                progress_circular.setVisibility(View.GONE);
                            } catch (NullPointerException e) {
                                Log.e(TAG, e.toString());
                            }

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(getActivity(), "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Watches the status node of ad 1 and, for each child it holds, attaches the listener that
     * loads the ad image.
     */
    private void open1AdsGetpad() {

        ads1StatusListener = FirebaseDatabase.getInstance().getReference("Ads").child("1").child("status")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // If status has no children, for instance a plain leaf value, this loop
                        // never runs and no image is loaded. With two children, adsGetpad1 runs
                        // twice, and the second call detaches the first call's listener.
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            if (snapshot.exists()) {
                                try {
                                    adsGetpad1();
                                } catch (NullPointerException e) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    private void adsGetpad1() {

        // Detaching first keeps at most one listener on Ads/1, however often the status listener
        // fires.
        if (ads1Listener != null) {
            FirebaseDatabase.getInstance().getReference("Ads").child("1").removeEventListener(ads1Listener);
        }
        ads1Listener = FirebaseDatabase.getInstance().getReference("Ads").child("1")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The whole Ads/1 node is mapped to AdsGetpad. If the node is missing, ads
                        // is null, and the NullPointerException is caught with the current image
                        // left as it is.
                        AdsGetpad ads = dataSnapshot.getValue(AdsGetpad.class);
                        try {
                            Glide.with(getContext()).load(ads.getImageurl()).into(post_image);
                        } catch (NullPointerException e) {
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Same pattern as open1AdsGetpad, but for Ads/3/status and adsGetpad3.
     */
    private void open3AdsGetpad() {

        ads3StatusListener = FirebaseDatabase.getInstance().getReference("Ads").child("3").child("status")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            if (snapshot.exists()) {
                                try {
                                    adsGetpad3();
                                } catch (NullPointerException e) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Same as adsGetpad1, loading the image of Ads/3 into the banner shown on the Konusma tab.
     */
    private void adsGetpad3() {

        if (ads3Listener != null) {
            FirebaseDatabase.getInstance().getReference("Ads").child("3").removeEventListener(ads3Listener);
        }
        ads3Listener = FirebaseDatabase.getInstance().getReference("Ads").child("3")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        AdsGetpad ads = dataSnapshot.getValue(AdsGetpad.class);
                        try {
                            Glide.with(getContext()).load(ads.getImageurl()).into(post_image_ads3);
                        } catch (NullPointerException e) {
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    private void post3() {

        // Takes the last 4 children whose category equals the given value.
        post3Listener = FirebaseDatabase.getInstance().getReference("Blog").orderByChild("category")
                .equalTo("Psikoloji").limitToLast(4)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        postListDiscover3.clear();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            PostsBlog post = snapshot.getValue(PostsBlog.class);
                            try {
                                // The list is shuffled before each add, so the child added last
                                // always ends up last. With posts p1 to p4, p4 stays at the end
                                // and p1 to p3 come in random order.
                                Collections.shuffle(postListDiscover3);
                                postListDiscover3.add(post);
                                postAdapterDiscover3 = new BlogHomeAdapter(getActivity(), postListDiscover3, false);
                                recyclerViewDiscover3.setAdapter(postAdapterDiscover3);
                                progress_circular.setVisibility(View.GONE);
                            } catch (NullPointerException e) {
                                Log.e(TAG, e.toString());
                            }

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(getActivity(), "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void post2() {

        // Takes the last 8 posts with status "true", with the same shuffle-then-add ordering as
        // post3, so the eighth post stays last.
        post2Listener = FirebaseDatabase.getInstance().getReference("Blog").orderByChild("status")
                .equalTo("true").limitToLast(8)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        postListDiscover2.clear();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            PostsBlog post = snapshot.getValue(PostsBlog.class);
                             try { Collections.shuffle(postListDiscover2);
                                    postListDiscover2.add(post);
                                    postAdapterDiscover2 = new BlogHomeAdapter(getActivity(), postListDiscover2, false);
                                    recyclerViewDiscover2.setAdapter(postAdapterDiscover2);
                                    progress_circular.setVisibility(View.GONE);
                             } catch (NullPointerException e) {
                                  Log.e(TAG, e.toString());
                             }
                            }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(getActivity(), "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }


                });
    }

    private void konusma() {
        // Takes the last 60 Konusma children with status "true"; keepSynced keeps a local copy of
        // this query's data up to date.
        Query query = FirebaseDatabase.getInstance().getReference().child("Konusma").orderByChild("status").equalTo("true").limitToLast(60);
        query.keepSynced(true);
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // An empty result leaves konusmaList unchanged instead of clearing it.
                if (dataSnapshot.exists()) {
                    konusmaList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Post post = snapshot.getValue(Post.class);
                        Collections.shuffle(konusmaList);
                        konusmaList.add(post);
                        progress_circular.setVisibility(View.GONE);
                        konusmaadapter = new KonusmaAdapter(getActivity(), konusmaList, false);
                        konusmarecyclerView.setAdapter(konusmaadapter);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getActivity(), "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void konusmaOffi() {

        // At most one child can match: the last one whose status equals the given value. It feeds
        // the status recycler shown above the Konusma list.
        offiListener = FirebaseDatabase.getInstance().getReference("Konusma").orderByChild("status").limitToLast(1).equalTo("resmi")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {
                            // konusmaListSTATUS is null if its recycler setup in onCreateView
                            // threw, so the clear is guarded on its own.
                            konusmaListSTATUS.clear();
                        } catch (NullPointerException e) {
                            Log.e(TAG, e.toString());
                        }
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            Post post = snapshot.getValue(Post.class);
                            try {
                                Collections.reverse(konusmaListSTATUS);
                                konusmaListSTATUS.add(post);
                                konusmaadapterSTATUS = new KonusmaAdapter(getActivity(), konusmaListSTATUS, false);
                                konusmarecyclerViewSTATUS.setAdapter(konusmaadapterSTATUS);
                                progress_circular.setVisibility(View.GONE);
                            } catch (NullPointerException e) {
                                Log.e(TAG, e.toString());
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(getActivity(), "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Removes Blog-Image-Check-Realtime/<uid>. It has no try of its own, so a null user relies on
     * onCreateView's catch.
     */
    private void imageDelete() {
        FirebaseDatabase.getInstance().getReference("Blog-Image-Check-Realtime")
                .child(firebaseUser.getUid()).removeValue();
    }
}
