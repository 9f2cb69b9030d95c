/*
 * Maps each column id of the top tab bar to its page. Ids 11, 106 and 1 get dedicated pages: the
 * home page, the live list and the exposure board. Every other id becomes a news list page whose
 * lmid is the column id.
 */
package com.smart.fragment;

import com.smart.fragment.sub.ListLiveFragments;
import com.smart.fragment.sub.ListTalkaboutFragment;
import com.telrofen.fragment.SmartFragment;

/**
 * 说明: 直播、资讯、图片、点播 fragment
 */
public class Information_newFragment extends ColFragment<SmartFragment>
{

    @Override
    protected String getUrl()
    {
        return "http://www.county-tv.example/do/myapi/xwlms.php";
    }

    @Override
    protected SmartFragment getFragment(int colId)
    {
        SmartFragment fragment = null;
        if (colId == 11)
        {
            // 首页
            fragment = new HomePageFragment();
        }
        else if (colId == 106)
        {
            // 直播
            ListLiveFragments fragMent = new ListLiveFragments();
            // The live and exposure-board pages do not use the column id and take lmid -2. The
            // exposure board also carries the lmid string "baoliao".
            fragMent.setLmid(-2);
            fragment = fragMent;
        }
        else if (colId == 1)
        {
            // 曝光台
            ListTalkaboutFragment fragMent = new ListTalkaboutFragment();
            fragMent.setLmid(-2);
            fragMent.setLmidStr("baoliao");
            fragment = fragMent;
        }
        else
        {

            ListInformationFragmnet_new mFragment = new ListInformationFragmnet_new();
            mFragment.setLmid(colId);
            fragment = mFragment;
        }
        return fragment;
    }

}
