/*
 * Backs a list of game summaries, one row per game showing its player count, name and background
 * picture; rows are reused through a holder kept in the view's tag. setGames only replaces the
 * list, so the caller must refresh the view afterward.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.model.GameFragmentData.GameSummary;
import com.caltarix.lib.utils.ImageLoader;

import java.util.List;

public class GameListAdapter extends BaseAdapter {
	private Context context;
	private List<GameSummary> games;

	public GameListAdapter(Context context) {
		this.context = context;
	}

	public void setGames(List<GameSummary> games) {
		this.games = games;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be attached before setGames runs.
		return games==null?0:games.size();
	}

	@Override
	public Object getItem(int i) {
		// getItem and getItemId return null and 0 for every position; getView reads the games list
		// directly.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameItemHolder holder;
		if (convertView == null){
			// Inflating with a null parent means the row root's layout parameters from the XML are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gamefragment_game, null);
			holder = new GameItemHolder();
			holder.playerCount = (TextView) convertView.findViewById(R.id.playpepole);
			holder.gameType = (TextView) convertView.findViewById(R.id.gametype);
			holder.leftGameType = (TextView) convertView.findViewById(R.id.game_type_left);
			holder.leftPlayerCount = (TextView) convertView.findViewById(R.id.play_pepole_left);
			holder.background = (ImageView) convertView.findViewById(R.id.gamebackground);
			holder.rightContainer = (LinearLayout) convertView.findViewById(R.id.frg_game_item_name_right);
			holder.leftContainer = (LinearLayout) convertView.findViewById(R.id.frg_game_item_name_left);
			convertView.setTag(holder);
		} else {
			holder = (GameItemHolder) convertView.getTag();
		}

		if (games != null && !games.isEmpty()){
			// Positions 0, 2 and 4 show the left name block and 1, 3 and 5 the right one,
			// alternating sides. Positions from 6 on keep whatever a reused view last showed. Both
			// blocks get the same text, so only visibility decides which one appears.
			if (position == 0 || position == 2 || position == 4) {
				holder.leftContainer.setVisibility(View.VISIBLE);
				holder.rightContainer.setVisibility(View.GONE);
			}else if (position == 1 || position == 3 || position == 5) {
				holder.rightContainer.setVisibility(View.VISIBLE);
				holder.leftContainer.setVisibility(View.GONE);
			}


			holder.playerCount.setText(games.get(position).getCount() + "人在玩");
			holder.gameType.setText(games.get(position).getName());
			holder.leftPlayerCount.setText(games.get(position).getCount() + "人在玩");
			holder.leftGameType.setText(games.get(position).getName());
			ImageLoader.loadImageWithDefault(holder.background, games.get(position).getPic());
		}

		return convertView;
	}

	class GameItemHolder{
		public TextView playerCount;
		public TextView gameType;
		public ImageView background;
		public LinearLayout rightContainer;
		public LinearLayout leftContainer;
		public TextView leftPlayerCount;
		public TextView leftGameType;
	}
}
