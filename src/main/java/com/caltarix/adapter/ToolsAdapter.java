/*
 * Shows the entries of a ChannelPage as grid cells, each with an icon and a name, and reuses cells
 * through a holder kept in the view tag. setTools replaces the page and asks the attached view to
 * redraw. getItem and getItemId both return the position itself.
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
import com.caltarix.lib.model.ChannelPage;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.lib.utils.ScreenUtils;

public class ToolsAdapter extends BaseAdapter {
    private Context context;

    private ChannelPage tools;

    public ToolsAdapter(Context context) {
        this.context = context;
    }

    public void setTools(ChannelPage tools) {
        this.tools = tools;

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An unset page gives no cells; otherwise there is one cell per list entry.
        return tools == null ? 0 : tools.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tools, null);
            mHolder = new ToolViewHolder();

            mHolder.icon = (ImageView) convertView.findViewById(R.id.tools_img);
            mHolder.name = (TextView) convertView.findViewById(R.id.tools_name);
            ViewGroup.LayoutParams lp = mHolder.icon.getLayoutParams();
            // Makes the icon square, a quarter of the screen width left after 100dp. For example,
            // if dipToPx(100) gives 300 on a screen 1080px wide, each side is (1080 - 300) / 4 =
            // 195px. This sizing runs only when a cell is inflated.
            lp.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(100)) / 4;
            lp.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(100)) / 4;
            mHolder.icon.setLayoutParams(lp);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ToolViewHolder) convertView.getTag();
        }

        if (tools != null && !tools.getList().isEmpty()) {
            // Both values come from the entry at this position, and the guard stops an unset or
            // empty page from being indexed.
            ImageUtils.loadCachedImage(mHolder.icon, tools.getList().get(position).getHeadPicUrl(), 0, 0, R.mipmap.default_11);
            mHolder.name.setText(tools.getList().get(position).getName());
        }
        return convertView;
    }

    class ToolViewHolder {
        public ImageView icon;
        public TextView name;
    }
}
