/*
 * Keeps the user's favourite news items as one JSON array in a private SharedPreferences file and
 * lists them. The static helpers read the whole list, search it by id and write it back, so other
 * screens can call isCollected and changeCollect without this activity being open. A tap on a row
 * opens that item in NewsPlayer.
 */
package com.smart.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smart.adapter.InformationAdapter;
import com.smart.common.SmartApplication;
import com.smart.mianning.R;
import com.smart.model.News;
import com.smart.player.NewsPlayer;

import java.util.List;

/**
 * 我的收藏：收藏的新闻保存在本机，点击在NewsPlayer中打开
 */
public class CollectionActivity extends BaseActivity {

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CollectionActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.my_collection_title);
		mListView = (ListView) findViewById(R.id.collection_listview);
		mListView.setEmptyView(findViewById(R.id.collection_empty));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CollectionActivity.this, NewsPlayer.class);
				intent.putExtra("send_object", (News) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在新闻里取消收藏后返回时刷新
		mListView.setAdapter(new InformationAdapter(this, getCollection(), R.layout.information_listview_item));
	}

	private static SharedPreferences getPreferences() {
		return SmartApplication.getInstance().getSharedPreferences("smart_collection", Context.MODE_PRIVATE);
	}

	/** 收藏的新闻，最新收藏的在前 */
	private static List<News> getCollection() {
		// With nothing stored, the default "[]" parses to an empty list. Gson builds a new list on
		// each call, so callers may modify the result.
		return new Gson().fromJson(getPreferences().getString("news", "[]"), new TypeToken<List<News>>() {
		}.getType());
	}

	private static int indexOf(List<News> list, News news) {
		for (int i = 0; i < list.size(); i++) {
			// Items match by id alone, so a News rebuilt from JSON matches the one a caller holds.
			if (list.get(i).getId() == news.getId())
				return i;
		}
		return -1;
	}

	public static boolean isCollected(News news) {
		return indexOf(getCollection(), news) >= 0;
	}

	/** 未收藏时收藏，已收藏时取消；返回是否已收藏 */
	public static boolean changeCollect(News news) {
		List<News> list = getCollection();
		int index = indexOf(list, news);
		// This toggles the item: an existing one is removed, and a new one is inserted at index 0
		// so the list stays newest first. The whole list is then written back with apply, which
		// saves in the background.
		if (index >= 0)
			list.remove(index);
		else
			list.add(0, news);
		getPreferences().edit().putString("news", new Gson().toJson(list)).apply();
		// index < 0 means the item was just added, so a true result means it is now collected.
		return index < 0;
	}
}
