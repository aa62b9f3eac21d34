/*
 * Shows recharge packages in a RecyclerView, one row per RechargeModel, with price, coin amount
 * and an optional bonus line. onBindViewHolder fills a row from the model at its position and
 * marks row 0 as selected. The holder's click handler reports the tapped position to the
 * OnItemClickListener passed to setListener.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.hyphenate.easeui.model.RechargeModel;

import java.util.List;

public class RechargeBuyAdapter extends RecyclerView.Adapter {
    private List<RechargeModel> models;
    private Context context;

    public RechargeBuyAdapter(Context context, List<RechargeModel> list) {
        this.context = context;
        this.models = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_recharge_buy, null);
        return new RechargeBuyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RechargeBuyViewHolder rechargebuyHolder = (RechargeBuyViewHolder) holder;
        RechargeModel model = models.get(position);
        rechargebuyHolder.moneyCount.setText("¥"+model.getMoneyCount());
        rechargebuyHolder.jinbiCount.setText(model.getJinbiCount()+"金币");
        // A bonus of zero hides the bonus line; otherwise the line shows the bonus count in an
        // opaque color with RGB components 249, 218 and 123.
        if(model.getZengCount()==0){
            rechargebuyHolder.zengCount.setVisibility(View.GONE);
        }else {
            rechargebuyHolder.zengCount.setText("加赠"+model.getZengCount()+"金币");
            int color = Color.argb(255,249,218,123);
            rechargebuyHolder.zengCount.setTextColor(color);
        }
        // Row 0 is marked selected so the first package appears chosen; this method only ever sets
        // the state to true.
        if(position==0){
            rechargebuyHolder.rechargeLayout.setSelected(true);
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    class RechargeBuyViewHolder extends RecyclerView.ViewHolder{
        TextView moneyCount;
        TextView jinbiCount;
        TextView zengCount;
        RelativeLayout rechargeLayout;

        public RechargeBuyViewHolder(View itemView) {
            super(itemView);
            rechargeLayout = (RelativeLayout) itemView.findViewById(R.id.recharge_rl);
            moneyCount = (TextView) itemView.findViewById(R.id.monetyCount_tv);
            jinbiCount = (TextView) itemView.findViewById(R.id.jinbiCount_tv);
            zengCount = (TextView) itemView.findViewById(R.id.zengCount_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition gives the holder's current position in the adapter. A listener
                    // must be set through setListener before any tap, since it is called without a
                    // check.
                    int position = getPosition();
                    listener.onItemClick(v,position);
                }
            });
        }
    }
    /**
     * Receives row taps; it stays null until setListener is called.
     */
    OnItemClickListener listener;
    public interface OnItemClickListener{
        public void onItemClick(View view,int position);
    }
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
