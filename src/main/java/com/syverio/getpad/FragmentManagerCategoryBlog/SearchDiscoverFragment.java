/*
 * Builds a discovery screen with two lists fed by live Firebase Realtime Database queries on the
 * Blog node. One is a vertical tags list of up to 7 posts whose status is "true"; the other is a
 * horizontal user list of up to 10 such posts. onCreateView wires two buttons that open the search
 * and category activities and sets up both RecyclerViews over empty lists. It then starts tags()
 * and user(), whose listeners refill the lists and hide the shared progress bar as data arrives.
 * The listener objects are kept in fields so onDestroyView can pass them back when the view goes
 * away.
 */
package com.syverio.getpad.FragmentManagerCategoryBlog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.Adapter.Tags.TagsDiscover;
import com.syverio.getpad.Adapter.Users.UserDiscoverAdapterDiscover;
import com.syverio.getpad.CategoryMenu.CategoryMenuActivity;
import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.SearchManagerActivity;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchDiscoverFragment extends Fragment {

    private RecyclerView recyclerViewTags,  recyclerViewUser;
    private UserDiscoverAdapterDiscover userDiscoverAdapter;
    private List<PostsBlog> listTag, listUser;
    private TagsDiscover tagsDiscover;
    ProgressBar progress_circular;
    RelativeLayout search;
    ImageView category;
    FirebaseUser firebaseUser;
    FirebaseAuth firebaseAuth;
    /**
     * Set by tags() and user() during onCreateView and read by onDestroyView.
     */
    private ValueEventListener tagsListener, userListener;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_discover,container,false);
        progress_circular = view.findViewById(R.id.progress_circular);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseAuth = FirebaseAuth.getInstance();
        search = view.findViewById(R.id.searchrel);
        category = view.findViewById(R.id.category);
        // findViewById returns null when the layout lacks the id; the NullPointerException from
        // setOnClickListener is then swallowed and the control simply gets no click handler.
        try {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SearchManagerActivity.class);
                    startActivity(intent);
                }
            });
        }
        catch (NullPointerException ignored){
        }
        try {
            category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CategoryMenuActivity.class);
                    startActivity(intent);
                }
            });
        }
        catch (NullPointerException ignored){
        }




        /** TAGS **/
        try {
            recyclerViewTags = view.findViewById(R.id.recycler_view_tags);
            recyclerViewTags.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // Reverse layout draws position 0 at the bottom, so the list reads from its last entry
            // at the top down to its first.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            recyclerViewTags.setLayoutManager(layoutManager);
            listTag = new ArrayList<>();
            // The adapter starts over the empty listTag; tags() later binds a new adapter over the
            // same list.
            tagsDiscover = new TagsDiscover(getContext(), listTag, false);
            recyclerViewTags.setAdapter(tagsDiscover);
        }
        catch (NullPointerException ignored){
        }




/** USER **/
        try {
            recyclerViewUser = view.findViewById(R.id.recycler_view_user);
            recyclerViewUser.setHasFixedSize(true);
            // Horizontal and not reversed, so posts run left to right in list order.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewUser.setLayoutManager(layoutManager);
            listUser = new ArrayList<>();
            userDiscoverAdapter = new UserDiscoverAdapterDiscover (getContext(), listUser, false);
            recyclerViewUser.setAdapter(userDiscoverAdapter);
        }
        catch (NullPointerException ignored){
        }




        // Both queries are started on every view creation; onDestroyView removes their listeners.
        tags();
        user();
        return view;



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener objects stored by tags() and user() are passed back for removal here,
        // because their callbacks touch the RecyclerViews and progress bar of this view.
        FirebaseDatabase.getInstance().getReference("Blog").removeEventListener(tagsListener);
        FirebaseDatabase.getInstance().getReference("Blog").removeEventListener(userListener);
    }




    /** TAGS **/

    private void tags() {
        // Keeps Blog children whose status child equals the string "true", then the last 7 in
        // query order; ties on status fall back to key order, so with 20 matching posts the 7 with
        // the greatest keys come back.
        final Query reference = FirebaseDatabase.getInstance().getReference("Blog").orderByChild("status").equalTo("true").limitToLast(7);
        Collections.reverse(listTag);
        // A value listener fires once with the current result and again on every change to it,
        // each time delivering the full set of up to 7 children.
        tagsListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first makes each callback rebuild the list from the snapshot instead of
                // appending to the previous result.
                listTag.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    final PostsBlog flow = snapshot.getValue(PostsBlog.class);
                    try {
                        listTag.add(flow);
                        // Shuffling after every add and binding a fresh adapter each pass means
                        // the list shown after the last child is a random order of all matches,
                        // e.g. 7 posts in any of 5040 orders.
                        Collections.shuffle(listTag);
                        tagsDiscover = new TagsDiscover(getActivity(), listTag, false);
                        recyclerViewTags.setAdapter(tagsDiscover);
                        // The progress bar is shared with user(), so whichever listener delivers a
                        // child first hides it; with zero matching posts neither loop runs and it
                        // stays visible.
                        progress_circular.setVisibility(View.GONE);
                    }catch (NullPointerException e){
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled query, for example one refused by database rules, only shows the
                // error text; the lists keep their last contents and nothing re-adds the listener.
                Toast.makeText(getActivity(), "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }




/** USER **/

    private void user() {
        // Same filter as tags() but keeps the last 10 matching posts, so this list can hold up to
        // 10 entries while the tags list holds up to 7.
        final Query reference = FirebaseDatabase.getInstance().getReference("Blog").orderByChild("status").equalTo("true").limitToLast(10);
        Collections.reverse(listUser);
        userListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listUser.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    final PostsBlog flow = snapshot.getValue(PostsBlog.class);
                    try {
                        listUser.add(flow);
                        // As in tags(), the list is reshuffled and a fresh adapter over listUser
                        // is bound after each child is added.
                        Collections.shuffle(listUser);
                        userDiscoverAdapter = new UserDiscoverAdapterDiscover(getActivity(), listUser, false);
                        recyclerViewUser.setAdapter(userDiscoverAdapter);
                        progress_circular.setVisibility(View.GONE);
                    }catch (NullPointerException e){
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getActivity(), "" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }










}
