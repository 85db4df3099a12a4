package com.online.shoppingchina;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.comment.SearchFragment;
import app.comment.StoreViewFragment;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {
    private MainActivity activity;

    /** Types the query into MainActivity's toolbar search and submits it. */
    private SearchFragment search(String query) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return (SearchFragment) container();
    }

    private Fragment container() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.Container);
    }

    @Test
    public void searchShowsResultsInPlaceAndATapOpensTheStore() {
        SearchFragment results = search("lantern");
        assertNull("no second MainActivity (Add Store)", shadowOf(activity).getNextStartedActivity());
        assertEquals("lantern", results.query);
        waitUntil("results", () -> results.searchAdapter.getItemCount() == 1);
        assertEquals("Search lantern", activity.getSupportActionBar().getTitle().toString());
        View row = results.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.store_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container() instanceof StoreViewFragment);
        assertEquals("1", container().getArguments().getString("store_id"));
    }

    @Test
    public void noMatchShowsTheEmptyState() {
        SearchFragment results = search("no such shop");
        waitUntil("the empty state", () -> results.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, results.searchAdapter.getItemCount());
    }

    @Test
    public void reachingTheLastRowLoadsTheNextPage() throws Exception {
        for (int i = 1; i <= 20; i++) {
            backend.insert("stores", new JSONObject().put("stor_name", "Bazaar " + i)
                    .put("stor_description", "stall").put("stor_image", "").put("stor_created_at", "2024-05-01"));
        }
        SearchFragment results = search("bazaar");
        waitUntil("page 1", () -> results.searchAdapter.getItemCount() == 15);
        assertEquals(20, results.totalRecords);
        results.recyclerView.scrollToPosition(14);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitUntil("page 2", () -> results.searchAdapter.getItemCount() == 20);
        assertEquals("Bazaar 20", results.searchAdapter.items.get(19).name);
    }
}
