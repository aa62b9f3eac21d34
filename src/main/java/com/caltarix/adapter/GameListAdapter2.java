/*
 * ListView adapter that shows one row per game in a GameIndexInfo. setData swaps in the index and
 * redraws, and getCount takes the size of its game list. getView fills each row's image, name and
 * explanation from the entry at that position.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.model.GameIndexInfo;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.lib.utils.ScreenUtils;

public class GameListAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Null until setData runs, so until then getCount reports no rows.
     */
    private GameIndexInfo data;

    public GameListAdapter2(Context context) {
        this.context = context;
    }

    public void setData(GameIndexInfo data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (null != data) {
            count = data.getGameList().size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not a game entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        GameListViewHolder holder;

        // A row is inflated only when no recycled view is passed in. Its views are kept in a
        // holder set as the tag, so reused rows skip both the lookups and the resize.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_game_list, null);
            holder = new GameListViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.game_img);
            holder.title = (TextView) convertView.findViewById(R.id.game_title);
            holder.explain = (TextView) convertView.findViewById(R.id.game_explain);
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // The image is a square whose side is a quarter of the screen width minus 100 dp. With
            // a 1080 px screen and dipToPx(100) giving 300, each side is (1080 - 300) / 4 = 195
            // px.
            params.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(100)) / 4;
            params.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(100)) / 4;
            holder.image.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (GameListViewHolder) convertView.getTag();
        }

        //设置数据
        if (null != data && !data.getGameList().isEmpty()) {
            ImageUtils.loadCachedImage(holder.image, data.getGameList().get(i).getImageUrl(), 0, 0, R.mipmap.default_11);
            holder.title.setText(data.getGameList().get(i).getName());
            holder.explain.setText(data.getGameList().get(i).getExplain());
        }



        return convertView;
    }

    class GameListViewHolder {
        public ImageView image;
        public TextView title;
        public TextView explain;
    }

}
