/*
 * Supplies image cells for a photo grid whose column layout depends on how many URLs the list
 * holds. getView inflates and sizes a cell only when no recycled view is supplied, and keeps an
 * ImageViewHolder in the view's tag. On every call it loads the position's thumbnail and sets a
 * click listener that opens LookPhotoActivity at that index with the whole list.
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

public class PhotoGridAdapter extends BaseAdapter {

    private List<String> imageUrls;
    private Context context;

    public PhotoGridAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list yields no cells.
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
        // Sizes are fixed at inflation from the list size at that moment; a recycled view keeps
        // them, so if the list later changes size, existing views keep the old layout.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.view_imageview, null);
            holder = new ImageViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.id_imageview);

            if (!imageUrls.isEmpty()) {

                // One image fills the width, two or four images use two square columns, and three,
                // five or more use three square columns.
                switch (imageUrls.size()) {

                    case 1:
                        //将图片设置为全部显示
                        ViewGroup.LayoutParams params1 = holder.imageView.getLayoutParams();//图片大小修改
                        params1.width = ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(20);
                        // Integer division runs before the multiply, e.g. with a 1080 px screen
                        // and dipToPx(20) = 60 the width is 1020 and the height 1020 / 16 * 9 = 63
                        // * 9 = 567 px, a little under an exact 16:9 height of 573.75.
                        params1.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(20))/16 * 9;
                        holder.imageView.setLayoutParams(params1);
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//照片中心剪切
                        break;
                    case 2:
                        //将图片设置为两列
                        ViewGroup.LayoutParams params2 = holder.imageView.getLayoutParams();
                        // With a 1080 px screen and dipToPx(25) = 75, each square is (1080 - 75) /
                        // 2 = 502 px.
                        params2.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(25)) / 2;
                        params2.height = params2.width;
                        holder.imageView.setLayoutParams(params2);
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case 4:
                        //将图片设置为两列
                        ViewGroup.LayoutParams params4 = holder.imageView.getLayoutParams();
                        params4.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(25)) / 2;
                        params4.height = params4.width;
                        holder.imageView.setLayoutParams(params4);
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;

                    default:
                        //将图片设置为三列
                        ViewGroup.LayoutParams params5 = holder.imageView.getLayoutParams();
                        params5.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(30)) / 3;
                        params5.height = params5.width;
                        holder.imageView.setLayoutParams(params5);
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;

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
