/*
 * Lists the category names from R.array.categoryy. Picking one runs a single read of "Blog"
 * filtered to posts whose category equals that name. One shared listener rebuilds the list from
 * the result, keeping only posts whose status is the string "true", and tells the BlogHomeAdapter
 * to redraw. Each pick replaces the whole list, so only the most recently chosen category is
 * shown.
 */
package com.syverio.getpad.CategoryMenu;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.Adapter.Blog.BlogHomeAdapter;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of R.array.categoryy; tapping one lists its published "Blog" posts.
 */
public class CategoryMenuActivity extends AppCompatActivity {

    private BlogHomeAdapter adapter;
    private List<PostsBlog> list = new ArrayList<>();
    /**
     * Created with the activity and reused for every query. It uses adapter, which is set in
     * onCreate; the reads that trigger it start only from item clicks, which come after onCreate.
     */
    private ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Clearing first makes an empty result show an empty list rather than the previous
            // category's posts.
            list.clear();
            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                PostsBlog post = snapshot.getValue(PostsBlog.class);
                // Putting the literal first also covers a null status: such a post is skipped
                // instead of throwing. A status of "false" or "True" is skipped as well.
                if ("true".equals(post.getStatus())) {
                    list.add(post);
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_menu);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlogHomeAdapter(this, list, false);
        recyclerView.setAdapter(adapter);

        final String[] categories = getResources().getStringArray(R.array.categoryy);
        ListView categoryList = findViewById(R.id.category_list);
        categoryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categories));
        // position indexes the same categories array that the ArrayAdapter shows, so the third row
        // queries the third name. The read happens once; later database changes do not refresh the
        // list until another pick.
        categoryList.setOnItemClickListener((parent, v, position, id) -> FirebaseDatabase.getInstance()
                .getReference("Blog").orderByChild("category").equalTo(categories[position])
                .addListenerForSingleValueEvent(listener));
    }
}
