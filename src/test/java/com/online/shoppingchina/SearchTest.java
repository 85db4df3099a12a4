/*
 * Robolectric tests of the store search started from MainActivity's toolbar search view. search()
 * builds the activity, expands the search menu item, submits the query and returns the
 * SearchFragment then shown in R.id.Container, storing the activity for container() and the
 * assertions. The tests check that results show in place, tapping a row opens the store page, no
 * match shows the empty view, the last row loads page 2, an interstitial wait still opens the
 * store, and a row without an image does not keep the previous row's picture. Tests that change
 * static AppConfig values reset them in finally.
 */
package com.online.shoppingchina;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import app.reviews.SearchAdapter;
import app.tracking.AppConfig;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {
    /**
     * Set by search(), so container() and shadowOf(activity) only work after it runs.
     */
    private MainActivity activity;

    /** Types the query into MainActivity's toolbar search and submits it. */
    private SearchFragment search(String query) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-looper work so the toolbar menu exists before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        shadowOf(Looper.getMainLooper()).idle();
        // A further 100 ms lets delayed steps of the search run before the fragment is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return (SearchFragment) container();
    }

    private Fragment container() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.Container);
    }

    @Test
    public void searchShowsResultsInPlaceAndATapOpensTheStore() {
        SearchFragment results = search("lantern");
        // Submitting must not start a second MainActivity; search results replace the container in
        // place.
        assertNull("no second MainActivity (Add Store)", shadowOf(activity).getNextStartedActivity());
        assertEquals("lantern", results.query);
        waitUntil("results", () -> results.searchAdapter.getItemCount() == 1);
        // The title is "Search " followed by the query.
        assertEquals("Search lantern", activity.getSupportActionBar().getTitle().toString());
        View row = results.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.store_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container() instanceof StoreViewFragment);
        // The tapped result opens store 1 through the store_id argument.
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
            // 20 extra stores whose names all match the query, so results span two pages.
            backend.insert("stores", new JSONObject().put("stor_name", "Bazaar " + i)
                    .put("stor_description", "stall").put("stor_image", "").put("stor_created_at", "2024-05-01"));
        }
        SearchFragment results = search("bazaar");
        waitUntil("page 1", () -> results.searchAdapter.getItemCount() == 15);
        // totalRecords holds the full match count, not just the 15 shown.
        assertEquals(20, results.totalRecords);
        // Bringing the 15th row into view asks for page 2.
        results.recyclerView.scrollToPosition(14);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitUntil("page 2", () -> results.searchAdapter.getItemCount() == 20);
        // The last store added is last in the results, so they come in insertion order.
        assertEquals("Bazaar 20", results.searchAdapter.items.get(19).name);
    }

    @Test
    public void aTapThatWaitsForAnAdStillOpensTheStore() {
        SearchFragment results = search("lantern");
        waitUntil("results", () -> results.searchAdapter.getItemCount() == 1);
        AppConfig.interstitialEnabled = "1";
        // One click short of the interval, so this tap is the one that shows an interstitial.
        AppConfig.clickCount = Integer.parseInt(AppConfig.interstitialInterval) - 1;
        try {
            results.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.store_name).performClick();
            // A progress dialog is shown while the interstitial is waited for.
            assertTrue(results.progressDialog.isShowing());
            // After six seconds the store page opens even with no ad shown.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            assertTrue(container() instanceof StoreViewFragment);
        } finally {
            // Static AppConfig values are shared by all tests and reset even if an assertion
            // fails.
            AppConfig.interstitialEnabled = "0";
            AppConfig.clickCount = 0;
        }
    }

    @Test
    public void aRowWithoutImageDoesNotKeepThePictureOfTheRowBefore() throws Exception {
        // Three matching stores whose middle one has an empty image path.
        for (String image : new String[]{"/images/a.png", "", "/images/c.png"}) {
            backend.insert("stores", new JSONObject().put("stor_name", "Bazaar").put("stor_description", "stall")
                    .put("stor_image", image).put("stor_created_at", "2024-05-01"));
        }
        SearchFragment results = search("bazaar");
        waitUntil("results", () -> results.searchAdapter.getItemCount() == 3);
        assertEquals("", results.searchAdapter.items.get(1).image);
        SearchAdapter.StoreItemViewHolder holder = (SearchAdapter.StoreItemViewHolder)
                results.searchAdapter.createViewHolder(results.recyclerView, results.searchAdapter.getItemViewType(1));
        Drawable before = new ColorDrawable(Color.RED); // the picture of the store the holder showed last
        holder.image.setImageDrawable(before);
        results.searchAdapter.bindViewHolder(holder, 1);
        // Binding the row with no image must replace the old picture with a placeholder, not leave
        // it or clear it to null.
        waitUntil("the placeholder", () -> holder.image.getDrawable() != null && holder.image.getDrawable() != before);
    }
}
