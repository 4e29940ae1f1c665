package com.syverio.getpad.Adapter.Blog;

import android.content.Context;

import com.syverio.getpad.Model.PostsBlog;

import java.util.List;

/**
 * BlogDetail2 with the post's text in larger type.
 */
public class BlogDetailBiggText extends BlogDetail2 {

    public BlogDetailBiggText(Context mContext, List<PostsBlog> mPosts, boolean ischat) {
        super(mContext, mPosts, ischat);
        // Set after super returns and read at bind time, so it applies to every row.
        bigText = true;
    }

}
