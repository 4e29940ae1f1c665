/*
 * Queries TextDraft for entries whose publisher equals the current uid and feeds them to a
 * DraftItemAdapter. Because the listener stays registered, every change to a matching draft clears
 * and rebuilds the whole list, then tells the adapter to redraw.
 */
package com.syverio.getpad.FragmentManagerCategoryBlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.Adapter.DraftItemAdapter;
import com.syverio.getpad.Model.Post;
import com.syverio.getpad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown under the write sheet: the signed-in user's "TextDraft" entries, refreshed live.
 */
public class WriteFragment extends Fragment {

    private DraftItemAdapter adapter;
    /**
     * The adapter is handed this same list once; later updates change its contents in place and
     * then notify, and no new list is passed.
     */
    private List<Post> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DraftItemAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);

        // Requires a signed-in user; getCurrentUser() is dereferenced directly when the view is
        // created.
        FirebaseDatabase.getInstance().getReference("TextDraft").orderByChild("publisher")
                .equalTo(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Clearing before refilling makes deleted drafts disappear instead of
                        // lingering beside the new snapshot.
                        list.clear();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // Children come in query order, sorted by publisher; since all share
                            // one publisher, Firebase falls back to key order.
                            list.add(snapshot.getValue(Post.class));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
        return view;
    }
}
