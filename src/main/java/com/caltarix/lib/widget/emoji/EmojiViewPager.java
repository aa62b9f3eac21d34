/*
 * Splits the emoji token array into pages of 27 and builds one EmojiGridView per page, so the 28th
 * cell of each grid is left for the delete key. Each grid gets both the whole list and its own
 * slice. The grids are shown through a view-list adapter, and editor and length settings are
 * fanned out to all of them.
 */
package com.caltarix.lib.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.caltarix.lib.R;
import com.caltarix.lib.ranking.ViewListPagerAdapter;
import com.caltarix.lib.widget.NestedViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiViewPager extends NestedViewPager {

	private List<EmojiGridView> grids;

	public EmojiViewPager(Context context) {
		super(context);
		initGrids();
	}

	public EmojiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGrids();
	}

	private void initGrids() {
		List<String> emojiKeys;
		emojiKeys = Arrays.asList(getResources().getStringArray(R.array.array_expression));

		
		// Pages are rounded up, so 60 tokens give three pages holding 27, 27 and 6 tokens.
		int PAGER_COUNT = (int) Math.ceil(emojiKeys.size() / 27.0);
		grids = new ArrayList<EmojiGridView>(PAGER_COUNT);
		for (int i = 0; i < PAGER_COUNT; i++) {
			EmojiGridView emojiPage = new EmojiGridView(getContext());
			int start = i * 27;
			int end = Math.min(start + 27, emojiKeys.size());
			List<String> pageKeys = emojiKeys.subList(start, end);
			// Each page gets the full list so deleting can match any token, plus its start index
			// so its drawable names continue the global numbering.
			emojiPage.setExpression(emojiKeys, pageKeys, start);
			grids.add(emojiPage);
		}
		setAdapter(new ViewListPagerAdapter<EmojiGridView>(grids));
	}

	public void setTextView(EditText textView, boolean selectAll) {
		for(EmojiGridView grid : grids){
			grid.setTextView(textView, selectAll);
		}
	}

	public void setMaxLength(int len) {
		for(EmojiGridView grid : grids){
			grid.setMaxLength(len);
		}		
	}

}
