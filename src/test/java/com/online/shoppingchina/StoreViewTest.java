/*
 * Tests the store page, StoreViewFragment, reached through StoresTest's static helpers. It checks
 * the page's labels, the favourite toggle kept in the local favourite table, the screens the page
 * opens and returning to it, and WaitActivity. WaitActivity shows the store image and then starts
 * a browser view of the website. Navigation runs through fragment transactions on the main looper,
 * so each click is followed by idling before the container is read. The last test holds the
 * backend's lock while leaving the page, so the failed load arrives only after the page is
 * detached.
 */
package com.online.shoppingchina;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import app.comment.AddStoreFragment;
import app.comment.HomeFragment;
import app.comment.ProductListFragment;
import app.comment.StoreReviewListFragment;
import app.comment.StoreListFragment;
import app.comment.StoreViewFragment;
import app.comment.WriteReviewDialog;
import app.database.ShoppingDbHelper;

import static com.online.shoppingchina.StoresTest.container;
import static com.online.shoppingchina.StoresTest.home;
import static com.online.shoppingchina.StoresTest.list;
import static com.online.shoppingchina.StoresTest.row;
import static com.online.shoppingchina.StoresTest.tab;
import static com.online.shoppingchina.StoresTest.openStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store page (StoreViewFragment) and the redirect screen (WaitActivity). */
public class StoreViewTest extends AppTestBase {

    /** Goes back to the store page and waits for it to load again. */
    private static StoreViewFragment back(MainActivity main) {
        // Popping the back stack brings in a new store page instance. Callers must use the
        // returned fragment, not the old one, and a set storeInfo.id is the sign it has loaded.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        StoreViewFragment page = (StoreViewFragment) container(main);
        waitUntil("store page again", () -> page.storeInfo.id != null);
        return page;
    }

    /**
     * Counts favourite rows for the store id, passed as a bound parameter; the cursor is closed by
     * try-with-resources.
     */
    private static int favourites(MainActivity main, String storeId) {
        try (Cursor c = new ShoppingDbHelper(main).getReadableDatabase()
                .rawQuery("SELECT stor_name FROM favourite WHERE stor_id = ?", new String[]{storeId})) {
            return c.getCount();
        }
    }

    @Test
    public void storePageShowsTheStoreAndOpensItsScreens() throws Exception {
        MainActivity main = home(true);
        StoreViewFragment page = openStore(main, 0);
        assertEquals("Lantern Market", page.storeNameView.getText().toString());
        assertEquals("China", page.locationView.getText().toString());
        assertEquals("2 Reviews", page.reviewCountView.getText().toString());
        // Reading four bytes shows the font asset exists and is not empty.
        try (InputStream font = main.getAssets().open("fonts/custom.ttf")) { // the font the page's HTML loads
            assertTrue(font.read(new byte[4]) == 4);
        }

        // Two clicks toggle the favourite: one row, then none. The second click shows the
        // favourite_remove message.
        page.saveButton.performClick();
        assertEquals(1, favourites(main, "1"));
        page.saveButton.performClick();
        assertEquals(0, favourites(main, "1"));
        assertEquals(main.getString(R.string.favourite_remove), ShadowToast.getTextOfLatestToast());

        // The review count label is also the link to the store's reviews, which receive store id
        // "1" in their arguments.
        page.reviewCountView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(container(main) instanceof StoreReviewListFragment);
        assertEquals("1", container(main).getArguments().getString("store_id"));
        page = back(main);
        page.writeReviewButton.performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is added under StoreViewFragment's class name as its tag, which is how it is
        // found here.
        WriteReviewDialog dialog = (WriteReviewDialog) main.getSupportFragmentManager().findFragmentByTag(StoreViewFragment.class.getName());
        assertEquals("1", dialog.getArguments().getString("store_id"));
        // Dismissing and idling before the next click keeps the dialog from covering the page.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();

        page.productsButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(container(main) instanceof ProductListFragment);
        assertEquals("1", container(main).getArguments().getString("store_id"));
        page = back(main);
        page.addStoreButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(container(main) instanceof AddStoreFragment);
        page = back(main);
        page.visitButton.performClick();
        Intent visit = shadowOf(main).getNextStartedActivity();
        assertEquals(WaitActivity.class.getName(), visit.getComponent().getClassName());
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class, visit).setup().get();
        // A PicassoDrawable in the view means the store image request has completed.
        waitUntil("store image", () -> wait.imageView.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // Advancing the clock three seconds lets WaitActivity's delayed start of the browser run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent browser = shadowOf(wait).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://lantern-market.example", browser.getDataString());
        assertTrue(wait.isFinishing());

        // The website opened a new activity, not a fragment, so one back from the store page
        // reaches home.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(container(main) instanceof HomeFragment);
    }

    @Test
    public void signedOutAndEmptyCasesStayOnTheirScreen() {
        MainActivity main = home(false);
        // Position 3 is the fourth store in the list.
        StoreViewFragment page = openStore(main, 3); // Panda Toy House: no approved reviews
        page.writeReviewButton.performClick();
        assertEquals("Please Sign-in for write review!", ShadowToast.getTextOfLatestToast());
        page.addStoreButton.performClick();
        assertEquals("Please Sign-in for add store.", ShadowToast.getTextOfLatestToast());
        page.reviewCountView.performClick();
        assertEquals("This store has not reviews!", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        // None of the three clicks replaced the page in the container.
        assertEquals(page, container(main));

        // WaitActivity: a bare host gets http://, an empty website toasts and closes
        Intent bare = new Intent(main, WaitActivity.class).putExtra("store_website", "shop.example/a");
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class, bare).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("http://shop.example/a", shadowOf(wait).getNextStartedActivity().getDataString());
        Intent empty = new Intent(main, WaitActivity.class).putExtra("store_website", "");
        WaitActivity closed = Robolectric.buildActivity(WaitActivity.class, empty).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("please update website!", ShadowToast.getTextOfLatestToast());
        assertTrue(closed.isFinishing());
        // With an empty website nothing is started and the activity closes.
        assertEquals(null, shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheStoreHasFailedToLoadIsSafe() {
        MainActivity main = home(true);
        StoreListFragment stores = tab(main, 0, StoreListFragment.class);
        waitUntil("stores", () -> list(stores).getAdapter().getItemCount() == 4);
        // From here the backend answers the store load with a failure.
        serverFails();
        // While this monitor is held, the backend's answer cannot go out. The page is opened,
        // popped and detached before the answer is released.
        synchronized (backend) { // the stand-in answers only once the page is gone
            row(list(stores), 0, R.id.store_name).performClick();
            // executePendingTransactions commits the page at once without idling the looper, so no
            // other queued work runs first.
            main.getSupportFragmentManager().executePendingTransactions();
            StoreViewFragment page = (StoreViewFragment) container(main);
            main.onBackPressed();
            // A null activity means the fragment has been detached.
            waitUntil("the page is gone", () -> page.getActivity() == null);
        }
        // drain lets the held failure arrive with no activity to report to. Home still being shown
        // proves it neither crashed nor navigated.
        drain(1000);
        assertTrue(container(main) instanceof HomeFragment);
    }
}
