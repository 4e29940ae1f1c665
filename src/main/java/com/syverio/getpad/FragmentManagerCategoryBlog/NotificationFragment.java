/*
 * Shows three switchable lists for the signed-in user: entries under Notifications/<uid>, entries
 * under Notificationss/<uid>, and up to five Blog posts whose status is the string "true".
 * onCreateView builds each RecyclerView with its own backing list and adapter. It then wires three
 * tab labels that choose which list is visible and registers one realtime listener per list. Each
 * listener rebuilds its list from the full snapshot on every change, and the Notifications
 * listener also marks each unread entry as checked. onDestroyView calls removeEventListener for
 * each of the three.
 */
package com.syverio.getpad.FragmentManagerCategoryBlog;

import static android.content.ContentValues.TAG;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syverio.getpad.Adapter.Notification.NotificationAdapter;
import com.syverio.getpad.Adapter.Notification.NotificationAdapter2;
import com.syverio.getpad.Model.Notification;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.News.NewsAdapter;
import com.syverio.getpad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationFragment extends Fragment {
    private NotificationAdapter notificationAdapter;
    private NotificationAdapter2 notificationAdapter2;
    private NewsAdapter newsAdapter;
    /**
     * Backing lists given to notificationAdapter and notificationAdapter2; the listeners clear and
     * refill these same instances in place.
     */
    private List<Notification> notificationList;
    private List<Notification> notificationList2;
    /**
     * Backing list for the news tab; postNews hands it to a fresh NewsAdapter on every added
     * child.
     */
    private List<PostsBlog> newsList;
    private RecyclerView recyclerView, recyclerView2, recyclerView3;
    ProgressBar progress_circular;
    TextView paylasımlar0b, koleksiyon0b, görsel0b, görsel, paylasımlar, koleksiyon;
    FirebaseUser firebaseUser;
    FirebaseAuth auth;
    /**
     * Stored so onDestroyView removes the listeners from the same paths they were added on.
     */
    private DatabaseReference notificationsReference, notificationsReference2;
    private ValueEventListener notificationsListener, notificationsListener2, newsListener;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();
        progress_circular = view.findViewById(R.id.progress_circular);

        //Notification 2

        try {
            // Notificationss entries go to this list, shown by the koleksiyon0b tab.
            recyclerView2 = view.findViewById(R.id.recycler_view_düsünce);
            recyclerView2.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
            recyclerView2.setLayoutManager(linearLayoutManager2);
            notificationList2 = new ArrayList<>();
            notificationAdapter2 = new NotificationAdapter2(getContext(), notificationList2);
            recyclerView2.setAdapter(notificationAdapter2);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }



        //Notification

        try {
            // Notifications entries go to this list, shown by the paylasımlar0b tab.
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            notificationList = new ArrayList<>();
            notificationAdapter = new NotificationAdapter(getContext(), notificationList);
            recyclerView.setAdapter(notificationAdapter);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }

        //haber

        try {
            // Filled by postNews and shown by the görsel0b tab.
            recyclerView3 = view.findViewById(R.id.recycler_view_haber);
            recyclerView3.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getContext());
            recyclerView3.setLayoutManager(linearLayoutManager3);
            newsList = new ArrayList<>();
            newsAdapter = new NewsAdapter(getContext(), newsList);
            recyclerView3.setAdapter(newsAdapter);

        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }


        try {
            paylasımlar = view.findViewById(R.id.paylasımlar);
            paylasımlar0b = view.findViewById(R.id.paylasımlar0b);
            koleksiyon0b = view.findViewById(R.id.koleksiyon0b);
            koleksiyon = view.findViewById(R.id.koleksiyon);
            görsel0b = view.findViewById(R.id.görsel0b);
            görsel = view.findViewById(R.id.görsel);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }

        // Each of the three handlers hides the clicked label, shows its counterpart and the other
        // two clickable labels, and makes exactly one list visible: paylasımlar0b shows
        // recyclerView, koleksiyon0b shows recyclerView2, and görsel0b shows recyclerView3.
        try {
            paylasımlar0b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paylasımlar0b.setVisibility(View.GONE);
                    koleksiyon0b.setVisibility(View.VISIBLE);
                    koleksiyon.setVisibility(View.GONE);
                    paylasımlar.setVisibility(View.VISIBLE);
                    görsel0b.setVisibility(View.VISIBLE);
                    görsel.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.GONE);
                    recyclerView3.setVisibility(View.GONE);
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }

        try {
            koleksiyon0b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paylasımlar0b.setVisibility(View.VISIBLE);
                    paylasımlar.setVisibility(View.GONE);
                    koleksiyon.setVisibility(View.VISIBLE);
                    koleksiyon0b.setVisibility(View.GONE);
                    görsel0b.setVisibility(View.VISIBLE);
                    görsel.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.VISIBLE);
                    recyclerView3.setVisibility(View.GONE);
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }

        try {
            görsel0b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paylasımlar0b.setVisibility(View.VISIBLE);
                    paylasımlar.setVisibility(View.GONE);
                    koleksiyon.setVisibility(View.GONE);
                    koleksiyon0b.setVisibility(View.VISIBLE);
                    görsel0b.setVisibility(View.GONE);
                    görsel.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.GONE);
                    recyclerView3.setVisibility(View.VISIBLE);
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());

        }

        // All three listeners stay registered while the view lives and refire on every remote
        // change; onDestroyView removes them.
        readNotifications();
        readNotifications2();
        postNews();


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references were stored when their listeners were added, so these removals use the
        // exact paths the listeners are attached to.
        notificationsReference.removeEventListener(notificationsListener);
        notificationsReference2.removeEventListener(notificationsListener2);
        FirebaseDatabase.getInstance().getReference("Blog").removeEventListener(newsListener);
    }

    private void readNotifications2() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Requires a signed-in user: a null current user makes getUid throw outside any catch.
        notificationsReference2 = FirebaseDatabase.getInstance().getReference("Notificationss").child(user.getUid());
        notificationsListener2 = notificationsReference2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Full rebuild per snapshot; children arrive in key order, which the reverse below
                // turns around.
                notificationList2.clear();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    try {
                        Notification notification = ds.getValue(Notification.class);
                        notificationList2.add(notification);
                        // Hidden on the first child; an empty node leaves the spinner unchanged.
                        progress_circular.setVisibility(View.GONE);
                    } catch (NullPointerException e) {
                        Log.e(TAG, e.toString());

                    }
                }
                // newest first
                Collections.reverse(notificationList2);
                notificationAdapter2.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                progress_circular.setVisibility(View.GONE);
            }
        });
    }

    //active haber
    private void postNews() {

        DatabaseReference reference2 = FirebaseDatabase.getInstance().getReference("Blog");
        // Keeps Blog children whose status child equals the string "true" (a boolean true does not
        // match) and takes the last five in that ordering, so at most five posts appear.
        Query query2 = reference2.orderByChild("status").equalTo("true").limitToLast(5);
        newsListener = query2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                newsList.clear();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    PostsBlog postsBlog = ds.getValue(PostsBlog.class);
                    try {
                        // After every added child, the list is reshuffled and a fresh adapter is
                        // attached, so the final display order is random and changes with each
                        // snapshot; five matching posts give five shuffles and five adapters.
                        newsList.add(postsBlog);
                        Collections.shuffle(newsList);
                        newsAdapter = new NewsAdapter(getActivity(), newsList);
                        recyclerView3.setAdapter(newsAdapter);

                        progress_circular.setVisibility(View.GONE);
                    } catch (NullPointerException e) {
                        Log.e(TAG, e.toString());
                    }
                }
                // With no matching posts the loop never runs, and this refresh on the existing
                // adapter shows the emptied list.
                newsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void readNotifications() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Same signed-in precondition as readNotifications2: getUid is called on the current user
        // without a null check.
        notificationsReference = FirebaseDatabase.getInstance().getReference("Notifications").child(user.getUid());
        notificationsListener = notificationsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                notificationList.clear();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    try {
                        Notification notification = ds.getValue(Notification.class);
                        notificationList.add(notification);
                        // Listed means seen: this clears the mark on the Alerts item.
                        if (Long.valueOf(0).equals(ds.child("checked").getValue(Long.class))) {
                            ds.getRef().child("checked").setValue(1);
                        }
                        progress_circular.setVisibility(View.GONE);

                    } catch (NullPointerException e) {
                        Log.e(TAG, e.toString());
                    }
                }
                // newest first
                Collections.reverse(notificationList);
                notificationAdapter.notifyDataSetChanged();

            }

            // Unlike the other listeners, a cancelled read shows no message and leaves the spinner
            // visible.
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }


}
