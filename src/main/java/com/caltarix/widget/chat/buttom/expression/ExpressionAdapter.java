/*
 * Shows one page of a grid of expression images, drawn from a window of a shared list of image
 * references. The window starts at startIndex and holds count entries, so a pager can give each
 * page its own slice of the same list. Each cell is inflated once, sized to a square, and cached
 * in a ViewHolder tag, so recycled views skip inflation and sizing.
 */
package com.caltarix.widget.chat.buttom.expression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltarix.R;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.widget.BaseListAdapter;

import java.util.List;

public class ExpressionAdapter extends BaseListAdapter {

    private Context context;
    private List<String> expressions;
    /**
     * Offset into expressions of this page's first cell; the cell at position p shows
     * expressions.get(startIndex + p).
     */
    private int startIndex;
    /**
     * Number of cells on this page; the grid sizes itself from getCount, which returns this value.
     */
    private int count;

    public ExpressionAdapter(Context context, List<String> expressions, int startIndex, int count) {
        this.context = context;
        this.expressions = expressions;
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and sizing run only for a new view; a recycled convertView already carries its
        // holder as a tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_expression, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.expression);
            ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
            // Four square cells per row
            layoutParams.width = (ScreenUtils.getScreenWidth() - 120) / 4;
            // For example, a 1080 px wide screen gives (1080 - 120) / 4 = 240 px, so each cell is
            // 240 by 240.
            layoutParams.height = layoutParams.width;
            viewHolder.image.setLayoutParams(layoutParams);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position < count) {
            // For example, startIndex 20 and position 3 load expressions.get(23), so startIndex +
            // count must not pass the list size.
            ImageLoader.loadImageWithDefault(viewHolder.image, expressions.get(startIndex + position));
        } else {
            viewHolder.image.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Caches the image view looked up once at inflation, so rebinding does not repeat
     * findViewById.
     */
    class ViewHolder {
        public ImageView image;
    }
}
