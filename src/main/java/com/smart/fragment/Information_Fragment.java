/*
 * Gives a column-tab news screen its column list address and a page for each column. The address
 * is the fixed list endpoint with newurl appended as lmid. Each column id becomes a news list page
 * keyed by that id.
 */
package com.smart.fragment;


/**
 * 新闻资讯 fragment
 */
public class Information_Fragment extends ColFragment<ListInformationFragmnet_new>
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

        // If setNewurl was never called, string concatenation appends the text "null".
        return "http://www.county-tv.example/do/myapi/xwlm.php?lmid=" + newurl;
    }

    @Override
    protected ListInformationFragmnet_new getFragment(int colId)
    {
        ListInformationFragmnet_new mFragment = new ListInformationFragmnet_new();
        mFragment.setLmid(colId);
        return mFragment;
    }

}
