/*
 * Feeds RechargeActivityResult entries to a list widget, showing coin count, an optional gift note
 * and a price on each row. The constructor keeps only the context. The data arrives later through
 * setRecharges, which also triggers a redraw, and until then the adapter reports zero rows.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.model.RechargeActivityResult;

import java.util.List;

public class RechargeListAdapter extends BaseAdapter {
	private List<RechargeActivityResult> recharges;
	private Context context;
	/**
	 * The list and int arguments are not stored; data must come through setRecharges.
	 */
	public RechargeListAdapter(Context context, List<RechargeActivityResult> list,int i){
		this.context =context;
	}
	public void setRecharges(List<RechargeActivityResult> recharges){
		this.recharges = recharges;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return recharges==null?0:recharges.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the entry at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RechargeViewHolder holder;
		// A new row looks up its three text views once and caches them in the tag, and a recycled
		// row reuses that holder.
		if (convertView == null) {
			holder = new RechargeViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recharge, null);
			holder.coin= (TextView) convertView.findViewById(R.id.coin);
			holder.sendAmount= (TextView) convertView.findViewById(R.id.sendamount);
			holder.rmbMoney= (TextView) convertView.findViewById(R.id.rmbmonny);
			convertView.setTag(holder);
		} else {
			holder = (RechargeViewHolder) convertView.getTag();
		}
		if(recharges!=null&&!recharges.isEmpty()) {
			holder.coin.setText(String.valueOf(recharges.get(position).getCoin()));
			// An empty gift string clears the text so a recycled row does not keep an old note;
			// otherwise the note is wrapped in parentheses.
			if(recharges.get(position).getFreeGift().length()==0){
				holder.sendAmount.setText("");
			}else{
				holder.sendAmount.setText("(" + recharges.get(position).getFreeGift() + ")");
			}

			// The amount is divided by 100 before the unit suffix is appended, so a value of 600
			// shows as 6 followed by the suffix.
			holder.rmbMoney.setText(recharges.get(position).getRmbMoney() / 100 + "元");
		}
		return convertView;
	}

	class RechargeViewHolder{
		public TextView coin;
		public TextView sendAmount;
		public TextView rmbMoney;
	}
}
