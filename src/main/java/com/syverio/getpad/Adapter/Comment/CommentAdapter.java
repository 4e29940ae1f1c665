/*
 * Supplies TextUserAdapter with the two values each row needs: the comment text, and the publisher
 * id that the base class resolves to a username and profile image.
 */
package com.syverio.getpad.Adapter.Comment;

import android.content.Context;

import com.syverio.getpad.Adapter.Users.TextUserAdapter;
import com.syverio.getpad.Model.Comment;

import java.util.List;

/**
 * The comments of a post, each with its publisher.
 */
public class CommentAdapter extends TextUserAdapter<Comment> {

    public CommentAdapter(Context mContext, List<Comment> mComments, String postid) {
        super(mContext, mComments);
    }

    @Override
    protected String text(Comment item) {
        return item.getComment();
    }

    @Override
    protected String userid(Comment item) {
        return item.getPublisher();
    }

}
