package com.syverio.getpad.News;

import android.content.Context;

import com.syverio.getpad.Adapter.HomeAdapterNew;
import com.syverio.getpad.Model.PostsBlog;

import java.util.List;

/**
 * The news tab: the same cards as the home feed.
 */
public class NewsAdapter extends HomeAdapterNew {

    public NewsAdapter(Context mContext, List<PostsBlog> mPosts) {
        // No changes of its own; cards and binding are HomeAdapterNew's.
        super(mContext, mPosts);
    }

}
