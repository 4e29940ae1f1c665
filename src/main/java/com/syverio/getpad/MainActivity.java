package com.syverio.getpad;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.FragmentManagerCategoryBlog.DiscoverNewFragment;
import com.syverio.getpad.FragmentManagerCategoryBlog.NotificationFragment;
import com.syverio.getpad.FragmentManagerCategoryBlog.SearchDiscoverFragment;
import com.syverio.getpad.FragmentManagerCategoryBlog.WriteFragment;
import com.syverio.getpad.GetpadAssistant.AssistantSelectActivity;
import com.syverio.getpad.Google.Subscription.Security.SecuritySubcription;
import com.syverio.getpad.Idea.PostActivity;
import com.syverio.getpad.UploadBlog.BlogShare.ImageDescriptionPage1Activity;
import com.syverio.getpad.UserProfile.ProfileFragment;
import com.syverio.getpad.Utility.NetworkChangedListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the bottom navigation and fragment container, and is the billing listener that copies
 * subscription state into the "Premium" and "PremiumAndroid" nodes under the user's uid.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener
{

    public static final String ITEM_SKU_SUBSCRIBE = "getpad";

    public static final String SUBSCRIBE_KEY = "subscribe";
    public static final String PREF_FILE = "MyPref";

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    private BillingClient billingClient;

    FirebaseAuth auth;
    FirebaseAuth.AuthStateListener authListener;

    /**
     * The auth listener and network receiver are added here and removed in onStop, so each start
     * and stop pair stays balanced.
     */
    @Override
    protected void onStart() {
        super.onStart();

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // auth is assigned in onCreate, which runs before onStart, so it is set by now.
        auth.addAuthStateListener(authListener);

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(networkChangedListener , intentFilter);
    }

    @Override
    protected void onStop() {

        try
        {
            this.unregisterReceiver(networkChangedListener);
            auth.removeAuthStateListener(authListener);
            super.onStop();
        }
        catch (NullPointerException e)
        {
            Log.e("ContentValues", e.toString());
        }

    }

    /**
     * Kept as a field, so an item id the switch does not match re-commits whichever fragment was
     * selected last.
     */
    Fragment selectedfragment = null;
    NetworkChangedListener networkChangedListener = new NetworkChangedListener();

    String profileid;
    FirebaseUser firebaseUser;

    BottomNavigationView bottom_navigation;
    View notiView;
    Query notiQuery;
    ValueEventListener notiListener;
    private BottomSheetDialog bottomSheetDialog;

    /**
     * A signed-in user is required here, because imageDelete and Notification read
     * firebaseUser.getUid() straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        bottomSheetDialog = new BottomSheetDialog(MainActivity.this);

        auth = FirebaseAuth.getInstance();

        // Every database path used here is keyed by the uid, so the activity closes as soon as the
        // user signs out.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth auth) {
                if (auth.getCurrentUser() == null)
                {
                    finish();
                }
            }
        };


        // This activity is the PurchasesUpdatedListener, so purchase results arrive in
        // onPurchasesUpdated. enablePendingPurchases lets the library report pending purchases.
        billingClient = BillingClient.newBuilder(MainActivity.this).enablePendingPurchases().setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                // The query runs whatever code billingResult carries. Any owned subscription marks
                // the user premium. An empty or null list removes both premium nodes, so a lapsed
                // subscription is cleared on the next launch.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
                    {
                        if(list != null && list.size() > 0)
                        {
                            handlePurchases(list);
                            userPremiumUpdateAndroid();
                            userPremiumUpdate();
                        }
                        else
                        {
                            userPremiumDelete();
                            userPremiumDeleteAndroid();
                        }
                    }
                });

            }

            @Override
            public void onBillingServiceDisconnected() {

                // Only a toast is shown here. The connection is not restarted in this class.
                Toast.makeText(getApplicationContext(), R.string.t583,Toast.LENGTH_SHORT).show();

            }
        });

        bottom_navigation = findViewById(R.id.bottom_navigation);
        bottom_navigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);

        // Clears this user's "Blog-Image-Check-Realtime" node each time the activity is created.
        imageDelete();
        Notification();

        // Any extras at all lead to ProfileFragment. If "publisherid" is absent, getString gives
        // null, and putString with null removes the "profileid" key.
        Bundle intent = getIntent().getExtras();
        if (intent != null)
        {
            String publisher = intent.getString("publisherid");

            SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
            editor.putString("profileid", publisher);
            editor.apply();

            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProfileFragment()).commit();
        }
        else
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DiscoverNewFragment()).commit();
        }
    }

    /**
     * Adds a badge view inside the nav_search item and keeps it in sync with the user's unread
     * notifications.
     */
    private void Notification()
    {
        BottomNavigationItemView itemView = bottom_navigation.findViewById(R.id.nav_search);
        notiView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bottom_notification_item, bottom_navigation,false);
        itemView.addView(notiView);
        // The badge is visible until the first snapshot arrives, then it follows the data.
        notiView.setVisibility(View.VISIBLE);

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Notifications").child(firebaseUser.getUid());
        // Matches only children whose "checked" is stored as the number 0. A string "0" or a
        // missing field does not match.
        notiQuery = reference.orderByChild("checked").equalTo(0.0);
        // The query and listener are kept in fields so onDestroy can detach this live listener.
        notiListener = notiQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean notCheck = false;
                for (DataSnapshot dataSnapshot : snapshot.getChildren())
                {
                    // Every child returned by the query exists, so one child is enough to show the
                    // badge.
                    if (dataSnapshot.exists())
                    {
                        notCheck = true;
                        break;
                    }
                }
                if (notCheck)
                {
                    notiView.setVisibility(View.VISIBLE);
                }
                else
                {
                    notiView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

                Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every tab except discover rewrites "profileid" to the current uid. ProfileFragment then
     * shows the user's own profile, not the one stored from a publisherid extra.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener()
    {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item)
        {

            switch (item.getItemId()) {
                case R.id.nav_home:
                    selectedfragment = new DiscoverNewFragment();

                    SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                    editor.putString("profileid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                    editor.apply();
                    break;
                case R.id.nav_add:
                    SharedPreferences.Editor editor2 = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                    editor2.putString("profileid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                    editor2.apply();

                    selectedfragment = new WriteFragment();
                    // The add tab both swaps in WriteFragment and opens the post sheet on top of
                    // it.
                    openBottom();
                    break;
                case R.id.nav_search:
                    SharedPreferences.Editor editor7 = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                    editor7.putString("profileid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                    editor7.apply();

                    selectedfragment = new NotificationFragment();

                    break;
                case R.id.nav_profile:
                    SharedPreferences.Editor editor3 = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                    editor3.putString("profileid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                    editor3.apply();
                    selectedfragment = new ProfileFragment();
                    break;

                case R.id.nav_discover:
                    selectedfragment = new SearchDiscoverFragment();

                    break;
            }
            if (selectedfragment != null)
            {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, selectedfragment).commit();
            }
            // Returning true marks the tapped item as selected, even for ids the switch does not
            // handle.
            return true;
        }
    };

    /**
     * One BottomSheetDialog is reused, and its content view is replaced with a fresh layout on
     * every call.
     */
    private void openBottom()
    {
        View view = getLayoutInflater().inflate(R.layout.sheet_post, null);

        bottomSheetDialog.setContentView(view);
        try
        {
            bottomSheetDialog.show();
        }
        catch(NullPointerException ignored)
        {

        }

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PREFS", MODE_PRIVATE);
        // "none" is the fallback when no profileid has been stored yet.
        profileid = prefs.getString("profileid","none");

        AppCompatTextView thoughtButton = view.findViewById(R.id.düsüncepaylas);
        AppCompatTextView blogButton = view.findViewById(R.id.blogyaz);

        try
        {
            blogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The block check is a one-time read at tap time, so a block added later
                    // applies to the next tap. Any child under the user's "Users-Block-Share" node
                    // blocks sharing.
                    FirebaseDatabase.getInstance().getReference("Users-Block-Share").child(auth.getUid())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    boolean block = false;
                                    for (DataSnapshot dataSnapshot : snapshot.getChildren())
                                    {
                                        if (dataSnapshot.exists())
                                        {
                                            block = true;
                                            break;
                                        }
                                    }
                                    if (block)
                                    {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                        builder.setTitle("Hesap İşlemlerin Kısıtlandı");
                                        builder.setMessage("Topluluğumuzu korumak için hakkınızda yapılan şikayetlerin değerlendirmeleri sonucunda belli zaman içerisinde Getpad'de bazı işlemleri kısıtlıyoruz. Hata yaptığımızı düşünüyorsan lütfen bizimle iletişime geç.");

                                        builder.setNegativeButton("Tamam", null);

                                        builder.show();

                                    }
                                    else
                                    {

                                        Intent intent = new Intent(getApplicationContext(), ImageDescriptionPage1Activity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_in,R.anim.anim_out);

                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                    Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });

                }
            });

        }
        catch (NullPointerException e){

        }

        try
        {
            thoughtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    // The same block check as the blog button, but it opens PostActivity instead.
                    FirebaseDatabase.getInstance().getReference("Users-Block-Share").child(auth.getUid())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    boolean block = false;
                                    for (DataSnapshot dataSnapshot : snapshot.getChildren())
                                    {
                                        if (dataSnapshot.exists())
                                        {
                                            block = true;
                                            break;
                                        }
                                    }
                                    if (block)
                                    {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                        builder.setTitle("Hesap İşlemlerin Kısıtlandı");
                                        builder.setMessage("Topluluğumuzu korumak için hakkınızda yapılan şikayetlerin değerlendirmeleri sonucunda belli zaman içerisinde Getpad'de bazı işlemleri kısıtlıyoruz. Hata yaptığımızı düşünüyorsan lütfen bizimle iletişime geç.");

                                        builder.setNegativeButton("Tamam", null);

                                        builder.show();

                                    }
                                    else
                                    {

                                        Intent intent = new Intent(getApplicationContext(), PostActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_in,R.anim.anim_out);

                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                    Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });

                }
            });
        }

        catch ( NullPointerException ignored)
        {
        }

    }

    /**
     * OK with a list acknowledges the purchases and marks the user premium. ITEM_ALREADY_OWNED
     * re-queries owned subscriptions. USER_CANCELED removes premium. Any other code only shows a
     * toast and leaves the database unchanged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list)
    {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && list != null)
        {
            handlePurchases(list);
            userPremiumUpdate();
            userPremiumUpdateAndroid();
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
                {
                    // Unlike the setup query, an empty but non-null list still marks the user
                    // premium here.
                    if(list != null)
                    {
                        handlePurchases(list);
                        userPremiumUpdate();
                        userPremiumUpdateAndroid();
                    }
                }
            });

        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            Toast.makeText(getApplicationContext(), R.string.t586,Toast.LENGTH_SHORT).show();
            userPremiumDelete();
            userPremiumDeleteAndroid();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An acknowledgement is requested for every purchase before its state is looked at.
     */
    void handlePurchases(List<Purchase> purchases)
    {
        for (Purchase purchase : purchases)
        {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult ->
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // Each successful acknowledgement recreates the activity, which runs onCreate
                    // again along with the setup purchase query.
                    recreate();
                }
            });

            if (ITEM_SKU_SUBSCRIBE.equals(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()))
            {
                if (verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()))
                {

                }
                else
                {
                    Toast.makeText(getApplicationContext(), R.string.t587,Toast.LENGTH_SHORT).show();
                    userPremiumDelete();
                    userPremiumDeleteAndroid();
                    return;
                }
            }
            else if (ITEM_SKU_SUBSCRIBE.equals(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING && !purchase.isAcknowledged()))
            {
                Toast.makeText(getApplicationContext(), R.string.t589, Toast.LENGTH_SHORT).show();
                userPremiumDelete();
                userPremiumDeleteAndroid();
            }
            else if (ITEM_SKU_SUBSCRIBE.equals(purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE && !purchase.isAcknowledged()))
            {
                Toast.makeText(getApplicationContext(), R.string.t590, Toast.LENGTH_SHORT).show();
                userPremiumDelete();
                userPremiumDeleteAndroid();
            }
        }

    }

    /**
     * The values are the strings "true", not booleans, so readers must compare strings.
     * updateChildren merges these keys into "Premium/<uid>/premium" and keeps any sibling keys.
     */
    private void userPremiumUpdate()
    {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("Premium").child(firebaseUser.getUid()).child("premium");
        HashMap<String, Object> map = new HashMap<>();
        map.put("android","true");
        map.put("premium","true");
        reference.updateChildren(map);
    }

    /**
     * Same write as userPremiumUpdate, but under the "PremiumAndroid" root.
     */
    private void userPremiumUpdateAndroid()
    {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("PremiumAndroid").child(firebaseUser.getUid()).child("premium");
        HashMap<String, Object> map = new HashMap<>();
        map.put("android","true");
        map.put("premium","true");
        reference.updateChildren(map);
    }

    /**
     * Removes the user's whole node, including the "premium" child written by userPremiumUpdate.
     */
    private void userPremiumDelete()
    {
        FirebaseDatabase.getInstance().getReference("Premium").child(firebaseUser.getUid())
                .removeValue();
    }

    private void userPremiumDeleteAndroid()
    {
        FirebaseDatabase.getInstance().getReference("PremiumAndroid").child(firebaseUser.getUid())
                .removeValue();
    }

    private void imageDelete()
    {
        FirebaseDatabase.getInstance().getReference("Blog-Image-Check-Realtime").child(firebaseUser.getUid())
                .removeValue();
    }


    /**
     * An IOException from the check counts as an invalid signature.
     */
    private boolean verifyValidSignature(String signedData, String signature)
    {
        try
        {
            return SecuritySubcription.verifyPurchase(BASE64_PUBLIC_KEY, signedData, signature);
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * Detaching notiListener stops snapshots from reaching notiView after the activity is gone.
     * notiQuery is set in onCreate through Notification.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(billingClient != null)
        {

            billingClient.endConnection();

        }

        notiQuery.removeEventListener(notiListener);
    }

    public static final String NOTIFICATION_CHANNEL_ID = "10001" ;
    private final static String default_notification_channel_id = "default" ;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {

    }

    /**
     * Shows a cancelable dialog. The "rate" row opens AssistantSelectActivity without dismissing
     * the dialog. The "later" row does nothing, so the dialog closes only by cancel.
     */
    public void moodGetpad()
    {

        View rateView = getLayoutInflater().inflate(R.layout.sheet_open_mood, null);

        RelativeLayout rate = rateView.findViewById(R.id.rel1);
        RelativeLayout later = rateView.findViewById(R.id.rel2);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(rateView);
        builder.setCancelable(true);

        try
        {
            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(getApplicationContext(), AssistantSelectActivity.class);
                    startActivity(intent);

                }
            });

        }
        catch (NullPointerException ignored)
        {

        }

        try
        {
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {

                }
            });
        }

        catch (NullPointerException ignored)
        {

        }

        builder.create().show();

    }

}
