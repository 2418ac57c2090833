/*
 * Checks how RecyclerArrayAdapter lays out rows: header view holders and header items come first,
 * then body items, then footer holders, and each reports its own view type. Adap records each bind
 * into bound, so the test can see that registered holders are returned as they are. It also shows
 * that only header items and body items reach the bind hooks. The clear overloads are checked for
 * what each one keeps.
 */
package android.support.v7.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerArrayAdapterTest {
    final List<String> bound = new ArrayList<>();

    class Adap extends RecyclerArrayAdapter<String> {
        @Override public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        }
        /**
         * Records a header bind as h followed by the index passed in, so the header item at
         * position 1 gives h1.
         */
        @Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int i) { bound.add("h" + i); }
        @Override public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, int i) { bound.add(getItem(i)); }
    }

    RecyclerView.ViewHolder holder() {
        return new RecyclerView.ViewHolder(new View(RuntimeEnvironment.getApplication())) {};
    }

    @Test
    public void rowsAreHeadersBodyFootersAndClearRules() {
        RecyclerView.ViewHolder top = holder(), foot = holder();
        Adap a = new Adap();
        a.addHeaderViewHolder(1031, top);
        a.addHeaderItem(1, "text");
        a.addAll(Arrays.asList("a", "b"));
        a.addFooterViewHolder(35, foot);

        assertEquals(5, a.getItemCount());
        // Registered holders report the id they were added with, the header item reports its id 1,
        // and body rows report 0.
        int[] types = {1031, 1, 0, 0, 35};
        for (int i = 0; i < types.length; i++) assertEquals(types[i], a.getItemViewType(i));
        assertEquals("text", a.getHeaderItem(1));

        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        assertSame(top, a.onCreateViewHolder(rv, 1031));
        assertSame(foot, a.onCreateViewHolder(rv, 35));
        // Binding all five positions adds only h1, a and b, because the two registered holders are
        // never passed to the bind hooks.
        for (int i = 0; i < 5; i++) a.onBindViewHolder(top, i);
        assertEquals(Arrays.asList("h1", "a", "b"), bound);

        a.clear();  // body only
        assertEquals(3, a.getItemCount());
        assertEquals(35, a.getItemViewType(2));

        a.add("c");
        a.clear(false);  // headers and footers, body stays
        assertEquals(1, a.getItemCount());
        assertEquals("c", a.getItem(0));
        a.clear(true);
        assertEquals(0, a.getItemCount());
    }
}
