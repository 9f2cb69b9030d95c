/*
 * Shows two fixed columns through ColFragment, each backed by a new Information_Single set to that
 * column's id. The Col list is built once from the same indexes of col_name and col_id. It is
 * handed to the base class, along with a column count of 2, before the base onCreateView runs.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.model.Col;

import java.util.ArrayList;
import java.util.List;

/**
 * 阳光新城：爱边城
 */
public class YangGuangFragment extends ColFragment<Fragment> {

    private static final String[] col_name = { "往期回顾", "阳光反馈" };
    /**
     * Matched to col_name by index, so both arrays must keep the same length.
     */
    private static final int[] col_id = {61,140};
    private Information_Single review_list_fragment;
    private Information_Single feedback_list_fragment;
    /** 数据 */
    private List<Col> mListCol = new ArrayList<Col>();
    
    @SuppressLint("ResourceAsColor")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 栏目只加一次，视图重建时不再重复添加
        if (mListCol.isEmpty()) {
            for(int i=0;i<col_name.length;i++) {
                Col col = new Col();
                col.setId(col_id[i]);
                col.setName(col_name[i]);
                
                mListCol.add(col);
            }
        }
        // The list and the count are passed again on every onCreateView call, but the list is
        // filled only once.
        setColList(mListCol);
        setColNum(2);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getUrl() {
        return "";
    }

    @Override
    protected Fragment getFragment(int colId) {
        // Only col_id[0] gets the list with lmid 61; any other id, not only 140, gets the list
        // with lmid 140. Each call builds a new fragment and overwrites the matching field.
        if (colId == col_id[0]) {
        	review_list_fragment = new Information_Single();
        	review_list_fragment.setLmid(61);
            return review_list_fragment;
        } else {
        	feedback_list_fragment =  new Information_Single();
        	feedback_list_fragment.setLmid(140);
            return feedback_list_fragment;
        }
    }
}
