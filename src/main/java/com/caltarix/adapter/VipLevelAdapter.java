/*
 * Shows a strip of VIP level tabs, one per icon, with an empty spacer cell at each end. Each tab
 * shows its icon, a progress bar and an optional vip label. Position p shows levelIcons[p - 1],
 * and the spacers sit at the fixed positions 0 and 11, so the strip is laid out for ten icons.
 * setLevelData and setHighlightPosition store their values and refresh every row, and a tab click
 * reports its adapter position to the listener. Spacer widths come from the screen width read once
 * in the constructor.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltarix.R;

public class VipLevelAdapter extends RecyclerView.Adapter {
    /**
     * One icon resource per tab; position p shows levelIcons[p - 1].
     */
    private int[] levelIcons;
    private int currentLevel;
    private int currentExp,maxExp;
    private OnLevelClickListener listener;
    /**
     * Position whose tab shows the vip label; 0 means no tab does.
     */
    private int highlightPosition;
    private Context context;
    private int screenWidth;

    public VipLevelAdapter(int[] levelIcons, Context context) {
        this.levelIcons = levelIcons;
        this.context = context;

         // The default display's width in pixels is read once here and used only to size the
         // spacer cells.
         Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
              int width = display.getWidth();
              Log.e("widthY........",width+"");
               screenWidth = width;

    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the two spacer ends; super returns 0 for the rest, which onCreateViewHolder
        // turns into tabs.
        if(position ==0 || position == 11){
            return 1;
        }else
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder =null;
        if(viewType == 1){
            // The spacer's width is set inside EmptyViewHolder from screenWidth.
            View view  = View.inflate(context, R.layout.item_empty,null);
          viewHolder = new EmptyViewHolder(view);
        }else if(viewType == 0){
            View view  = View.inflate(context, R.layout.item_tab,null);
             viewHolder = new TabViewHolder(view);
        }


        return  viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // Spacer positions bind nothing.
       if(position>0&&position<11) {
           TabViewHolder tabViewHolder = (TabViewHolder) holder;

           tabViewHolder.levelIcon.setImageResource(levelIcons[position-1]);
           tabViewHolder.vipText.setVisibility(View.GONE);


           // Example with currentLevel 3, currentExp 250 and maxExp 1000: positions 1 and 2 show
           // 100, position 3 shows 250 * 100 / 1000 = 25, and positions 4 to 10 show 0. With
           // currentLevel 0 every tab falls into the second branch and shows 0.
           if (position >= 1 && position < currentLevel) {
               tabViewHolder.progressBar.setProgress(100);
           } else if (position > currentLevel && position < 11) {
               tabViewHolder.progressBar.setProgress(0);
           } else if (position == currentLevel) {
               // When maxExp is 0 the division is skipped and the bar keeps whatever progress it
               // already had.
               if (maxExp != 0) {
                   int progress = currentExp * 100 / maxExp;
                   tabViewHolder.progressBar.setProgress(progress);
               }
           } else if (currentLevel == 0) {
               tabViewHolder.progressBar.setProgress(0);
           }
           // vipText is hidden at the start of every bind, so after recycling only the highlighted
           // tab shows it.
           if(highlightPosition != 0) {
               if (position == highlightPosition) {
                   tabViewHolder.vipText.setVisibility(View.VISIBLE);
               }
           }
           // Only the tab at position 10 hides its bar; the others show it again, since holders
           // are recycled.
           if(position == 10){
               tabViewHolder.progressBar.setVisibility(View.GONE);
           }else{
               tabViewHolder.progressBar.setVisibility(View.VISIBLE);
           }
       }


    }

    @Override
    public int getItemCount() {
        // Two extra cells for the spacers, so 10 icons give 12 positions, 0 through 11.
        return levelIcons != null ?levelIcons.length+2 : 0;

    }

    public void setLevelData(int currentLevel,int currentExp,int maxExp){
        this.currentLevel = currentLevel;
        this.currentExp = currentExp;
        this.maxExp = maxExp;
        notifyDataSetChanged();
    }

    public void setHighlightPosition(int highlightPosition){
        this.highlightPosition = highlightPosition;
        notifyDataSetChanged();
    }

    public void setListener(final OnLevelClickListener listener){
        this.listener = listener;
    }

    public interface OnLevelClickListener{

        public void onLevelClick(View v,int position);
    }

    class TabViewHolder extends RecyclerView.ViewHolder{
        private final ImageView levelIcon;
        private final ProgressBar progressBar;
        private final TextView vipText;

        public TabViewHolder(View itemView) {
            super(itemView);
            levelIcon = (ImageView) itemView.findViewById(R.id.img_title);
            progressBar = (ProgressBar) itemView.findViewById(R.id.self_vip_progressBar);
            vipText = (TextView) itemView.findViewById(R.id.vip_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // The position includes the leading spacer, so the first level tab reports
                        // 1.
                        listener.onLevelClick(v,getAdapterPosition());
                    }
                }
            });
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder{
        public EmptyViewHolder(View itemView) {
            super(itemView);
            TextView emptyText = (TextView) itemView.findViewById(R.id.empty_tv);
            LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) emptyText.getLayoutParams();
            int itemWidth = dpToPx(76);
            Log.e("widthY........",itemWidth+"");
            // With a 1080 px screen at 3x density, 76dp is 228 px and the spacer is 540 - 114 =
            // 426 px wide, so a 76dp item placed after it sits at the screen centre.
            int tvWidth = screenWidth/2-itemWidth/2;
            llparams.width = tvWidth;
            Log.e("llparams.width........",llparams.width+"");
            emptyText.setLayoutParams(llparams);
        }
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // applyDimension returns a float, and the cast truncates it.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }



}
