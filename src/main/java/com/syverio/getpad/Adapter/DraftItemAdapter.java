/*
 * Lists the user's text drafts from the "TextDraft" node, each row showing a description and an
 * expandable info text with a toggle. Each row also has a three-dot popup menu. In that menu,
 * delete removes the draft and then, on success, deletes the current user's notifications that
 * point at it. Edit opens a dialog whose text field is loaded from the database and saved back as
 * the draft's "info". Delete and edit are hidden unless the current user published the draft. Each
 * part of the binding is wrapped so a NullPointerException is logged and the rest of the row still
 * binds.
 */
package com.syverio.getpad.Adapter;

import static android.content.ContentValues.TAG;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.blogc.android.views.ExpandableTextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syverio.getpad.Model.Post;
import com.syverio.getpad.R;

import java.util.HashMap;
import java.util.List;

public class DraftItemAdapter extends RecyclerView.Adapter<DraftItemAdapter.ImageViewHolder> {

    private Context mContext;
    private List<Post> mPosts;

    String postid, publisherid;

    private FirebaseUser firebaseUser;
    private boolean ischat;

    public DraftItemAdapter(Context mContext, List<Post> mPosts) {
        this.mContext = mContext;
        this.mPosts = mPosts;
    }


    @NonNull
    @Override
    public DraftItemAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.draft_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DraftItemAdapter.ImageViewHolder holder, int position) {

        // The current user is read again on every bind and stored in the field. The menu and the
        // delete callback use this field later, so they see the user of the most recent bind.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser(); //şuanki kullanıcıyı çekiyoruz.
        final Post post = mPosts.get(position);

        //ExpandableTextView--------------------------------
        try {
            // getLineHeight is the height of one text line in pixels, not a line count, so the
            // toggle is hidden only when that height is under 2.
            if (holder.info.getLineHeight() < 2) {
                holder.toggle.setVisibility(View.GONE);
            } else {
                holder.toggle.setVisibility(View.VISIBLE);
            }
            holder.toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.toggle.setText(holder.info.isExpanded() ? R.string.expand : R.string.collapse);
                    holder.info.toggle();
                }
            });

            // A view holds a single click listener, so this one replaces the listener set just
            // above. Only this expand/collapse logic runs on a tap.
            holder.toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label shows the action the next tap will take. After collapsing it reads
                    // "expand", and after expanding it reads "collapse".
                    if (holder.info.isExpanded()) {
                        holder.info.collapse();
                        holder.toggle.setText(R.string.expand);
                    } else {
                        holder.info.expand();
                        holder.toggle.setText(R.string.collapse);
                    }
                }
            });

            // The holder's previous listener is removed before a new one is added, so a recycled
            // holder keeps only one.
            holder.info.removeOnExpandListener(holder.expandListener);
            // The new listener is kept in the holder so that the next bind of this holder can pass
            // it to removeOnExpandListener.
            holder.expandListener = new ExpandableTextView.OnExpandListener() {
                @Override
                public void onExpand(@NonNull ExpandableTextView view) {
                    Log.d("df", "ExpandableTextView expanded");
                }

                @Override
                public void onCollapse(@NonNull ExpandableTextView view) {
                    Log.d("db", "ExpandableTextView collapsed");
                }
            };
            holder.info.addOnExpandListener(holder.expandListener);

        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        try {
            // Eğer açıklama yoksa açıklamayı ve metni gizliyoruz.
            if (post != null && post.getDescription().equals("")) {
                holder.description.setVisibility(View.GONE);
                holder.info.setVisibility(View.GONE);
            } else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(post.getDescription());
                holder.info.setVisibility(View.VISIBLE);
                holder.info.setText(post.getİnfo());
            }
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }

        //3.nokta butonu
        try {
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is built on every tap of the more button, so the owner check
                    // below always uses the current post and user.
                    final PopupMenu moreMenu = new PopupMenu(mContext, v);

                    moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.delete:
                                    // The id is copied before the asynchronous removal so the
                                    // completion callback can use it.
                                    final String id = post.getPostid();
                                    // The notification cleanup runs only after the draft removal
                                    // reports success. A failed delete leaves both the draft and
                                    // its notifications in place.
                                    FirebaseDatabase.getInstance().getReference("TextDraft").child(post.getPostid())
                                            .removeValue()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        deleteNotifications(id, firebaseUser.getUid());
                                                    }
                                                }
                                            });

                                    return true;
                                case R.id.edit:
                                    editPost(post.getPostid());
                                    return true;
                                case R.id.report:
                                    // Report only shows a toast. Nothing is written to the
                                    // database.
                                    Toast.makeText(mContext, "Repor Başarılı", Toast.LENGTH_SHORT).show();
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });

                    // The menu items exist only after inflate, so the owner check that hides items
                    // must come after this call.
                    moreMenu.inflate(R.menu.post_menu);

                    //Gönderi kullanıcının değilse düzenle ve sil seçeneklerini gizliyoruz.
                    if (!post.getPublisher().equals(firebaseUser.getUid())) {
                        moreMenu.getMenu().findItem(R.id.edit).setVisible(false);
                        moreMenu.getMenu().findItem(R.id.delete).setVisible(false);
                    }

                    moreMenu.show();
                }
            });
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // Follows the size of the caller's list, which is held by reference.
        return mPosts.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder{

        public ImageView more;
        public TextView description;
        public ExpandableTextView info;
        public TextView toggle;
        /**
         * Holds the expand listener attached during the last bind, so it can be detached before a
         * new one is added. It is null until the first bind, when nothing has been added yet.
         */
        public ExpandableTextView.OnExpandListener expandListener;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            toggle = itemView.findViewById(R.id.toggle);
            description = itemView.findViewById(R.id.description);
            info = itemView.findViewById(R.id.info);
            more = itemView.findViewById(R.id.more);
        }

    }

    /**
     * Reads Notificationss/<userid> once and removes every child whose "postid" equals the given
     * id. Each successful removal shows its own "Silindi!" toast, so matching two entries shows
     * two toasts.
     */
    private void deleteNotifications(final String postid, String userid) {

        FirebaseDatabase.getInstance().getReference("Notificationss").child(userid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            // equals is called on the stored value, so only a stored string that
                            // exactly matches the id counts as a match.
                            if (ds.child("postid").getValue().equals(postid)) {

                                ds.getRef().removeValue()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                Toast.makeText(mContext, "Silindi!", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                            }
                        }

                    }

                    // A cancelled read is ignored, so nothing is deleted and no message appears.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

    }


    //Metinleri düzenleme sistemi--------------------------------------------------------------------------------------------------------------------------------------------------------

    private void editPost(final String postid) {

        // Builds a dialog around a single EditText. The field is filled asynchronously from the
        // database, and on confirm only the "info" child of TextDraft/<postid> is overwritten.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(R.string.t340);

        final EditText editText = new EditText(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(layoutParams);
        alertDialog.setView(editText);

        // The dialog opens before this read completes. When the result arrives, setText replaces
        // anything the user has typed so far.
        getText(postid, editText);

        alertDialog.setPositiveButton(R.string.t341,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("info", editText.getText().toString());

                        // updateChildren merges the map into the node, so the draft's other fields
                        // stay as they are.
                        FirebaseDatabase.getInstance().getReference("TextDraft").child(postid).updateChildren(hashMap);

                    }
                });

        alertDialog.setNegativeButton(R.string.t337,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the dialog without writing anything.
                        dialog.cancel();
                    }
                });

        alertDialog.show();

    }

    /**
     * Reads TextDraft/<postid> once and puts its "info" text into the given field.
     */
    private void getText(String postid, final EditText editText) {

        // Düzenlenecek mevcut metni alana yüklüyoruz
        FirebaseDatabase.getInstance().getReference("TextDraft").child(postid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // The snapshot is mapped onto Post, and its info value becomes the field's
                        // starting text.
                        Post post = dataSnapshot.getValue(Post.class);
                        editText.setText(post.getİnfo());

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

    }

}
