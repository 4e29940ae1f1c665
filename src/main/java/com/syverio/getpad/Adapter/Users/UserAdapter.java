/*
 * Shows each User as an item_user row with username and profile image. It also owns two static
 * helpers shared by the other user-row adapters. openProfile sets a click that starts MainActivity
 * with the user id in the "publisherid" extra. showUser reads Users/<userid> from Firebase and
 * fills a name view and an image view when the data arrives. ViewHolder is public and static so
 * those adapters can reuse it with their own layouts.
 */
package com.syverio.getpad.Adapter.Users;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.MainActivity;
import com.syverio.getpad.Model.User;
import com.syverio.getpad.R;

import java.util.List;

/**
 * User rows: image and username; tapping a row opens that profile in MainActivity.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private Context mContext;
    private List<User> mUsers;

    public UserAdapter(Context mContext, List<User> mUsers, boolean isfragment) {
        this.mContext = mContext;
        this.mUsers = mUsers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final User user = mUsers.get(position);
        try {
            holder.username.setText(user.getUsername());
            Glide.with(mContext).load(user.getImageurl())
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.image_profile);
            // User already carries its name and image, so unlike showUser no database read is
            // needed; only the click is delegated.
            openProfile(mContext, holder.itemView, user.getId());
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image_profile;
        public TextView username;
        /**
         * Filled only in TextUserAdapter rows; this adapter's own bind never touches it.
         */
        public TextView text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image_profile = itemView.findViewById(R.id.image_profile);
            username = itemView.findViewById(R.id.username);
            text = itemView.findViewById(R.id.text);
        }
    }

    /** A tap on view opens the profile of userid, the way MainActivity reads "publisherid". */
    public static void openProfile(final Context context, View view, final String userid) {
        // setOnClickListener replaces any earlier listener on view, so a recycled row opens the
        // newly bound user.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                // The id travels as an Intent extra under "publisherid"; the receiving side has to
                // use the same key.
                intent.putExtra("publisherid", userid);
                context.startActivity(intent);
            }
        });
    }

    /** Shows the username and image of Users/userid. */
    public static void showUser(final Context context, final TextView username, final ImageView image, String userid) {
        // addValueEventListener keeps listening: the callback runs once with the current record
        // and again on every later change to it, each time updating the same two views.
        FirebaseDatabase.getInstance().getReference("Users").child(userid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // getValue returns null when Users/<userid> does not exist; the resulting
                // NullPointerException is caught and logged, and the views stay unchanged.
                User user = dataSnapshot.getValue(User.class);
                try {
                    username.setText(user.getUsername());
                    Glide.with(context).load(user.getImageurl())
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(image);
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
