/*
 * Account-switch screen with three exits. Cancel returns to the options screen. One text signs out
 * and opens the exit splash, and the other signs out and opens registration. While the screen is
 * open, a live listener keeps the profile image in sync with the user's database node. A
 * connectivity receiver is registered in onStart and unregistered in onStop, and the image
 * listener is removed in onDestroy.
 */
package com.syverio.getpad.Warning;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.Model.User;
import com.syverio.getpad.Options.OptionsActivity;
import com.syverio.getpad.R;
import com.syverio.getpad.RegisterActivity;
import com.syverio.getpad.SplashLoading.SplashLoadingsExit;
import com.syverio.getpad.Utility.NetworkChangedListener;

public class ChangeAccount extends AppCompatActivity  {

    /**
     * Set in onCreate and must not be null, because getImage and onDestroy both call getUid on it.
     */
    FirebaseUser firebaseUser;
    Button button;
    ImageView profile;
    TextView textView, textView1;

    private View context;
    private ValueEventListener imageListener;

    /**
     * The same receiver instance has to be passed to both registerReceiver and unregisterReceiver.
     */
    NetworkChangedListener networkChangedListener = new NetworkChangedListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hesap_degistir);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        
        button = findViewById(R.id.button13);
        textView = findViewById(R.id.textView35);
        textView1 = findViewById(R.id.textView36);
        profile = findViewById(R.id.image_profile);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the options screen and closes this one without signing out. The two
                // toasts give the same message in two languages.
                Intent intent = new Intent(getApplicationContext(),OptionsActivity.class);
                startActivity(intent);
                finish();
                Toast.makeText(ChangeAccount.this, "İptal Edildi", Toast.LENGTH_LONG).show();
                Toast.makeText(ChangeAccount.this, "It is cancelled", Toast.LENGTH_LONG).show();
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out before starting the next activity means that activity already sees
                // no current user.
                FirebaseAuth.getInstance().signOut();
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of the
                // target in the task.
                startActivity(new Intent(ChangeAccount.this, SplashLoadingsExit.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth.getInstance().signOut();
                // Same sign-out flow as above, but it leads to registration and shows a
                // two-language hint.
                startActivity(new Intent(ChangeAccount.this, RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                Toast.makeText(ChangeAccount.this, "Yeni Hesap Oluşturabilirsin", Toast.LENGTH_LONG).show();
                Toast.makeText(ChangeAccount.this, "You can create a new account", Toast.LENGTH_LONG).show();
            }
        });

        // Runs after profile is bound, because the listener loads the image into that view.
        getImage();
    }

    /**
     * Live listener on the user's node, removed in onDestroy; each change reloads the profile
     * image. A node missing there makes user null and the load throws.
     */
    private void getImage() {
        
        imageListener = FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                User user = dataSnapshot.getValue(User.class);
                // Glide is given the application context, so the load is tied to the app's
                // lifetime, not to this activity's.
                Glide.with(getApplicationContext()).load(user.getImageurl()).into(profile);
                
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onStart() {
        // Registering in onStart and unregistering in onStop keeps the two calls paired.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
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
        // A fresh reference to the same "Users/uid" path is enough, because Firebase matches
        // listeners by location and listener object.
        FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid()).removeEventListener(imageListener);
        super.onDestroy();
    }
}
