/*
 * Shows one blog post from the "Blog" node, using the id saved as "postid" in the "PREFS"
 * preferences. It records the signed-in user's view, shows how many distinct users viewed the
 * post, and lists up to five posts whose status is "true" beneath it, kept live. onCreate builds
 * both lists and then starts readPost and post; readPost calls addView and seenNumber only after
 * the post has arrived. While the screen is visible, a listener on the ad status node can open the
 * ad sheet, which fills itself from "Ads/2" through a listener of its own. The listeners added
 * here are removed again in onStop and onDestroy.
 */
package com.syverio.getpad.FragmentManagerCategoryBlog.Manager;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.Adapter.Blog.BlogDetail2;
import com.syverio.getpad.Adapter.Blog.BlogHomeAdapter;
import com.syverio.getpad.Model.AdsGetpad;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.R;
import com.syverio.getpad.Utility.NetworkChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailFragmentActivity2 extends AppCompatActivity {

    /**
     * Second list: the live feed filled by post(). postList2 is the same list instance that
     * postAdapter2 was given, so the listener edits it in place.
     */
    private RecyclerView recyclerView2;
    private BlogHomeAdapter postAdapter2;
    private List<PostsBlog> postList2;

    FirebaseUser firebaseUser;
    String postid;

    /**
     * First list: holds only the one post loaded by readPost, shown through BlogDetail2.
     */
    private RecyclerView recyclerView;
    private BlogDetail2 postAdapter;
    private List<PostsBlog> postList;

    ProgressBar progress_circular;
    ImageView close;
    TextView seen_number;
    SharedPreferences getSharedPreferences;
    int counter = 0;
    boolean isBlocked = false;

    NetworkChangedListener networkChangedListener = new NetworkChangedListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_fragment2);

        progress_circular = findViewById(R.id.progress_circular);
        // Created here because openBottom5 reuses this one dialog, and onStart, which can trigger
        // openBottom5, runs after onCreate.
        bottomSheetDialog5 = new BottomSheetDialog(this);

        SharedPreferences prefs = getSharedPreferences("PREFS",MODE_PRIVATE);
        // Falls back to "none" when no id was saved, and every path below then reads and writes
        // under "Blog/none".
        postid = prefs.getString("postid","none");
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        close = findViewById(R.id.close);
        seen_number = findViewById(R.id.seen_number);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //ADAPTER
        try {
            // The catch covers a layout without recycler_view; in that case the list and the
            // adapter are never created.
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            postList = new ArrayList<>();
            postAdapter = new BlogDetail2(this, postList, false);
            recyclerView.setAdapter(postAdapter);
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }

        //ADAPTER2
        try {
            recyclerView2 = findViewById(R.id.recycler_view_2);
            recyclerView2.setHasFixedSize(true);
            recyclerView2.setLayoutManager(new LinearLayoutManager(this));
            postList2 = new ArrayList<>();
            postAdapter2 = new BlogHomeAdapter(this, postList2, false);
            recyclerView2.setAdapter(postAdapter2);
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }
        // Both reads start only after the adapters exist, because their callbacks fill postList
        // and postList2.
        readPost();
        post();
    }

    private void readPost() {
        // Single read: later edits to the post do not refresh this screen.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog").child(postid);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                postList.clear();
                // Null when the node is missing; the null is still added as the one list entry.
                PostsBlog post = snapshot.getValue(PostsBlog.class);
                // A NullPointerException at any step skips the steps after it, so the view write
                // and the count read run only once the post has been added and the adapter
                // notified.
                try {
                    progress_circular.setVisibility(View.GONE);
                    postList.add(post);
                    postAdapter.notifyDataSetChanged();
                    // Both calls pass the same postid that the field already holds, so the views
                    // path is "Blog/<postid>/<postid>/views".
                    addView(postid);
                    seenNumber(postid);
                }catch (NullPointerException e){
                    Log.e(TAG, e.toString());
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }


    /**
     * Kept so that onStop and onDestroy can remove the exact listener objects that were added.
     */
    private ValueEventListener postListener, adsListener, statusListener;

    private void post() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog");
        // Only the last five children matching status "true" in key order are delivered; the
        // listener stays attached until onDestroy and reruns the whole block on every change.
        postListener = reference.orderByChild("status").equalTo("true").limitToLast(5)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        postList2.clear();
                        // For each matching child the adapter is set again, which makes the
                        // RecyclerView rebind from postList2. With no matches the list ends empty
                        // and the progress bar keeps its current state.
                        for (DataSnapshot snapshot1 : snapshot.getChildren()){
                            PostsBlog post = snapshot1.getValue(PostsBlog.class);
                            try {
                                postList2.add(post);
                                recyclerView2.setAdapter(postAdapter2);
                                progress_circular.setVisibility(View.GONE);
                            }catch (NullPointerException e){
                                Log.e(TAG, e.toString());
                            }
                        }
                        // Newest posts first
                        Collections.reverse(postList2);
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }


    /**
     * Marks the current user as a viewer by writing true under their uid. The key is the uid, so a
     * repeat visit overwrites the same entry instead of adding one. Example: with postid "p1" and
     * uid "u9" it sets "Blog/p1/p1/views/u9" to true.
     */
    private void addView(String postId) {
        // Nothing is written when no user is signed in, so the count is still read.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) return;
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("Blog")
                .child(postid).child(postId).child("views")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        reference.setValue(true);
        progress_circular.setVisibility(View.GONE);
    }

    /**
     * Shows the number of children under the views node that addView writes to, one per user who
     * has viewed. Three users, one of them viewing twice, give 3. The count is read once, so it
     * does not change while the screen stays open.
     */
    private void seenNumber(String postId) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog")
                .child(postid).child(postId).child("views");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    seen_number.setText(""+snapshot.getChildrenCount());
                    progress_circular.setVisibility(View.GONE);
                }catch (NullPointerException e){
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private BottomSheetDialog bottomSheetDialog5;
    /**
     * Inflates a fresh sheet layout into the shared dialog and shows it before any ad data
     * arrives. The listener then fills the image, info and promotion views from "Ads/2", mapped to
     * AdsGetpad, and refills them on every change to that node.
     */
    private void openBottom5(){
        View view5 = getLayoutInflater().inflate(R.layout.sheet_ads_getpad, null);
        bottomSheetDialog5.setContentView(view5);
        bottomSheetDialog5.show();

        AppCompatTextView promotion, info, webinfo;
        AppCompatImageView post_image;
        AppCompatButton goWeb;

        promotion = view5.findViewById(R.id.promotion);
        info = view5.findViewById(R.id.info);
        post_image = view5.findViewById(R.id.post_image);
        goWeb = view5.findViewById(R.id.goWeb);

        webinfo = view5.findViewById(R.id.webinfo);

        // Each call attaches to the same "Ads/2" node, so every sheet shows the same ad.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Ads").child("2");
        // Only the newest sheet's listener stays: the previous one is removed here and the last one
        // in onDestroy.
        if (adsListener != null) reference.removeEventListener(adsListener);
        adsListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                AdsGetpad ads = snapshot.getValue(AdsGetpad.class);
                try {
                    // A missing ad node makes ads null; the resulting exception is swallowed and
                    // the sheet stays blank.
                    Glide.with(getApplicationContext()).load(ads.getImageurl()).into(post_image);
                    info.setText(ads.getİnfo());
                    promotion.setText(ads.getPromotion());
                }catch (NullPointerException e){
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });

        // Each catch covers a sheet layout without that view. Each button hands its fixed link to
        // whatever app handles ACTION_VIEW for it.
        try {
            goWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("https://links.example/ad-2");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }catch (NullPointerException e){
        }
        try {
            webinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("https://links.example/ads-info");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }catch (NullPointerException e){
        }
    }

    @Override
    protected void onStart() {
        // Added on every onStart and removed in onStop, so only one listener is attached while
        // the screen is visible.
        DatabaseReference databaseReference5 = FirebaseDatabase.getInstance().getReference("Ads")
                .child("2").child("status");
        statusListener = databaseReference5.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot5) {
                // openBottom5 runs once for each child of the status node, so a status with two
                // children opens the sheet twice per change. Each call replaces the sheet content
                // and its ads listener.
                for (DataSnapshot snapshot1 : snapshot5.getChildren()){
                    if (snapshot1.exists()){
                        try {
                            openBottom5();
                        }catch (NullPointerException e){
                        }
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {}
        });
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Builds the same path used in onStart, so the listener is removed from the node it was
        // added to.
        FirebaseDatabase.getInstance().getReference("Ads").child("2").child("status")
                .removeEventListener(statusListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the feed listener from post() and, if a sheet was ever opened, the last ads
        // listener; statusListener was already removed in onStop.
        FirebaseDatabase.getInstance().getReference("Blog").removeEventListener(postListener);
        if (adsListener != null) FirebaseDatabase.getInstance().getReference("Ads").child("2")
                .removeEventListener(adsListener);
        super.onDestroy();
    }

}
