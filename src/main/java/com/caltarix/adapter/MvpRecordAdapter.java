/*
 * Shows game records in a RecyclerView, one row per record with its date and time, lottery value
 * and hero name, each looked up once in the holder.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.model.GameRecordResult;

import java.util.List;

public class MvpRecordAdapter extends RecyclerView.Adapter {
	private List<GameRecordResult.GameRecordData.GameRecord> records;
	private Context context;

	public MvpRecordAdapter(List<GameRecordResult.GameRecordData.GameRecord> records, Context context) {
		this.records = records;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent means the row root's layout parameters from the XML are
		// dropped.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_mvp_record, null);
		MvpRecordHolder holder = new MvpRecordHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MvpRecordHolder holderView = (MvpRecordHolder) holder;
		GameRecordResult.GameRecordData.GameRecord record = records.get(position);
		// Date and time are joined with no separator, so any spacing must already be in the
		// values.
		holderView.dataView.setText(record.getDate() + record.getTime());
		holderView.lotteryView.setText(String.valueOf(record.getLottery()));
		holderView.heroNameView.setText(record.getHeroName());
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no row is bound until a list is given.
		return records != null ? records.size() : 0;
	}

	static class MvpRecordHolder extends RecyclerView.ViewHolder {
		private final TextView dataView;
		private final TextView lotteryView;
		private final TextView heroNameView;

		public MvpRecordHolder(View itemView) {
			super(itemView);
			this.dataView = (TextView) itemView.findViewById(R.id.mvp_data);
			this.lotteryView = (TextView) itemView.findViewById(R.id.mvp_lottery);
			this.heroNameView = (TextView) itemView.findViewById(R.id.mvp_heroname);
		}
	}
}
