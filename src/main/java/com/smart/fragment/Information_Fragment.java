package com.smart.fragment;

import com.smart.fragment.sub.ListInformationFragment;

/**
 * 新闻资讯 fragment
 */
public class Information_Fragment extends ColFragment<ListInformationFragment>
{

    private String newurl;

    public Information_Fragment()
    {

    }

    public String getNewurl()
    {
        return newurl;
    }

    public void setNewurl(String newurl)
    {
        this.newurl = newurl;
    }

    @Override
    protected String getUrl()
    {

        return "http://www.county-tv.example/do/myapi/xwlm.php?lmid=" + newurl;
    }

    @Override
    protected ListInformationFragment getFragment(int paramId)
    {
        ListInformationFragment mFragment = new ListInformationFragment();
        mFragment.setLmid(paramId);
        return mFragment;
    }

}
