package com.syverio.getpad.Adapter.ViewUser;

import android.content.Context;

import com.syverio.getpad.Adapter.Users.UserAdapter;
import com.syverio.getpad.Model.User;

import java.util.List;

/**
 * The users who viewed the profile: the same rows as UserAdapter.
 */
public class ViewProfileUserAdapter extends UserAdapter {

    public ViewProfileUserAdapter(Context mContext, List<User> mUsers) {
        // Rows and taps are UserAdapter's; nothing here changes binding.
        super(mContext, mUsers, false);
    }

}
