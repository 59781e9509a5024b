/*
 * Tests LoaderMoreAdapter.loadData through the smallest possible subclass. With false, the call
 * appends a page and tells observers only about the new range. With true, it replaces the whole
 * list. A single observer records the last insertion it was told about, so the test can check the
 * reported range as well as the item count.
 */
package com.dorlavik.fx.fxminipos.util;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Paging rules every list screen rests on: a page is appended, a refresh replaces. */
@RunWith(RobolectricTestRunner.class)
public class LoaderMoreAdapterTest {

    /**
     * Fills in only the abstract view-holder methods with bare TextViews, because binding items is
     * not what is being tested.
     */
    static class Adapter extends LoaderMoreAdapter<RecyclerView.ViewHolder, String> {
        Adapter(List<String> datas) {
            super(RuntimeEnvironment.getApplication(), datas);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
    }

    @Test
    public void loadMoreAppendsThePageAndRefreshReplacesTheList() {
        // Starting from a null list must still give a count of 0.
        Adapter adapter = new Adapter(null);
        // Holds the start and count of the last onItemRangeInserted call, and stays at -1 until
        // one arrives.
        final int[] inserted = {-1, -1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        assertEquals(0, adapter.getItemCount());

        // The first page is a growable ArrayList. Later pages are fixed-size Arrays.asList lists,
        // which could not take rows appended to them.
        adapter.loadData(false, new ArrayList<>(Arrays.asList("a", "b")));
        adapter.loadData(false, Arrays.asList("c", "d", "e"));
        assertEquals(5, adapter.getItemCount());
        // Two rows were already there, so the three new rows are reported at positions 2 to 4:
        // start 2, count 3.
        assertEquals(2, inserted[0]);
        assertEquals(3, inserted[1]);
        assertEquals("e", adapter.getItemData(4));

        // With refresh set to true, the one new row takes the place of all five, so "x" ends up at
        // index 0.
        adapter.loadData(true, Arrays.asList("x"));
        assertEquals(1, adapter.getItemCount());
        assertEquals("x", adapter.getItemData(0));
    }
}
