/*
 * Shows blog posts in blog_home_new_items_2 rows with an image, a description, a konu text, a
 * formatted time and the publisher's username. The username comes from a live listener on
 * Users/<publisher>. That listener is stored in the holder and detached on the next bind, so a
 * recycled row follows only its current publisher. Tapping the row container saves the post id as
 * "postid" in the "PREFS" preferences and opens DetailFragmentActivity2. Each step is wrapped so
 * that a NullPointerException is logged and the other fields still bind.
 */
package com.syverio.getpad.Adapter;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.FragmentManagerCategoryBlog.Manager.DetailFragmentActivity2;
import com.syverio.getpad.Model.PostsBlog;
import com.syverio.getpad.Model.User;
import com.syverio.getpad.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeAdapterNew extends RecyclerView.Adapter<HomeAdapterNew.ImageViewHolder> {

    private Context mContext;
    private List<PostsBlog> mPosts;

    private FirebaseUser firebaseUser;
    private boolean ischat;


    public HomeAdapterNew(Context mContext, List<PostsBlog> mPosts) {
        this.mContext = mContext;
        this.mPosts = mPosts;
    }


    @NonNull
    @Override
    public HomeAdapterNew.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.blog_home_new_items_2 ,parent,false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeAdapterNew.ImageViewHolder holder, final int position) {

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser(); //şuanki kullanıcıyı çekiyoruz.

        // Final so the row click listener can capture it; every bind sets a new listener with the
        // current post.
        final PostsBlog post1 = mPosts.get(position);

        //Glide dış fotoğraf alma kütüphanesi
        try {
            // The placeholder appears until the image loads, replacing any picture left from an
            // earlier bind.
            Glide.with(mContext).load(post1.getPostimage())
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.post_image);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }


        //Açıklama---------------------------------------------------------
        try {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(post1.getDescription());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        //Konu
        try {
            holder.konu.setVisibility(View.VISIBLE);
            holder.konu.setText(post1.getKonu());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        //zaman
        try {
            // A null or blank time clears the time view, so a recycled holder shows no old time.
            if (post1.getTime() != null && !post1.getTime().trim().equals("")) {
                // The time string is expected to hold epoch milliseconds as digits, which
                // convertTime parses and formats.
                holder.time.setText(holder.convertTime(post1.getTime()));
            } else {
                holder.time.setText("");
            }
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        //Paylaşımları yapan Kullanıcı adı
        try {
            // A null publisher id makes child() fail; that is caught here and the username is
            // cleared.
            publisherInfo(holder, post1.getPublisher());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
            holder.username.setText("");
        }

        try {
            holder.rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id travels only through these preferences, since the intent has no
                    // extras. apply() makes it readable in memory before the activity starts.
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
                    editor.putString("postid", post1.getPostid());
                    editor.apply();

                    Intent intent = new Intent(mContext, DetailFragmentActivity2.class);
                    mContext.startActivity(intent);

                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        //animasyonlu resim
        try {
            // Only the outer container is animated. A new animation is attached on each bind, so
            // it replays whenever the row is rebound.
            holder.rel.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_down));

        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list passed in, which is shared with the caller rather than copied.
        return mPosts.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder{

        //blog_home_new_items_2.xml dosyasındaki kullandığımız alanları burada tanıtıyoruz
        public ImageView post_image;
        public TextView description;
        public TextView username;
        public TextView time;
        public LinearLayout rel;
        public TextView konu;
        /**
         * userReference and userListener are always assigned together in publisherInfo, so when
         * the listener is non-null the reference is too.
         */
        public DatabaseReference userReference;
        public ValueEventListener userListener;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            //blog_home_new_items_2.xml dosyasındaki kullandığımız alanları burada bağlıyoruz
            username = itemView.findViewById(R.id.username);
            time = itemView.findViewById(R.id.time);
            post_image = itemView.findViewById(R.id.post_image);
            description = itemView.findViewById(R.id.description);
            rel = itemView.findViewById(R.id.rel);
            konu = itemView.findViewById(R.id.konu);

        }

        //Firebase'den gelen milisaniyeyi okunabilir saate çeviriyoruz.
        @SuppressLint("SimpleDateFormat")
        public String convertTime(String time) {

            // "h:mm a" gives a 12-hour clock with an AM/PM marker and no date, in the default
            // locale and time zone. For example, "3600000" is one hour after the epoch and formats
            // as "1:00 AM" in a UTC zone. A non-numeric string makes parseLong throw
            // NumberFormatException.
            SimpleDateFormat parseFormat = new SimpleDateFormat("h:mm a");
            Date date = new Date(Long.parseLong(time));
            return parseFormat.format(date);

        }
    }

    //Paylaşımın üzerinde kullanıcı adı gösteriyor
    private void publisherInfo(final ImageViewHolder holder, String userid) {

        // A persistent listener kept in the holder: the holder's previous one is removed first, so a
        // recycled row only hears its current publisher.
        if (holder.userListener != null) {
            holder.userReference.removeEventListener(holder.userListener);
        }
        // This runs after the old listener is removed, so the holder never has two listeners
        // attached at once.
        holder.userReference = FirebaseDatabase.getInstance().getReference().child("Users").child(userid);
        // addValueEventListener returns the listener it was given, so the stored one is the one to
        // remove later. It fires once with the current data and again on every change to that
        // user.
        holder.userListener = holder.userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A missing user node gives null. The resulting exception is caught and logged,
                // and the username keeps whatever text it had before.
                final User user = dataSnapshot.getValue(User.class);
                try {
                    holder.username.setText(user.getUsername());
                } catch (NullPointerException e) {
                    Log.e(TAG, e.toString());
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });



    }

}
