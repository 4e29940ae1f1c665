/*
 * Adapts thoughts, held as Post items, to the shared text-and-user rows of TextUserAdapter. Each
 * row gets the post's description as its text and the post's publisher field as its user id.
 */
package com.syverio.getpad.Idea.Adapter;

import android.content.Context;

import com.syverio.getpad.Adapter.Users.TextUserAdapter;
import com.syverio.getpad.Model.Post;

import java.util.List;

/**
 * Thoughts: the text and its publisher.
 */
public class KonusmaAdapter extends TextUserAdapter<Post> {

    public KonusmaAdapter(Context mContext, List<Post> mPosts, boolean ischat) {
        super(mContext, mPosts);
    }

    @Override
    protected String text(Post item) {
        return item.getDescription();
    }

    @Override
    protected String userid(Post item) {
        return item.getPublisher();
    }

}
