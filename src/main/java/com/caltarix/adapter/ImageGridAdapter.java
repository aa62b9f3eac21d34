/*
 * Supplies square thumbnail cells for a grid of image URLs, sized by a numeric layout mode given
 * at construction. getView inflates and sizes a cell only when no recycled view is passed in, and
 * keeps an ImageViewHolder in the view's tag. On every call it loads the thumbnail for the
 * position and attaches a click listener that opens LookPhotoActivity with the whole list and the
 * tapped index.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caltarix.R;
import com.caltarix.activity.LookPhotoActivity;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private List<String> imageUrls;
    private Context context;
    /**
     * Only 555, 666 and 777 resize cells, to three equal square columns after subtracting 30, 97
     * or 80 dp from the screen width; any other value keeps the size from the layout file.
     */
    private int layoutMode;

    public ImageGridAdapter(Context context, List<String> imageUrls,int layoutMode) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.layoutMode=layoutMode;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives an empty grid.
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; getView reads imageUrls directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        // Sizing runs only on a fresh inflation; a recycled view keeps the size and scale type it
        // got when first created, which matches because layoutMode is fixed for the adapter's
        // life.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.view_imageview, null);
            holder = new ImageViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.id_imageview);

            if (!imageUrls.isEmpty()) {

                //按布局模式设置三列图片的尺寸
                if(layoutMode==555) {
                    ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();//图片大小修改
                    // For example, on a 1080 px wide screen where dipToPx(30) returns 90, each
                    // cell is (1080 - 90) / 3 = 330 px wide and, being square, 330 px high.
                    params.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(30)) / 3;
                    params.height = params.width;
                    holder.imageView.setLayoutParams(params);
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//照片中心剪切

                }else if(layoutMode==666){
                    ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                    params.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(97)) / 3;
                    params.height = params.width;
                    holder.imageView.setLayoutParams(params);
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }else if(layoutMode==777){
                    ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                    params.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(80)) / 3;

                    params.height = params.width;
                    holder.imageView.setLayoutParams(params);
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

            }

            convertView.setTag(holder);

        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        if (!imageUrls.isEmpty()) {
            //设置图片显示效果
            String urlSuffix = "";
            if(imageUrls.size()==1 && (imageUrls.get(position).startsWith("http://zim.")||imageUrls.get(position).startsWith("http://zgif."))){
                urlSuffix = imageUrls.get(position) + "@!bi4";
            }else if(imageUrls.size()>1 && imageUrls.get(position).startsWith("http://zim.") ||imageUrls.get(position).startsWith("http://zgif.")){
                urlSuffix = imageUrls.get(position) + "@!bi3";
            }else {
                urlSuffix = imageUrls.get(position);
            }

            ImageLoader.loadThumbnail(holder.imageView, urlSuffix);

            //显示大图
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LookPhotoActivity.class);
                    // The cast requires the constructor's list to be an ArrayList at runtime; any
                    // other List type throws ClassCastException on tap.
                    intent.putStringArrayListExtra("class_json", (ArrayList<String>) imageUrls);//传递多个参数
                    intent.putExtra("class_posion", position);//传递一个取值参数
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    public class ImageViewHolder {
        public ImageView imageView;
    }
}
