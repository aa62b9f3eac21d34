/*
 * Adapts a list of users, each a StringPair with the image source first and the nickname second,
 * into cells with a square head image and a nickname. The nickname at the selected index is marked
 * selected. setUsers replaces the list and the selection together and refreshes the view. getItem
 * and getItemId both return the position itself rather than the pair.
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
import com.caltarix.lib.util.StringPair;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.lib.utils.ScreenUtils;

import java.util.List;

public class WechatUserAdapter extends BaseAdapter {

    private Context context;
    private List<StringPair> users;
    private int selectedIndex;

    public WechatUserAdapter(Context context) {
        this.context = context;
    }

    /**
     * selected is compared with each position, so a value outside the list marks no one.
     */
    public void setUsers(List<StringPair> users, int selected) {
        this.users = users;
        this.selectedIndex = selected;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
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
        WechatUserHolder holder;
        if (convertView == null) {
            // The holder is built only for a fresh view and kept in its tag; a recycled view
            // reuses it through getTag.
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_wechat_user, null);
            holder = new WechatUserHolder();
            holder.userHead=(ImageView)convertView.findViewById(R.id.user_head);
            holder.nickName=(TextView)convertView.findViewById(R.id.nick_name);

            ViewGroup.LayoutParams layoutParams = holder.userHead.getLayoutParams();
            // If dipToPx(130) gives 390 px on a 1080 px screen, each side is (1080 - 390) / 4 =
            // 172 px, with width and height computed the same way.
            layoutParams.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(130)) / 4;
            layoutParams.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(130)) / 4;
            holder.userHead.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        } else {
            holder=(WechatUserHolder)convertView.getTag();
        }

        // Nothing is bound for a null or empty list, which getCount already reports as 0 rows.
        if (users != null && !users.isEmpty()) {
            ImageUtils.loadCachedImage(holder.userHead, users.get(position).getFirst(), 0, 0, R.mipmap.default_11);
            holder.nickName.setText(users.get(position).getSecond());

            // Only the cell whose position equals selectedIndex gets the selected state.
            if (selectedIndex == position) {
                holder.nickName.setSelected(true);
            } else {
                // recycled views may still carry an earlier selection
                holder.nickName.setSelected(false);
            }
        }

        return convertView;
    }

    class WechatUserHolder {
        public ImageView userHead;
        public TextView nickName;
    }
}
