/*
 * Tests the home screen's tabs, the paged all-stores list and the favourites tab. It also supplies
 * static helpers that StoreViewTest reuses. home builds MainActivity signed in or out, and tab
 * moves the view pager and returns the child page of a type. row scrolls a RecyclerView so a
 * holder exists and returns one of its views, and openStore chains these to reach a store page.
 * controller is static so a test can pause and resume the last activity built. AppConfig's
 * interstitial flag and click count are global, so resetCounters restores them after every test.
 */
package com.online.shoppingchina;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.comment.FavouriteStoresFragment;
import app.comment.HomeFragment;
import app.comment.ReviewsFragment;
import app.comment.StoreListFragment;
import app.comment.AllReviewsFragment;
import app.comment.StoreViewFragment;
import app.comment.WriteReviewDialog;
import app.tracking.AppConfig;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Home tabs (HomeFragment), the all-stores list (StoreListFragment) and the favourites tab. */
public class StoresTest extends AppTestBase {

    /**
     * Puts back the two static AppConfig values that the paging test changes, so later tests start
     * with the interstitial off.
     */
    @After
    public void resetCounters() {
        AppConfig.interstitialEnabled = "0";
        AppConfig.clickCount = 0;
    }

    /**
     * Controller of the latest activity built by home; each call replaces it.
     */
    static ActivityController<MainActivity> controller;

    /**
     * User 1's details are saved in both cases, and only the login flag differs. The country
     * preference is set before the activity starts.
     */
    static MainActivity home(boolean signedIn) {
        MyApplication app = MyApplication.getInstance();
        app.saveLogin("1", "Alice", "alice@shop.example", "");
        app.setIsLogin(signedIn);
        app.preferences.edit().putString("coun_name", "china").apply();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling lets MainActivity put HomeFragment into the container before it is returned.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    static Fragment container(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.Container);
    }

    /** Selects the home tab and returns its page. */
    static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        ((HomeFragment) container(main)).viewPager.setCurrentItem(index);
        ShadowLooper.idleMainLooper();
        // The pager keeps its pages as children of the home fragment. A missing page fails with an
        // AssertionError naming the type.
        for (Fragment f : container(main).getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.vertical_courses_list);
    }

    static View row(RecyclerView list, int position, int id) {
        // Scrolling and idling binds the row, otherwise findViewHolderForAdapterPosition returns
        // null. Scrolling to a page's last row is also what makes the list fetch the next page.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the store's row in the all-stores tab and waits for its page. */
    static StoreViewFragment openStore(MainActivity main, int position) {
        StoreListFragment stores = tab(main, 0, StoreListFragment.class);
        // Four stores exist at the start. Waiting for the full count ensures the tapped position
        // is bound.
        waitUntil("stores", () -> list(stores).getAdapter().getItemCount() == 4);
        row(list(stores), position, R.id.store_name).performClick();
        ShadowLooper.idleMainLooper();
        StoreViewFragment page = (StoreViewFragment) container(main);
        // A non-empty name shows the page has loaded its store.
        waitUntil("store page", () -> page.storeNameView.getText().length() > 0);
        return page;
    }

    /**
     * Appends count rows named "Extra 0" up to "Extra count-1". Each has an empty website and the
     * same image path.
     */
    static void addStores(BackendServer backend, int count) throws Exception {
        for (int i = 0; i < count; i++)
            backend.insert("stores", new JSONObject().put("stor_name", "Extra " + i).put("stor_description", "d")
                    .put("stor_website", "").put("stor_image", "/images/extra.png").put("stor_created_at", "2024-05-01"));
    }

    @Test
    public void homeShowsHeadingTabsAndSignedInShortcuts() {
        MainActivity main = home(true);
        View root = container(main).getView();
        assertEquals("Shopping in China", ((TextView) root.findViewById(R.id.search_heading)).getText().toString());
        TabLayout tabs = root.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // The three tab labels are joined with spaces into one string for a single comparison.
        assertEquals("Stores Reviews Favourites", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        tab(main, 0, StoreListFragment.class);
        tab(main, 1, AllReviewsFragment.class);
        tab(main, 2, FavouriteStoresFragment.class);

        assertEquals(View.VISIBLE, root.findViewById(R.id.user_options).getVisibility());
        root.findViewById(R.id.button_user_reviews).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(container(main) instanceof ReviewsFragment);
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        HomeFragment home = (HomeFragment) container(main);
        home.getView().findViewById(R.id.btn_add_review).performClick();
        ShadowLooper.idleMainLooper();
        WriteReviewDialog dialog = (WriteReviewDialog) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        assertEquals(home, dialog.getTargetFragment());
        // The dialog reports back to home as its target fragment, with request code 74000.
        assertEquals(74000, dialog.getTargetRequestCode());

        // A second activity is built signed out, and controller now points to it.
        MainActivity guest = home(false);
        assertEquals(View.GONE, container(guest).getView().findViewById(R.id.user_options).getVisibility());
    }

    @Test
    public void allStoresPagesToTheTotalRefreshesAndOpensATappedStoreOnce() throws Exception {
        // Four stores plus 16 gives 20, more than one page.
        addStores(backend, 16);
        MainActivity main = home(false);
        StoreListFragment stores = tab(main, 0, StoreListFragment.class);
        RecyclerView list = list(stores);
        // The first page holds 15 rows.
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 15);
        assertEquals("Lantern Market", ((TextView) row(list, 0, R.id.store_name)).getText().toString());
        // the row image is loaded from the store's stor_image URL
        waitUntil("store image", () -> ((ImageView) row(list, 0, R.id.user_image)).getDrawable()
                .getClass().getSimpleName().equals("PicassoDrawable"));

        row(list, 14, R.id.store_name);
        // The count can reach 20 before the last row is filled, so row 19 must also be non-null.
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 20 && stores.storeAdapter.stores.get(19) != null);
        row(list, 19, R.id.store_name);
        // After the last of the 20 rows is shown and a second passes, the count stays 20: no page
        // is fetched beyond the total.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(20, list.getAdapter().getItemCount());

        // The extra store makes 21, which the refresh must report as the total.
        addStores(backend, 1);
        SwipeRefreshLayout refresh = stores.getView().findViewById(R.id.swipe_refresh_layout_home);
        // mListener is private in SwipeRefreshLayout, so reflection fetches it to call onRefresh
        // directly. The list empties at once, then reloads 15 rows.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(0, list.getAdapter().getItemCount());
        waitUntil("reloaded first page", () -> list.getAdapter().getItemCount() == 15);
        assertEquals(21, stores.totalRecords);

        // with the interstitial on, this tap waits for the ad, none loads, the store opens once
        AppConfig.interstitialEnabled = "1";
        AppConfig.clickCount = 2;
        // Back stack depth before the tap. One more entry afterwards shows the store page was
        // pushed once, not twice.
        int depth = main.getSupportFragmentManager().getBackStackEntryCount();
        row(list, 2, R.id.store_name).performClick();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(container(main) instanceof StoreViewFragment);
        // Position 2 is the third store, id "3".
        assertEquals("3", container(main).getArguments().getString("store_id"));
        assertEquals(depth + 1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(stores.progressDialog.isShowing());
    }

    @Test
    public void favouritesListSavedStoresOnceAndOpenTheTappedOne() {
        MainActivity main = home(false);
        // Positions 0 and 2 are stores 1 and 3; saving works while signed out.
        for (int position : new int[]{0, 2}) {
            openStore(main, position).saveButton.performClick();
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        FavouriteStoresFragment favourites = tab(main, 2, FavouriteStoresFragment.class);
        RecyclerView list = list(favourites);
        // Two favourites give two rows, and row 1 opens store "3".
        assertEquals(2, list.getAdapter().getItemCount());
        // a pause and resume reads the table again without repeating its rows
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1, R.id.lyt_parent).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(container(main) instanceof StoreViewFragment);
        assertEquals("3", container(main).getArguments().getString("store_id"));
    }
}
