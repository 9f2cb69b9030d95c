/*
 * Builds the interaction tab screen. It fixes the column count at three, fetches its columns from
 * the report column endpoint and maps column ids to pages. Id 73 gets the vote page, id 60 the
 * forum web page (with the current user's credentials when there is one), and any other id an
 * exposure-board list for that id. Activity results are also passed to the third child fragment.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.common.SmartApplication;
import com.smart.fragment.sub.ListTalkaboutFragment;
import com.smart.model.Col;
import com.telrofen.fragment.SmartFragment;

import java.util.ArrayList;
import java.util.List;

public class InteractionFragment extends ColFragment<Fragment>
{
    /**
     * Only the length of this array is used, to set the column count.
     */
    private static final int[] col_id =
    { 1, 2, 3 };

    private List<Col> mListCol = new ArrayList<Col>();

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The column count is set only on first creation, while mRootView is null, so it is in
        // place before super.onCreateView runs.
        if (mRootView == null)
        {
            setColNum(col_id.length);
        }
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    protected String getUrl()
    {
        return "http://www.county-tv.example/do/myapi/baoliaolm.php";
    }

    @Override
    protected Fragment getFragment(int colId)
    {
        SmartFragment fragment;
        // For the forum, the name and password pass through Uri.encode. Characters such as & or =
        // in them then cannot split the username=...&password=... form fields.
        if (colId == 73)
        {
            // 群众评议
            fragment = new VoteFragment();
        }
        else if (colId == 60)
        {
            // 论坛
            if (SmartApplication.getInstance().getCurrentUser() != null)
            {
                // The name and password go in the POST body, not in the address.
                fragment = ShowWapFragment.createFragment("http://bbs.county-tv.example:81/discuz_login_api.php?action=login", "username="
                        + Uri.encode(SmartApplication.getInstance().getCurrentUser().getUsername()) + "&password="
                        + Uri.encode(SmartApplication.getInstance().getCurrentUser().getPassword()));
            }
            else
            {
                // Without a current user, only the login address is passed, with no credentials.
                fragment = ShowWapFragment.createFragment("http://bbs.county-tv.example:81/discuz_login_api.php?action=login&");
            }
        }
        else
        {
            // 曝光台
            ListTalkaboutFragment mFragment = new ListTalkaboutFragment();
            fragment = mFragment;
            mFragment.setLmid(colId);
        }
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results go to the child at index 2 of the child fragment list before the base handler
        // runs. This requires at least three child fragments to be present.
        getChildFragmentManager().getFragments().get(2).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
