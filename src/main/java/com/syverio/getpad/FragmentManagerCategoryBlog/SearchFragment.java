/*
 * Provides a three-tab search screen over Firebase Realtime Database: people from Users matched by
 * username, conversations from Konusma matched by description, and blog posts from Blog matched by
 * etiket. Each tab pairs a RecyclerView with its own EditText, and tapping a tab's inactive header
 * swaps which list, search bar and header are visible. Typing in a bar lowercases the text and
 * replaces that tab's live prefix-query listener. The Konusma and Blog tabs also start with
 * default listeners (last 3 conversations, last 5 posts with status "true") that fill the list
 * only while the bar is empty. All five listener fields are shared with onDestroyView, which
 * detaches them.
 */
package com.syverio.getpad.FragmentManagerCategoryBlog;

import static android.content.ContentValues.TAG;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.syverio.getpad.Adapter.Blog.BlogHomeAdapter;
import com.syverio.getpad.Adapter.Users.UserAdapter;
import com.syverio.getpad.Idea.Adapter.KonusmaAdapter;
import com.syverio.getpad.Model.Post;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.Model.User;
import com.syverio.getpad.Notifications.Token;
import com.syverio.getpad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends Fragment {

    /**
     * recyclerView shows users, recyclerView2 conversations and recyclerViewPost blog posts; each
     * is bound to its adapter further down in onCreateView.
     */
    private RecyclerView recyclerView, recyclerView2, recyclerViewPost;
    private UserAdapter userAdapter;
    private KonusmaAdapter konusmaAdapter;
    private BlogHomeAdapter postAdapter;
    private List<User> userList;
    private List<Post> konusmaList;
    private List<PostsBlog> postList;
    /**
     * Assigned in the EditText block of onCreateView, after the tab click listeners are
     * registered; those listeners read the fields only at click time, when they are already set.
     */
    EditText search_bar, search_bar_label, search_bar_image;
    ProgressBar progress_circular;
    /**
     * Each tab has two headers: the 0b view is shown while the tab is inactive and carries the
     * click listener, and the plain view is shown while the tab is selected.
     */
    TextView paylasımlar0b,  koleksiyon0b,  görsel0b;
    TextView paylasımlar,    koleksiyon,    görsel;
    ImageView icon, icon2, icon3;
    RelativeLayout searchrel, searchrel2, searchrel3;
    FirebaseUser firebaseUser;
    /**
     * usersListener, konusmaListener and görselListener stay null until their search bar first
     * changes; the two default listeners are set during onCreateView.
     */
    private ValueEventListener usersListener, konusmaListener, görselListener, konusmaDefaultListener, görselDefaultListener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        progress_circular = view.findViewById(R.id.progress_circular);


        searchrel2 = view.findViewById(R.id.searchrel2);
        icon2 = view.findViewById(R.id.icon2);

        searchrel3 = view.findViewById(R.id.searchrel3);
        icon3 = view.findViewById(R.id.icon3);

        searchrel = view.findViewById(R.id.searchrel);
        icon = view.findViewById(R.id.icon);



        paylasımlar = view.findViewById(R.id.paylasımlar);
        paylasımlar0b = view.findViewById(R.id.paylasımlar0b);

        koleksiyon0b = view.findViewById(R.id.koleksiyon0b);
        koleksiyon = view.findViewById(R.id.koleksiyon);

        görsel0b = view.findViewById(R.id.görsel0b);
        görsel = view.findViewById(R.id.görsel);



        /** RecycleViews **/
        try {
            // On a missing id the NullPointerException is logged and the list is left without a
            // layout manager.
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }


        try {
            recyclerView2 = view.findViewById(R.id.recycler_view_etiket);
            recyclerView2.setHasFixedSize(true);
            recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }




        try {
            recyclerViewPost = view.findViewById(R.id.recycler_view_görseller);
            recyclerViewPost.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerViewPost.setLayoutManager(linearLayoutManager);
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }



        try {
        // Selecting the people tab shows its plain header with recyclerView, search_bar, searchrel
        // and icon; the other two tabs show their 0b headers and hide their lists, bars and rows.
        paylasımlar0b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                    paylasımlar0b.setVisibility(View.GONE);
                    koleksiyon0b.setVisibility(View.VISIBLE);

                    koleksiyon.setVisibility(View.GONE);
                    paylasımlar.setVisibility(View.VISIBLE);

                    görsel0b.setVisibility(View.VISIBLE);
                    görsel.setVisibility(View.GONE);

                       recyclerView.setVisibility(View.VISIBLE);
                       recyclerView2.setVisibility(View.GONE);

                       search_bar.setVisibility(View.VISIBLE);
                       search_bar_label.setVisibility(View.GONE);

                    searchrel.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.VISIBLE);

                    searchrel2.setVisibility(View.GONE);
                    icon2.setVisibility(View.GONE);

                    recyclerViewPost.setVisibility(View.GONE);

                    icon3.setVisibility(View.GONE);
                    searchrel3.setVisibility(View.GONE);
                    search_bar_image.setVisibility(View.GONE);


            }
        });
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }



        try {
        // Selecting the conversations tab shows recyclerView2 with search_bar_label, searchrel2
        // and icon2 and hides the other two tabs' controls.
        koleksiyon0b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                    paylasımlar0b.setVisibility(View.VISIBLE);
                    paylasımlar.setVisibility(View.GONE);

                    koleksiyon.setVisibility(View.VISIBLE);
                    koleksiyon0b.setVisibility(View.GONE);

                    görsel0b.setVisibility(View.VISIBLE);
                    görsel.setVisibility(View.GONE);

                    recyclerView.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.VISIBLE);

                    search_bar.setVisibility(View.GONE);
                    search_bar_label.setVisibility(View.VISIBLE);

                    searchrel.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);

                    searchrel2.setVisibility(View.VISIBLE);
                    icon2.setVisibility(View.VISIBLE);

                    recyclerViewPost.setVisibility(View.GONE);

                    icon3.setVisibility(View.GONE);
                    searchrel3.setVisibility(View.GONE);
                    search_bar_image.setVisibility(View.GONE);



            }
        });
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }

        try {
        // Selecting the images tab shows recyclerViewPost with search_bar_image, searchrel3 and
        // icon3; after any of the three clicks exactly one plain header is visible.
        görsel0b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                paylasımlar0b.setVisibility(View.VISIBLE);
                paylasımlar.setVisibility(View.GONE);

                koleksiyon.setVisibility(View.GONE);
                koleksiyon0b.setVisibility(View.VISIBLE);

                görsel0b.setVisibility(View.GONE);
                görsel.setVisibility(View.VISIBLE);

                recyclerView.setVisibility(View.GONE);
                recyclerView2.setVisibility(View.GONE);

                search_bar.setVisibility(View.GONE);
                search_bar_label.setVisibility(View.GONE);

                searchrel.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);

                searchrel2.setVisibility(View.GONE);
                icon2.setVisibility(View.GONE);

                recyclerViewPost.setVisibility(View.VISIBLE);

                icon3.setVisibility(View.VISIBLE);
                searchrel3.setVisibility(View.VISIBLE);
                search_bar_image.setVisibility(View.VISIBLE);

            }
        });
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }

















        /** EditText Operations **/
        try {
            // These three bars must be found before readKonusma, readGörsel and the TextWatchers
            // below, which use them right away or on every callback.
            search_bar = view.findViewById(R.id.search_bar);
            search_bar_label = view.findViewById(R.id.search_bar_label);

            search_bar_image = view.findViewById(R.id.search_bar_image);
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }



        /** Kişi arama **/
        userList = new ArrayList<>();
        // The people list starts empty; nothing queries Users until the user types in search_bar.
        userAdapter = new UserAdapter(getContext(), userList, false);
        recyclerView.setAdapter(userAdapter);
        try {
            search_bar.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The query range compares exact strings, so lowercasing makes it match only
                    // stored usernames that begin with the lowercase form of the input; typing
                    // "Ali" searches for names starting with "ali".
                    searchUsers(s.toString().toLowerCase());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }



        /** Konuşma Arama **/
        try {
            konusmaList = new ArrayList<>();
            konusmaAdapter = new KonusmaAdapter(getContext(), konusmaList, false);
            recyclerView2.setAdapter(konusmaAdapter);
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }
        // Starts the default conversation listener, so the list shows the last 3 conversations
        // until the user types in search_bar_label.
        readKonusma();
        search_bar_label.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a new query listener and removes the previous one, so only
                // the newest text fills konusmaList.
                searchKonusma(s.toString().toLowerCase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        /** Görsel Arama **/
        try {
            postList = new ArrayList<>();
            postAdapter = new BlogHomeAdapter(getContext(), postList, false);
            recyclerViewPost.setAdapter(postAdapter);
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }
        // Starts the default post listener, which fills the images list with up to 5 posts until
        // search_bar_image has text.
        readGörsel();
        search_bar_image.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchGörsel(s.toString().toLowerCase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Search listeners are null until their bar has changed once, hence the checks; the
        // default listeners were set in onCreateView.
        if (usersListener != null) FirebaseDatabase.getInstance().getReference("Users").removeEventListener(usersListener);
        if (konusmaListener != null) FirebaseDatabase.getInstance().getReference("Konusma").removeEventListener(konusmaListener);
        if (görselListener != null) FirebaseDatabase.getInstance().getReference("Blog").removeEventListener(görselListener);
        FirebaseDatabase.getInstance().getReference("Konusma").removeEventListener(konusmaDefaultListener);
        FirebaseDatabase.getInstance().getReference("Blog").removeEventListener(görselDefaultListener);
    }




    //Update token
    private void updateToken(String token){
        // Stores a Token wrapping the given string under Tokens/<uid of the signed-in user>,
        // replacing any earlier value there; with no signed-in user, firebaseUser is null and the
        // resulting NullPointerException is only logged.
        try {
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Tokens");
            Token token1 = new Token(token);
            reference.child(firebaseUser.getUid()).setValue(token1);
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }




    }




    /** USER **/
    private void searchUsers(String s){
        Query query = FirebaseDatabase.getInstance().getReference("Users").orderByChild("username")
                .startAt(s).endAt(s+"\uf8ff");

        // The previous keystroke's listener is passed back for removal before the new one is
        // stored, so the field always holds the latest query's listener.
        if (usersListener != null) {
            FirebaseDatabase.getInstance().getReference("Users").removeEventListener(usersListener);
        }
        usersListener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each snapshot is the full current match set, so the list is rebuilt from scratch
                // rather than appended to.
                userList.clear();
                for (DataSnapshot snapshot: dataSnapshot.getChildren()){
                    User user = snapshot.getValue(User.class);
                    try {
                        userList.add(user);
                        userAdapter.notifyDataSetChanged();
                        progress_circular.setVisibility(View.GONE);
                    }catch (NullPointerException e){
                        Log.e(TAG, e.toString());
                    }

                }
                // Needed for an empty result: the loop body never runs then, and only this call
                // tells the adapter that the cleared list has no rows.
                userAdapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getActivity(), ""+databaseError.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }



    /** KONUŞMALAR **/



    private void searchKonusma(String s){
        // Same prefix range as searchUsers, applied to the description child of Konusma nodes,
        // with each child read as a Post.
        Query query2 = FirebaseDatabase.getInstance().getReference("Konusma").orderByChild("description")
                .startAt(s).endAt(s+"\uf8ff");

        if (konusmaListener != null) {
            FirebaseDatabase.getInstance().getReference("Konusma").removeEventListener(konusmaListener);
        }
        konusmaListener = query2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                konusmaList.clear();
                for (DataSnapshot snapshot: dataSnapshot.getChildren()){
                    Post post = snapshot.getValue(Post.class);
                    try {

                        konusmaList.add(post);
                        konusmaAdapter.notifyDataSetChanged();

                        progress_circular.setVisibility(View.GONE);
                    }catch (NullPointerException e){
                        Log.e(TAG, e.toString());
                    }
                }
                // As in searchUsers, this is the only notification when the new result is empty.
                konusmaAdapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getActivity(), ""+databaseError.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }


    private void readKonusma(){
        // limitToLast(3) with no orderBy uses key order, so this keeps the three Konusma children
        // with the greatest keys.
        final Query reference3 = FirebaseDatabase.getInstance().getReference("Konusma").limitToLast(3);
        konusmaDefaultListener = reference3.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Fills the list only while search_bar_label is empty, so changes to the newest
                // conversations never overwrite a typed search; clearing the bar runs
                // searchKonusma("") instead, and this listener waits for its next data change.
                if (search_bar_label.getText().toString().equals("")){
                    konusmaList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                        Post post = snapshot.getValue(Post.class);
                        try {
                            // Shuffling before each add keeps the newest child last and mixes only
                            // the earlier ones: with children A, B, C the result is [A, B, C] or
                            // [B, A, C].
                            Collections.shuffle(konusmaList);
                            konusmaList.add(post);
                            konusmaAdapter.notifyDataSetChanged();
                            progress_circular.setVisibility(View.GONE);
                        }catch (NullPointerException e){
                            Log.e(TAG, e.toString());
                        }

                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getActivity(), ""+databaseError.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }









    /** GÖRSELLER **/
    private void searchGörsel(String s){
        // Prefix search on the etiket child of Blog; unlike readGörsel it has no status filter, so
        // posts with any status can match.
        Query query = FirebaseDatabase.getInstance().getReference("Blog").orderByChild("etiket")
                .startAt(s).endAt(s+"\uf8ff");

        if (görselListener != null) {
            FirebaseDatabase.getInstance().getReference("Blog").removeEventListener(görselListener);
        }
        görselListener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                postList.clear();
                for (DataSnapshot snapshot: dataSnapshot.getChildren()){
                    PostsBlog post = snapshot.getValue(PostsBlog.class);
                    try {
                        postList.add(post);
                        postAdapter.notifyDataSetChanged();
                        progress_circular.setVisibility(View.GONE);
                    }catch (NullPointerException e){
                        Log.e(TAG, e.toString());
                    }
                }
                // This is the only notification when no post matches the new text.
                postAdapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getActivity(), ""+databaseError.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }
    private void readGörsel(){
        // The default images list holds posts whose status is "true", the last 5 of them in key
        // order.
        final Query reference3 = FirebaseDatabase.getInstance().getReference("Blog").orderByChild("status").equalTo("true").limitToLast(5);
        görselDefaultListener = reference3.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Skips the update while search_bar_image has text, so a typed search keeps its
                // results.
                if (search_bar_image.getText().toString().equals("")){
                    postList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                        PostsBlog post = snapshot.getValue(PostsBlog.class);
                        try {
                            // Same shuffle-before-add pattern as readKonusma: the last of the 5
                            // posts stays at the end and the first 4 are mixed.
                            Collections.shuffle(postList);
                            postList.add(post);
                            postAdapter.notifyDataSetChanged();
                            progress_circular.setVisibility(View.GONE);
                        }catch (NullPointerException e){
                            Log.e(TAG, e.toString());
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getActivity(), ""+databaseError.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }



}
