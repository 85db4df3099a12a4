/*
 * Robolectric tests of the review lists: the all-reviews tab on the home pager and a store's
 * review list opened from its store page. Each test seeds extra reviews over HTTP when needed,
 * builds MainActivity, and waits with after(), which moves the main looper's clock 50 ms per check
 * because the lists load after a delay. They cover paging in 15-row pages, pull-to-refresh through
 * the SwipeRefreshLayout listener, the empty state, native-ad rows, a load that cannot be done,
 * and two overlapping page fetches. Several tests change static AppConfig values and reset them in
 * finally so later tests start from the defaults.
 */
package com.online.shoppingchina;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.comment.HomeFragment;
import app.comment.StoreReviewListFragment;
import app.comment.ReviewViewFragment;
import app.comment.AllReviewsFragment;
import app.comment.StoreViewFragment;
import app.tracking.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Paging assertions assume a page of 15 reviews.
 */
public class ReviewListsTest extends AppTestBase {

    @Test
    public void allReviewsPageRefreshAndOpen() throws Exception {
        addReviews("2", "3", 16); // 4 published in the seed + 16 = 20
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AllReviewsFragment all = allReviewsTab(main);
        // 20 published reviews, so the first page is full at 15.
        after("page 1", () -> all.adapter.getItemCount() == 15);
        RecyclerView rv = all.recyclerView;
        // Newest first: the last review added, for store 3, heads the list with the 4-star rating
        // every added review carries.
        assertEquals("Reviewed: Silk Road Outfitters", text(rv, 0, R.id.txt_revi_store_name));
        assertEquals("4", text(rv, 0, R.id.txt_revi_rating));
        // Bringing the 15th row into view asks for page 2.
        rv.scrollToPosition(14);
        // The count alone is not enough; the wait also requires that no null entry is left in the
        // adapter's reviews.
        after("page 2", () -> all.adapter.getItemCount() == 20 && !all.adapter.reviews.contains(null));
        // Positions 0 to 15 hold the 16 added reviews, so index 16 is the newest seeded one.
        assertEquals("Shirts fit as described.", all.adapter.reviews.get(16).detail);

        // Review 21 is the last one added, shown at row 0, so its new text proves the refresh
        // re-read the backend.
        backend.set("reviews", "21", "revi_detail", "Edited after the first load");
        refresh(all.swipeRefresh);
        // A refresh starts again at page 1, so the count falls from 20 back to 15.
        after("refreshed", () -> all.adapter.getItemCount() == 15
                && "Edited after the first load".equals(all.adapter.reviews.get(0).detail));

        rv.scrollToPosition(0);
        // The writer's name on a row opens that review's page with its id as the revi_id argument.
        row(rv, 0).findViewById(R.id.txt_revi_user_name).performClick();
        assertEquals("21", opened(main, ReviewViewFragment.class).getArguments().getString("revi_id"));
    }

    @Test
    public void allReviewsShowsTheEmptyStateOnANoItemsAnswer() throws Exception {
        // Marks all four published seed reviews with status 1 so the list answer has no items.
        for (String id : new String[]{"1", "2", "3", "4"}) backend.set("reviews", id, "revi_status", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AllReviewsFragment all = allReviewsTab(main);
        after("empty state", () -> all.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, all.adapter.getItemCount());
        // The empty layout replaces the list: the swipe layout is hidden, not just left empty.
        assertEquals(View.GONE, all.swipeRefresh.getVisibility());
    }

    @Test
    public void storeReviewsFromTheStorePagePageAndOpen() throws Exception {
        // 14 added plus the 2 seeded for store 1 gives the 16 the store header must show.
        addReviews("2", "1", 14); // store 1: 2 in the seed + 14
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreViewFragment store = openStore(main, "1", "16 Reviews");
        store.reviewCountView.performClick();
        StoreReviewListFragment list = opened(main, StoreReviewListFragment.class);
        after("page 1", () -> list.adapter.getItemCount() == 15);
        list.recyclerView.scrollToPosition(14);
        // 15 on page 1 and 1 on page 2.
        after("page 2", () -> list.adapter.getItemCount() == 16 && !list.adapter.reviews.contains(null));
        // Every row belongs to store 1, so the store filter holds across both pages.
        for (app.model.ReviewItem r : list.adapter.reviews) assertEquals("1", r.storeId);

        list.recyclerView.scrollToPosition(0);
        row(list.recyclerView, 0).findViewById(R.id.revi_user_image).performClick();
        // Review 19 is the last of the 14 added, shown first; tapping the writer's picture opens
        // it.
        assertEquals("19", opened(main, ReviewViewFragment.class).getArguments().getString("revi_id"));
    }

    @Test
    public void storeReviewsShowTheEmptyStateWhenNoneIsLeft() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header has already read 1 review before the withdrawal below, so only the list's own
        // fetch sees none.
        StoreViewFragment store = openStore(main, "2", "1 Reviews");
        backend.set("reviews", "3", "revi_status", "1"); // its one published review is withdrawn meanwhile
        store.reviewCountView.performClick();
        StoreReviewListFragment list = opened(main, StoreReviewListFragment.class);
        after("empty state", () -> list.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, list.adapter.getItemCount());
    }

    @Test
    public void withNativeAdsTheReviewUnderAnAdIsStillShown() throws Exception {
        // 4 seeded plus 4 added gives 8, enough for a row at position 5.
        addReviews("2", "3", 4); // 8 published
        AppConfig.nativeAdsEnabled = "1";
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AllReviewsFragment all = allReviewsTab(main);
            after("page 1", () -> all.adapter.getItemCount() == 8);
            // Row 5 gets view type 1, the type with an ad slot.
            assertEquals(1, all.adapter.getItemViewType(5));
            all.recyclerView.scrollToPosition(5);
            // The ad row must still show the review stored at that position, not replace it.
            assertEquals(all.adapter.reviews.get(5).detail, text(all.recyclerView, 5, R.id.txt_revi_detail));
        } finally {
            // AppConfig is static and shared, so it is reset even when an assertion fails.
            AppConfig.nativeAdsEnabled = "0";
        }
    }

    @Test
    public void aLoadThatCannotBeDoneEndsTheSpinner() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AllReviewsFragment all = allReviewsTab(main);
        after("page 1", () -> all.adapter.getItemCount() == 4);
        network(false);
        // The listener alone does not start the spinner, so it is set here to check that the
        // failing path turns it off.
        all.swipeRefresh.setRefreshing(true); // as the pull-to-refresh gesture leaves it
        refresh(all.swipeRefresh);
        // 1100 ms of main-looper time lets any delayed step of the refused load run.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertFalse(all.swipeRefresh.isRefreshing());

        network(true);
        serverFails();
        refresh(all.swipeRefresh);
        // A failed answer shows the empty layout and also ends the spinner.
        after("the failed load", () -> all.emptyLayout.getVisibility() == View.VISIBLE && !all.swipeRefresh.isRefreshing());
    }

    @Test
    public void overlappingStorePagesEachAddTheirOwn() throws Exception {
        addReviews("2", "1", 14); // store 1: 16 reviews
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openStore(main, "1", "16 Reviews").reviewCountView.performClick();
        StoreReviewListFragment list = opened(main, StoreReviewListFragment.class);
        after("page 1", () -> list.adapter.getItemCount() == 15);
        // a pull-to-refresh while the next page loads: both answers are in before either is shown
        list.adapter.clear();
        // Inner-class tasks bound to the fragment, started directly to make pages 1 and 2 overlap.
        StoreReviewListFragment.ReviewFetchTask first = list.new ReviewFetchTask(), next = list.new ReviewFetchTask();
        String url = "http://reviews-api.example/apps/get/all-reviews&app_id=YOUR_APP_ID&nor=15&stor_id=1&page=";
        first.execute(url + 1);
        next.execute(url + 2);
        // Blocks until the page 2 task's background work is done; the adapter update still needs
        // the looper, hence the wait after.
        next.get();
        after("both pages", () -> list.adapter.getItemCount() >= 16);
        // 16 distinct ids and 16 items: neither page's rows were lost or added twice.
        assertEquals(16, list.adapter.reviews.stream().map(r -> r.reviewId).distinct().count());
        assertEquals(16, list.adapter.getItemCount());
    }

    // ---------------------------------------------------------------- helpers

    private void addReviews(String user, String store, int n) throws Exception {
        // Each review is a POST whose parameters sit in the URL; n requests add n 4-star reviews
        // for the given writer and store.
        for (int i = 0; i < n; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/apps/post/add-review&revi_user_id=" + user
                    + "&revi_store_id=" + store + "&revi_star=4&revi_detail=Extra+" + i).openConnection();
            c.setRequestMethod("POST");
            // Reading the response code sends the request and fails the test on anything but 200.
            assertEquals(200, c.getResponseCode());
        }
    }

    /** waitUntil, with the clock moving on (the lists load after a delay). */
    private static void after(String what, BooleanSupplier cond) {
        waitUntil(what, () -> { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); return cond.getAsBoolean(); });
    }

    private static AllReviewsFragment allReviewsTab(MainActivity main) {
        // MainActivity shows HomeFragment in R.id.Container once set up.
        after("home", () -> main.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof HomeFragment);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.Container);
        // Item 1 of the home pager holds the all-reviews tab.
        home.viewPager.setCurrentItem(1);
        // A one-slot array because the lambda below can only capture an effectively final
        // variable.
        AllReviewsFragment[] tab = new AllReviewsFragment[1];
        after("reviews tab", () -> {
            for (Fragment f : home.getChildFragmentManager().getFragments())
                if (f instanceof AllReviewsFragment) tab[0] = (AllReviewsFragment) f;
            // The tab counts as ready only once its adapter exists.
            return tab[0] != null && tab[0].adapter != null;
        });
        return tab[0];
    }

    /** Opens the store page as the store list does (StoreListFragment.openStoreDetail). */
    private static StoreViewFragment openStore(MainActivity main, String id, String count) {
        StoreViewFragment store = new StoreViewFragment();
        Bundle args = new Bundle();
        args.putString("store_id", id);
        store.setArguments(args);
        // Added to the back stack, as the store list does, so back would return to the previous
        // page.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.Container, store).addToBackStack(null).commit();
        // The review count text matching proves the store page has loaded its data, not just its
        // views.
        after("store page", () -> store.reviewCountView != null && count.equals(store.reviewCountView.getText().toString()));
        return store;
    }

    private static <T extends Fragment> T opened(MainActivity main, Class<T> type) {
        // Waits until R.id.Container holds a fragment of the given class, then returns it cast.
        after(type.getSimpleName(), () -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.Container)));
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.Container));
    }

    private static View row(RecyclerView rv, int pos) {
        // Polls until the row is bound, since scrolling alone does not lay it out at once.
        after("row " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) row(rv, pos).findViewById(id)).getText().toString();
    }

    /** A pull-to-refresh gesture ends in the layout's listener. */
    static void refresh(SwipeRefreshLayout layout) throws Exception {
        // mListener is the layout's private listener field, read by reflection so the test can
        // call onRefresh directly.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }
}
