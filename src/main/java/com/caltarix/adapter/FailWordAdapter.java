/*
 * Shows a String array as a ranked RecyclerView list with one word per row and a number badge on
 * the first six rows. createHolder inflates a row and bindHolder fills it, and the RecyclerView
 * overrides only delegate to them. The cast to WordViewHolder therefore relies on createHolder
 * being the only source of holders.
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

public class FailWordAdapter extends RecyclerView.Adapter {

    /**
     * The row count is the array length, so the array must not be null; it is held by reference.
     */
    private String[] words;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FailWordAdapter(Context context,String[] words){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.words = words;
    }

    public WordViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.adapeter_gameover_failword, parent, false);
        WordViewHolder holder = new WordViewHolder(v);
        return holder;
    }

    public void bindHolder(WordViewHolder holder, int position) {

        // Positions 0 to 5 map to badges number1 to number6. Position 6 and beyond clear the
        // image, so a recycled row does not keep an earlier badge. Example: the seventh word, at
        // position 6, shows no badge.
        if (position == 0){
            holder.numberImage.setImageResource(R.mipmap.number1);
        }else if (position == 1){
            holder.numberImage.setImageResource(R.mipmap.number2);
        }else if (position == 2){
            holder.numberImage.setImageResource(R.mipmap.number3);
        }else if (position == 3){
            holder.numberImage.setImageResource(R.mipmap.number4);
        }else if (position == 4){
            holder.numberImage.setImageResource(R.mipmap.number5);
        }else if (position == 5){
            holder.numberImage.setImageResource(R.mipmap.number6);
        }else {
            holder.numberImage.setImageDrawable(null);
        }
        holder.wordText.setText(words[position]);

    }

    @Override
    public int getItemCount() {
        return words.length;
    }

    public class WordViewHolder extends RecyclerView.ViewHolder{

        private TextView wordText;
        private ImageView numberImage;

        public WordViewHolder(View itemView) {
            super(itemView);
            wordText = (TextView)itemView.findViewById(R.id.wordtxt);
            numberImage = (ImageView)itemView.findViewById(R.id.numberImage);
        }
    }
}
