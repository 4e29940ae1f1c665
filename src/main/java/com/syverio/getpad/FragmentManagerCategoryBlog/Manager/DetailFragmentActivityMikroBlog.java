/*
 * Shows a single micro-blog entry, read once from "MikroBlog/<postid>". The id comes from the
 * "postid" entry of the "PREFS" preferences and defaults to "none". onCreate builds the one-item
 * list and then calls readPost. Its callback either fills the list or, when the read is cancelled,
 * hides the progress bar and shows the error text. A network-change receiver is registered only
 * between onStart and onStop.
 */
package com.syverio.getpad.FragmentManagerCategoryBlog.Manager;

import static android.content.ContentValues.TAG;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.syverio.getpad.Adapter.Mikroblog.MikroBlogDetali;
import com.syverio.getpad.Model.Mikroblog;
import com.syverio.getpad.R;
import com.syverio.getpad.Utility.NetworkChangedListener;

import java.util.ArrayList;
import java.util.List;

public class DetailFragmentActivityMikroBlog extends AppCompatActivity {

    FirebaseUser firebaseUser;
    String postid;

    private RecyclerView recyclerView;
    private MikroBlogDetali postAdapter;
    private List<Mikroblog> postList;

    ProgressBar progress_circular;
    ImageView close;

    NetworkChangedListener networkChangedListener = new NetworkChangedListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_fragment_mikro);

        progress_circular = findViewById(R.id.progress_circular);
        bottomSheetDialog = new BottomSheetDialog(this);

        SharedPreferences prefs = getSharedPreferences("PREFS",MODE_PRIVATE);
        postid = prefs.getString("postid","none");
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        close = findViewById(R.id.close);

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
            postAdapter = new MikroBlogDetali(this, postList, false);
            recyclerView.setAdapter(postAdapter);
        }catch (NullPointerException e){
            Log.e(TAG, e.toString());
        }
        // Runs after the adapter exists, because the callback adds to postList.
        readPost();
    }

    private void readPost() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("MikroBlog").child(postid);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared first so the list holds only the entry just read; a missing node yields
                // a null entry.
                postList.clear();
                Mikroblog post = snapshot.getValue(Mikroblog.class);
                try {
                    progress_circular.setVisibility(View.GONE);
                    postList.add(post);
                    postAdapter.notifyDataSetChanged();
                }catch (NullPointerException e){
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A denied or failed read still hides the spinner and shows the database's error
                // message to the user.
                progress_circular.setVisibility(View.GONE);
                Toast.makeText(DetailFragmentActivityMikroBlog.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private BottomSheetDialog bottomSheetDialog;

    @Override
    protected void onStart() {
        // Paired with the unregister in onStop, so the receiver is attached only while the screen
        // is visible.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedListener, intentFilter);
        super.onStart();
    }
    @Override
    protected void onStop() {
        unregisterReceiver(networkChangedListener);
        super.onStop();
    }

}
