/*
 * Shows a program schedule. Each row gets a time, a title and a state label, all in one color
 * chosen by whether the program is playing, is state 2, or neither. changeData moves the playing
 * flag by rewriting it on every LiveProgram in the shared list and then refreshing, so the flag
 * lives in the data rather than in the adapter.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.mianning.R;
import com.smart.model.LiveProgram;
import com.smart.utils.DateUtil;

import java.util.List;

/**
 * 节目单：时间、节目名、状态（0回看 1直播 2未播 3无回看），正在播放的高亮
 */
public class LivePlayerListViewAdapter extends BaseAdapter {

	/**
	 * Indexed by LiveProgram.getState(). State 2 maps to an empty label, and rows in that state
	 * are drawn gray.
	 */
	private static final String[] STATES = { "回看", "直播", "", "无回看" };

	private Context mContext;
	private List<LiveProgram> mList;
	private ListView mListView;

	public LivePlayerListViewAdapter(Context context, List<LiveProgram> list, ListView listView) {
		this.mContext = context;
		this.mList = list;
		this.mListView = listView;
	}

	/**
	 * 标记正在播放的节目，-1 为都不标记
	 */
	public void changeData(int position) {
		// Marks at most one program, e.g. changeData(3) clears every other flag and sets index 3.
		// A position of -1, or any index outside the list, clears them all.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setPlaying(i == position);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated against the ListView given to the constructor, not the parent
			// argument, with attachToRoot false.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.live_player_list_item, mListView, false);
		}
		LiveProgram program = mList.get(position);
		TextView time = (TextView) convertView.findViewById(R.id.live_program_time);
		TextView title = (TextView) convertView.findViewById(R.id.live_program_title);
		TextView state = (TextView) convertView.findViewById(R.id.live_program_state);
		String day = DateUtil.getDateday(program.getTime());
		// Keeps at most the first five characters of the DateUtil.getDateday text, and shorter
		// text is shown whole.
		time.setText(day.length() > 5 ? day.substring(0, 5) : day);
		title.setText(program.getTitle());
		// The playing label overrides the state label.
		state.setText(program.isPlaying() ? "播放中" : STATES[program.getState()]);
		// Color precedence is playing first, then state 2 in the platform dark gray, otherwise the
		// normal player text color. All three text views share the result.
		int color = mContext.getResources().getColor(program.isPlaying() ? R.color.player_playing
				: program.getState() == 2 ? android.R.color.darker_gray : R.color.player_text);
		time.setTextColor(color);
		title.setTextColor(color);
		state.setTextColor(color);
		return convertView;
	}
}
