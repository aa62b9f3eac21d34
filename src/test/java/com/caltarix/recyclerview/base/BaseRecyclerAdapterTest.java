/*
 * Wraps a small string adapter in BaseRecyclerAdapter and lays it out in a real RecyclerView under
 * Robolectric. One test checks that taps and long presses on item views reach the listeners with
 * the wrapper and the right position. The other checks that an insert signalled on the wrapped
 * adapter shows up in the list after the next layout. The item list is shared mutable state,
 * changed by the second test; JUnit builds a new instance for each test, so each test starts from
 * a, b, c.
 */
package com.caltarix.recyclerview.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list wrapper reports taps with the wrapped adapter's position and passes its changes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRecyclerAdapterTest {

    private final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
    /**
     * A plain adapter whose rows are bare TextViews bound from items, so the test can read which
     * item a child shows.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    /**
     * RecyclerView creates children only during layout, so the list is measured and laid out at a
     * fixed 400 by 800. Three short rows fit in that space, so every item gets a child, in order.
     */
    private RecyclerView listOf(BaseRecyclerAdapter adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        return list;
    }

    @Test
    public void tapsAndLongPressesReportTheItemPosition() {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(inner);
        final int[] tapped = {-1, -1};
        final Object[] parent = new Object[1];
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter a, RecyclerView.ViewHolder holder, int position) {
                parent[0] = a;
                tapped[0] = position;
            }
        });
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(BaseRecyclerAdapter a, RecyclerView.ViewHolder holder, int position) {
                tapped[1] = position;
            }
        });
        RecyclerView list = listOf(adapter);

        // Child indexes equal adapter positions here because nothing has scrolled. The clicked
        // third child must report 2, and the long-pressed second child must report 1.
        list.getChildAt(2).performClick();
        list.getChildAt(1).performLongClick();

        assertEquals(2, tapped[0]);
        assertSame(adapter, parent[0]);
        assertEquals(1, tapped[1]);
    }

    @Test
    public void changesOfTheWrappedAdapterReachTheList() {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(inner);
        RecyclerView list = listOf(adapter);

        // Only the wrapped adapter is notified. The insert must pass through the wrapper, and the
        // list needs another measure and layout to create the new child.
        items.add(0, "new");
        inner.notifyItemInserted(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        assertEquals(4, list.getChildCount());
        assertEquals("new", ((TextView) list.getChildAt(0)).getText().toString());
        // The former last item, c, moves from position 2 to 3.
        assertEquals(3, list.getChildAdapterPosition(list.getChildAt(3)));
    }
}
