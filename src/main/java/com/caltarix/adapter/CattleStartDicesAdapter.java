/*
 * Fills a RecyclerView with dice-number rows from a list whose item strings carry a one-letter
 * prefix. bindItem reads the prefix to choose which text view and container show the rest of the
 * string. It then uses mode and lastCount to pick the row that also shows the dice image and the
 * red bottom marker. The list, lastCount and mode given to the constructor are read on every bind,
 * and nothing here replaces them afterwards.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.R;

import java.util.List;

public class CattleStartDicesAdapter extends RecyclerView.Adapter{

    /**
     * Elements are used only through toString(); each string's first character selects the layout
     * and the remainder is the displayed text.
     */
    private List items;
    private LayoutInflater inflater;
    /**
     * Mode 0 marks the row at items.size() - lastCount. Mode 1 does the same while lastCount is
     * under 15, and otherwise marks row 0.
     */
    private int mode;
    private int lastCount,spareCount;
    private Context context;

    public CattleStartDicesAdapter(Context context,List items,int lastCount,int spareCount,int mode) {
        this.context=context;
        this.mode = mode;
        this.items = items;
        this.lastCount=lastCount;
        this.spareCount = spareCount;
        inflater= LayoutInflater.from(context);
    }

    public DicesViewHolder createDicesViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.activity_cattle_start_dices_nums, parent, false);
        return new DicesViewHolder(itemView);
    }

    public void bindItem(DicesViewHolder viewholder, int position) {

        // A "c" item shows dicesTextToo with the text after the prefix, e.g. "c12" shows "12", and
        // hides the other views; an empty item string makes substring(0,1) throw.
        if(items.get(position).toString().substring(0,1).equals("c")){
            viewholder.dicesTextToo.setVisibility(View.VISIBLE);
            viewholder.dicesTextViewToo.setVisibility(View.VISIBLE);
            viewholder.dicesTextToo.setText((items.get(position).toString().substring(1,items.get(position).toString().length())));
            viewholder.dicesText.setVisibility(View.GONE);
            viewholder.dicesImage.setVisibility(View.GONE);
            viewholder.redBottomImage.setVisibility(View.GONE);

            viewholder.dicesTextView.setVisibility(View.GONE);

        } else if(items.get(position).toString().substring(0,1).equals("a")){
            // "a" shows dicesText and its container, which a recycled holder may have hidden.
            viewholder.dicesText.setVisibility(View.VISIBLE);
            viewholder.dicesTextView.setVisibility(View.VISIBLE);
            viewholder.dicesText.setText((items.get(position).toString().substring(1,items.get(position).toString().length())));
            viewholder.dicesImage.setVisibility(View.GONE);
            viewholder.redBottomImage.setVisibility(View.GONE);
            viewholder.dicesTextToo.setVisibility(View.GONE);
            viewholder.dicesTextViewToo.setVisibility(View.GONE);
        } else if(items.get(position).toString().substring(0,1).equals("d")){
            viewholder.dicesTextToo.setVisibility(View.VISIBLE);
            viewholder.dicesTextViewToo.setVisibility(View.VISIBLE);
            viewholder.dicesTextView.setVisibility(View.GONE);

            viewholder.dicesTextToo.setText((items.get(position).toString().substring(1,items.get(position).toString().length())));
            viewholder.dicesText.setVisibility(View.GONE);
            viewholder.dicesImage.setVisibility(View.GONE);
            viewholder.redBottomImage.setVisibility(View.GONE);
            viewholder.dicesTextView.setVisibility(View.GONE);
        }
        // Runs after the prefix branches so their GONE settings are overridden on the marked row
        // only. Example: 10 items with lastCount 3 mark position 7.
        switch (mode) {
            case 0:
                if (position==(items.size()-lastCount)) {
                    viewholder.dicesImage.setVisibility(View.VISIBLE);
                    viewholder.redBottomImage.setVisibility(View.VISIBLE);

                }
                break;
            case 1:
                // At 15 or more, the first row replaces the position formula; e.g. 20 items with
                // lastCount 16 mark row 0 instead of row 4.
                if(lastCount<15){
                    if(position ==(items.size()-lastCount)){
                        viewholder.dicesImage.setVisibility(View.VISIBLE);
                        viewholder.redBottomImage.setVisibility(View.VISIBLE);

                    }
                }else{
                    if(position ==0){
                        viewholder.dicesImage.setVisibility(View.VISIBLE);
                        viewholder.redBottomImage.setVisibility(View.VISIBLE);

                    }
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the two text/container pairs and the two marker images that bindItem toggles per
     * prefix and mode.
     */
    public class DicesViewHolder extends RecyclerView.ViewHolder {
        private final ImageView redBottomImage;
        private final View dicesTextViewToo;
        private final View dicesTextView;
        private final TextView dicesText,dicesTextToo;
        private final ImageView dicesImage;

        public DicesViewHolder(View itemView) {
            super(itemView);
            dicesText = (TextView) itemView.findViewById(R.id.act_cat_start_dices_nums_text);
            dicesTextToo = (TextView) itemView.findViewById(R.id.act_cat_start_dices_nums_text_too);
            dicesImage=(ImageView)itemView.findViewById(R.id.act_cat_start_dices_nums_imageview);
            redBottomImage=(ImageView)itemView.findViewById(R.id.act_cat_start_red_bottom_imageview);
            dicesTextView=itemView.findViewById(R.id.act_cat_start_dices_nums_text_view);
            dicesTextViewToo=itemView.findViewById(R.id.act_cat_start_dices_nums_text_view_too);
        }
    }

    /**
     * The cast holds because onCreateViewHolder only returns DicesViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DicesViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDicesViewHolder(parent, viewType);
    }

}
