/*
 * Drives the signed-in user's own review list in MainActivity against the backend. It covers
 * paging in pages of 15, edit and read-more navigation, confirm-before-delete, the publish toggle,
 * loads that race or fail, and saving an edit whose review never loaded. Most tests sign in as
 * user 1 through signedInMain and open the list through HomeFragment's shortcut. Waits go through
 * after(), which moves the main-looper clock 50 ms per poll so delayed loads can land. The row,
 * opened and answer helpers each wait for a view holder, a container fragment or a closed dialog,
 * so every click must follow its wait.
 */
package com.online.shoppingchina;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.comment.EditReviewFragment;
import app.comment.HomeFragment;
import app.comment.ReviewViewFragment;
import app.comment.ReviewsFragment;
import app.comment.WriteReviewDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyReviewsTest extends AppTestBase {

    @Test
    public void myReviewsPageAndTheirRowsOpenEditAndReadMore() throws Exception {
        // User 1 already has two reviews, so adding 15 gives 17: a full first page of 15 and a
        // second page of 2.
        for (int i = 0; i < 15; i++) post("add-review&revi_user_id=1&revi_store_id=3&revi_star=4&revi_detail=Mine+" + i);
        MainActivity main = signedInMain();
        ReviewsFragment mine = myReviews(main);
        after("page 1", () -> mine.adapter.getItemCount() == 15);
        mine.recyclerView.scrollToPosition(14);
        // Scrolling to the last row asks for the next page. The wait needs all 17 rows and no null
        // entry left in the list.
        after("page 2", () -> mine.adapter.getItemCount() == 17 && !mine.adapter.reviews.contains(null));
        // Every row, old or new, must carry the signed-in user's name.
        for (app.model.ReviewItem r : mine.adapter.reviews) assertEquals("Alice Tan", r.userName);

        mine.recyclerView.scrollToPosition(0);
        // Row 0 holds "Mine 14", the last review posted, so the list is newest first.
        row(mine, 0).findViewById(R.id.btn_edit_review).performClick();
        EditReviewFragment edit = opened(main, EditReviewFragment.class);
        after("the review to edit", () -> edit.reviewInput.getText().toString().equals("Mine 14"));
        assertEquals("20", edit.getArguments().getString("revi_id"));
        assertEquals("Silk Road Outfitters", edit.getArguments().getString("store_name"));
        assertEquals(backend.url() + "/images/store-3.png", edit.getArguments().getString("store_image"));

        // Going back rebuilds the list, which loads only its first page again, so there are 15
        // rows rather than the 17 seen before.
        main.onBackPressed();
        ReviewsFragment back = opened(main, ReviewsFragment.class);
        after("reloaded", () -> back.adapter.getItemCount() == 15 && !back.swipeRefresh.isRefreshing());
        row(back, 0).findViewById(R.id.btn_view_comments).performClick();
        assertEquals("20", opened(main, ReviewViewFragment.class).getArguments().getString("revi_id"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheReview() {
        MainActivity main = signedInMain();
        ReviewsFragment mine = myReviews(main);
        after("my two reviews", () -> mine.adapter.getItemCount() == 2);
        // A cancelled delete must leave both the backend row and the list untouched.
        row(mine, 0).findViewById(R.id.btn_delete_review).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(backend.row("reviews", "3"));
        assertEquals(2, mine.adapter.getItemCount());

        row(mine, 0).findViewById(R.id.btn_delete_review).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Review 3 sits at row 0, ahead of review 1, so this delete removes it and review 1 is
        // left.
        after("deleted", () -> mine.adapter.getItemCount() == 1 && backend.row("reviews", "3") == null);
        assertEquals("1", mine.adapter.reviews.get(0).reviewId);
        // While reviews remain, a delete starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        row(mine, 0).findViewById(R.id.btn_delete_review).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        after("last one deleted", () -> mine.adapter.getItemCount() == 0 && backend.row("reviews", "1") == null);
        // Deleting the last review starts MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusTogglesBetweenUnpublishedAndPublished() throws Exception {
        MainActivity main = signedInMain();
        ReviewsFragment mine = myReviews(main);
        after("my two reviews", () -> mine.adapter.getItemCount() == 2);
        assertEquals("Active", status(mine));
        row(mine, 0).findViewById(R.id.txt_revi_status).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The backend stores an unpublished review as status "1", and the row shows it as
        // "Inactive". Status "2" shows as "Active".
        after("unpublished", () -> "1".equals(backend.row("reviews", "3").optString("revi_status"))
                && "Inactive".equals(status(mine)));
        assertEquals("Your review is inactive", ShadowToast.getTextOfLatestToast());
        row(mine, 0).findViewById(R.id.btn_view_comments).performClick();
        // An inactive review does not open its comments; the click only shows a toast.
        assertEquals("Review Inactive", ShadowToast.getTextOfLatestToast());

        row(mine, 0).findViewById(R.id.txt_revi_status).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        after("published", () -> "2".equals(backend.row("reviews", "3").optString("revi_status"))
                && "Active".equals(status(mine)));

        mine.addReview.performClick(); // the button writes a new review
        after("write dialog", () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WriteReviewDialog));
    }

    @Test
    public void pagesAddedAfterAStopOrWhileAnotherLoadsKeepTheRowsShown() throws Exception {
        for (int i = 0; i < 15; i++) post("add-review&revi_user_id=1&revi_store_id=3&revi_star=4&revi_detail=Mine+" + i);
        MyApplication.getInstance().saveLogin("1", "Alice Tan", "alice@shop.example", "");
        MyApplication.getInstance().setIsLogin(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ReviewsFragment mine = myReviews(controller.get());
        after("page 1", () -> mine.adapter.getItemCount() == 15);
        // A stop and restart between page 1 and the scroll must still let page 2 be appended.
        controller.pause().stop().start().resume(); // e.g. the home button and back
        mine.recyclerView.scrollToPosition(14);
        after("page 2 added", () -> mine.adapter.getItemCount() == 17 && !mine.adapter.reviews.contains(null));

        // a pull-to-refresh while the next page loads: both answers are in before either is shown
        mine.adapter.reviews = new ArrayList<>();
        // Clearing the rows first means the final count comes only from the two fetches below.
        mine.adapter.notifyDataSetChanged();
        // These two tasks ask for page 1 and then page 2, as a refresh and a load-more would when
        // they overlap.
        ReviewsFragment.FetchReviewsTask first = mine.new FetchReviewsTask(), next = mine.new FetchReviewsTask();
        String url = "http://reviews.example/apps/get/all-reviews&app_id=YOUR_APP_ID&nor=15&user_id=1&page=";
        first.execute(url + 1);
        next.execute(url + 2);
        // execute() runs tasks one after another on the default executor, so once the second has a
        // result the first has one too. Both results then wait on the main looper.
        next.get();
        after("both pages", () -> mine.adapter.getItemCount() >= 17);
        // 17 distinct ids over 17 rows means page 1's 15 and page 2's 2 are all shown once, none
        // doubled and none lost.
        assertEquals(17, mine.adapter.reviews.stream().map(r -> r.reviewId).distinct().count());
        assertEquals(17, mine.adapter.getItemCount());
    }

    @Test
    public void aPageThatCannotLoadEndsItsSpinnerAndLoadingRow() throws Exception {
        for (int i = 0; i < 15; i++) post("add-review&revi_user_id=1&revi_store_id=3&revi_star=4&revi_detail=Mine+" + i);
        ReviewsFragment mine = myReviews(signedInMain());
        after("page 1", () -> mine.adapter.getItemCount() == 15);
        network(false);
        // With no network, load-more shows the connection message, keeps the 15 rows and clears
        // the loading flag.
        mine.adapter.loadMoreListener.onLoadMore(2);
        after("offline", () -> mine.getString(R.string.conne_msg1).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, mine.adapter.getItemCount());
        assertFalse(mine.adapter.loading);

        network(true);
        serverFails();
        mine.adapter.loadMoreListener.onLoadMore(2);
        // With the network back but the server failing, the empty layout appears, yet the rows
        // already shown stay.
        after("no answer", () -> mine.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(15, mine.adapter.getItemCount());
        assertFalse(mine.adapter.loading);

        network(false);
        mine.swipeRefresh.setRefreshing(true); // as the pull-to-refresh gesture leaves it
        // Triggering the refresh offline must turn the spinner off within 150 ms of clock time.
        ReviewListsTest.refresh(mine.swipeRefresh);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertFalse(mine.swipeRefresh.isRefreshing());
    }

    @Test
    public void savingBeforeTheReviewToEditHasLoadedSaysSo() throws Exception {
        MainActivity main = signedInMain();
        ReviewsFragment mine = myReviews(main);
        after("my two reviews", () -> mine.adapter.getItemCount() == 2);
        network(false);
        // Opening the editor offline means the review to edit never loads.
        row(mine, 0).findViewById(R.id.btn_edit_review).performClick();
        EditReviewFragment edit = opened(main, EditReviewFragment.class);
        network(true);
        edit.reviewInput.setText("Changed my mind about it");
        edit.saveButton.performClick();
        // Saving after the network returns must refuse with "No data found." and leave review 3's
        // text unchanged.
        after("the message", () -> "No data found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The cable stopped working after a month.", backend.row("reviews", "3").getString("revi_detail"));
    }

    // ---------------------------------------------------------------- helpers

    private void post(String call) throws Exception {
        // Seeds the backend by calling its post endpoint directly; only the 200 status is checked.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/apps/post/" + call).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    private static MainActivity signedInMain() {
        // The login is stored before the activity is built, so MainActivity starts as the
        // signed-in user.
        MyApplication.getInstance().saveLogin("1", "Alice Tan", "alice@shop.example", "");
        MyApplication.getInstance().setIsLogin(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** HomeFragment's my-reviews shortcut. */
    private static ReviewsFragment myReviews(MainActivity main) {
        // Waits for HomeFragment in the container, taps its shortcut, then waits for
        // ReviewsFragment to replace it.
        opened(main, HomeFragment.class).userReviewsButton.performClick();
        return opened(main, ReviewsFragment.class);
    }

    /** waitUntil, with the clock moving on (the lists load after a delay). */
    private static void after(String what, BooleanSupplier cond) {
        // The clock moves 50 ms before each check, so work posted with a delay gets to run while
        // the condition is polled.
        waitUntil(what, () -> { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); return cond.getAsBoolean(); });
    }

    private static <T extends Fragment> T opened(MainActivity main, Class<T> type) {
        // Waits until the container fragment is of the asked type, then returns it already cast.
        after(type.getSimpleName(), () -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.Container)));
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.Container));
    }

    private static View row(ReviewsFragment list, int pos) {
        RecyclerView rv = list.recyclerView;
        // A view holder exists only once the RecyclerView has laid out that position, so this also
        // waits for rows just scrolled to.
        after("row " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String status(ReviewsFragment list) {
        // Reads the status label of the first row only.
        return ((TextView) row(list, 0).findViewById(R.id.txt_revi_status)).getText().toString();
    }

    private static void answer(int button) {
        // Takes the most recent dialog, so it must be called right after the click that shows it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Waiting for the dialog to close, with the clock moving, lets the button's work run
        // before the test checks anything.
        after("dialog closed", () -> !dialog.isShowing());
    }
}
