/*
 * Shows up to 50 user profiles in a vertical list, read live from the signed-in user's node under
 * "Users-Profile-View". onCreateView builds the RecyclerView and its adapter over one shared list,
 * then starts the query. The query's listener refills that list on every change, shuffles it and
 * tells the adapter to redraw. onDestroyView detaches the same listener from the same query, so
 * the query must have been started before the view is destroyed.
 */
package com.syverio.getpad.UserProfile.ViewUserProfile;

import static android.content.ContentValues.TAG;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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
import com.syverio.getpad.Adapter.ViewUser.ViewProfileUserAdapter;
import com.syverio.getpad.Model.User;
import com.syverio.getpad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserViewFragment extends Fragment {

    private RecyclerView recyclerView;
    private ViewProfileUserAdapter userAdapter;
    private List<User> userList;
    ProgressBar progress_circular;
    /**
     * Kept together with viewListener so onDestroyView can remove exactly the listener that
     * readUserView attached.
     */
    private Query query2;
    private ValueEventListener viewListener;


    public UserViewFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_view, container, false);

        progress_circular = view.findViewById(R.id.progress_circular);

        // The view lookup and adapter wiring are guarded: a NullPointerException here is logged
        // instead of thrown.
        try {
            recyclerView = view.findViewById(R.id.users_recyclerView);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);

            userList = new ArrayList<>();
            userAdapter   = new ViewProfileUserAdapter(getContext(),userList);
            recyclerView.setAdapter(userAdapter);

        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }

        // The query is started on every view creation; onDestroyView removes its listener.
        readUserView();
        return view;
    }

    private void readUserView() {

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // Needs a signed-in user, because getUid is called on getCurrentUser without a null check.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Users-Profile-View").child(firebaseUser.getUid());
        // Matches the string "true", not a boolean. Since every match has the same status value,
        // Firebase breaks ties by key, so limitToLast(50) keeps the 50 highest keys.
        query2 = reference.orderByChild("status").equalTo("true").limitToLast(50);
        viewListener = query2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first makes each snapshot replace the list instead of adding to it.
                userList.clear();
                for (DataSnapshot snapshot1 : dataSnapshot.getChildren()){

                    // A NullPointerException while handling one child is ignored, and the loop
                    // moves on to the next child.
                    try {
                        User user = snapshot1.getValue(User.class);
                        //GÖNDERİLERİ RANDOM LİSTELE
                        userList.add(user);
                        // The shuffle, the adapter refresh and hiding the spinner all run once per
                        // child, so the final order is random for each snapshot. When there are no
                        // children, the spinner stays visible.
                        Collections.shuffle(userList);
                        userAdapter.notifyDataSetChanged();
                        progress_circular.setVisibility(View.GONE);
                    }
                    catch (NullPointerException e){

                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // query2 is always set here because onCreateView calls readUserView on every view
        // creation.
        query2.removeEventListener(viewListener);
    }

}
