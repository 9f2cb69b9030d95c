/*
 * Shows two fixed columns as tabs through ColFragment_old, building each Col from the same index
 * of col_name and col_id. Only the first column gets a news list; getFragment returns an
 * EmptyFragment for every other id.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.fragment.sub.ListNewsFragment_novp;
import com.smart.model.Col;

import java.util.ArrayList;
import java.util.List;

/**
 * 名宁视点
 */
public class VideoFragment extends ColFragment_old<Fragment> {

    /**
     * col_name and col_id are matched by index, so both arrays must keep the same length; the loop
     * runs to col_name.length.
     */
    private static final String[] col_name = { "政务", "部门" };
    private static final int[] col_id = { 283,284};
    private List<Col> mListCol = new ArrayList<Col>();
    
    @SuppressLint("ResourceAsColor")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Columns are added only while mRootView is null, so building the view again does not
        // append a second copy of them.
        if(mRootView == null) {
            for(int i=0;i<col_name.length;i++) {
                Col col = new Col();
                col.setId(col_id[i]);
                col.setName(col_name[i]);
                mListCol.add(col);
            }
            setColNum(5);
            setColList(mListCol);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getUrl() {
        return "";
    }

    @Override
    protected Fragment getFragment(int colId) {
        // Only an id equal to col_id[0] gets a news list; 284 and any other id fall through to
        // EmptyFragment.
        if (colId == col_id[0]) {
            return ListNewsFragment_novp.createFragment(colId);
        } else {
            return new EmptyFragment();
        }
    }
    
}
