/*
 * Work starts in onCreate, which reads the post id saved under "postid" in "PREFS", wires the
 * close, filter and counter views, builds both lists, and then starts readPost and readComments.
 * readPost reads the post once and only then calls addView, seenNumber and CategoryId, each a
 * separate request for the same post id. The comment listener stays attached until onDestroy. The
 * network receiver is registered only between onStart and onStop.
 */
package com.syverio.getpad.FragmentManagerCategoryBlog.Manager;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.Adapter.Blog.BlogDetailBiggText;
import com.syverio.getpad.Adapter.Comment.CommentAdapter;
import com.syverio.getpad.Model.Comment;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.R;
import com.syverio.getpad.Utility.NetworkChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows one blog post in the large-text layout, its view count, category and live comment list;
 * the filter sheet switches to DetailFragmentActivity2 for the same post.
 */
public class DetailFragmentActivityBigText extends AppCompatActivity {

    private RecyclerView recyclerView;
    private BlogDetailBiggText postAdapter;
    private List<PostsBlog> postList;

    private RecyclerView recyclerView2;
    private CommentAdapter commentAdapter;
    private List<Comment> commentList;


    RelativeLayout relBottom;
    FirebaseUser firebaseUser;
    String postid;

    TextView seen_number;
    ProgressBar progress_circular;

    SharedPreferences getSharedPreferences;
    ImageView close, filterimg;
    int counter = 0;

    NetworkChangedListener networkChangedListener = new NetworkChangedListener();

    TextView category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_big_text_fragment);

        progress_circular = findViewById(R.id.progress_circular);
        bottomSheetDialog = new BottomSheetDialog(this);

        SharedPreferences prefs = getSharedPreferences("PREFS",MODE_PRIVATE);
        // Defaults to "none" when nothing was saved; the post read, the view write and the comment
        // path then all use "none".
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

        filterimg = findViewById(R.id.filterimg);
        relBottom = findViewById(R.id.relBottom);
        category = findViewById(R.id.category);

        // The filter icon and the bottom bar both open the same sheet; each catch covers a layout
        // without that view.
        try {
            filterimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBottom();
                }
            });
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }

        try {
            relBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBottom();
                }
            });
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }

        // Two long toasts, one per language, explain that the count holds one entry per reading
        // user.
        seen_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(DetailFragmentActivityBigText.this,
                        "Her bir kullanıcının, bir defa okuduğu sayıyı göstermektedir.", Toast.LENGTH_LONG).show();
                Toast.makeText(DetailFragmentActivityBigText.this,
                        "It shows the number that each user has read once.", Toast.LENGTH_LONG).show();
            }
        });


        //ADAPTER
        try {
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            postList = new ArrayList<>();
            // Shows the single post loaded by readPost in the large-text item layout.
            postAdapter = new BlogDetailBiggText(this, postList, false);
            recyclerView.setAdapter(postAdapter);
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }

        //ADAPTER2
        try {
            recyclerView2 = findViewById(R.id.recycler_view_comment);
            recyclerView2.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView2.setLayoutManager(linearLayoutManager);
            commentList = new ArrayList<>();
            // The adapter receives the post id when it is built, so postid must already be read at
            // this point.
            commentAdapter = new CommentAdapter(this, commentList, postid);
            recyclerView2.setAdapter(commentAdapter);
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }
        // Started after both adapters exist, because their callbacks fill postList and
        // commentList.
        readPost();
        readComments();
    }

    private void readPost() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog").child(postid);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                postList.clear();
                // Null when the node is missing; the null is still added as the single list entry.
                PostsBlog post = snapshot.getValue(PostsBlog.class);
                // A NullPointerException at any step skips the steps after it, so the view write,
                // the count and the category run only once the post has been added.
                try {
                    progress_circular.setVisibility(View.GONE);
                    postList.add(post);
                    postAdapter.notifyDataSetChanged();
                    addView(postid);
                    seenNumber(postid);
                    // Reads the same post node again instead of reusing post.
                    CategoryId();
                }catch (NullPointerException e){
                    Log.e(TAG, e.toString());
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }


    /**
     * Held so that onDestroy can remove exactly this listener.
     */
    private ValueEventListener commentsListener;

    private void readComments() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Comments").child(postid);
        Collections.reverse(commentList);
        // The listener stays attached until onDestroy, so every comment change clears and rebuilds
        // the whole list.
        commentsListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot snapshot) {
                commentList.clear();
                // Comments are added in the snapshot's child order, and the adapter is notified
                // after each one, so the whole list is rebuilt on every change. With no comments
                // the list ends empty and the progress bar keeps its current state.
                for (DataSnapshot snapshot1 : snapshot.getChildren()){
                    Comment comment = snapshot1.getValue(Comment.class);
                    try {
                        progress_circular.setVisibility(View.GONE);
                        commentList.add(comment);
                        commentAdapter.notifyDataSetChanged();
                    }catch (NullPointerException e){
                        Log.e(TAG, e.toString());
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }



    private BottomSheetDialog bottomSheetDialog;
    /**
     * Fills the shared dialog with a new filter sheet on each call; the sheet's only action
     * switches this post to DetailFragmentActivity2.
     */
    private void openBottom() {
        View view = getLayoutInflater().inflate(R.layout.blog_views_filter_bigg_shet, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        AppCompatImageView filter1;
        filter1 = view.findViewById(R.id.filter1);

        try {
            filter1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the current id back under the key that DetailFragmentActivity2 reads
                    // in onCreate, so the new screen opens the same post. apply() writes to disk
                    // in the background, but it updates the in-memory preferences at once, so the
                    // next screen already sees the value.
                    SharedPreferences.Editor editor = getSharedPreferences("PREFS",MODE_PRIVATE).edit();
                    editor.putString("postid", postid);
                    editor.apply();
                    Intent intent = new Intent(getApplicationContext(), DetailFragmentActivity2.class);
                    startActivity(intent);
                    // finish() takes this screen off the back stack, so going back does not return
                    // to the large-text view.
                    finish();
                    Toast.makeText(DetailFragmentActivityBigText.this, "Yazı tipi boyutu değiştirildi!", Toast.LENGTH_LONG).show();
                    Toast.makeText(DetailFragmentActivityBigText.this, "The font size has been changed !", Toast.LENGTH_LONG).show();
                }
            });
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Writes "Blog/<postid>/<postId>/views/<uid>" = true; writes nothing when no user is signed in.
     */
    private void addView(String postId) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) return;
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("Blog")
                .child(postid).child(postId).child("views")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        reference.setValue(true);
        progress_circular.setVisibility(View.GONE);
    }

    /**
     * Counts the children of "Blog/<postid>/<postid>/views", one key per viewer uid as written by
     * addView. For example, views {u1:true, u2:true} shows "2". The count is read once, so it does
     * not change while the screen stays open.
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

    /**
     * Hides the label when the post's category is the empty string; otherwise shows the label with
     * the category text.
     */
    private void CategoryId() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Blog").child(postid);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                PostsBlog post = snapshot.getValue(PostsBlog.class);
                try {
                    // A missing post makes post null and takes the else branch, which shows the
                    // label and then throws on getCategory. A present post with a null category
                    // throws in the condition. Both cases are logged, and the progress bar is left
                    // as it was.
                    if (post != null && post.getCategory().equals("")){
                        category.setVisibility(View.GONE);
                    } else {
                        category.setVisibility(View.VISIBLE);
                        category.setText(post.getCategory());
                    }
                    progress_circular.setVisibility(View.GONE);
                }catch (NullPointerException e){
                    Log.e(TAG, e.toString());
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }

    @Override
    protected void onStart() {
        // Registered on every onStart and unregistered on every onStop, so the receiver is
        // attached only while the screen is visible and is never registered twice.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedListener, intentFilter);
        super.onStart();
    }
    @Override
    protected void onStop() {
        unregisterReceiver(networkChangedListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // postid has not changed since onCreate, so this targets the same node the comment
        // listener was added to.
        FirebaseDatabase.getInstance().getReference("Comments").child(postid).removeEventListener(commentsListener);
        super.onDestroy();
    }
}
