/*
 * Covers writing and editing reviews. WriteReviewDialog is opened from My reviews, a store page
 * and the home screen, with its paged store picker StoreListDialog. The tests check the form's
 * text, store and rating rules, and EditReviewFragment on an existing review. at reads the
 * container, find searches every fragment of MainActivity's manager where dialogs live, and layOut
 * binds every list row. after advances the main looper's clock on each check of a wait. Saved
 * reviews are checked both in the backend's reviews rows and in the lists shown afterwards.
 */
package com.online.shoppingchina;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.comment.EditReviewFragment;
import app.comment.HomeFragment;
import app.comment.ReviewViewFragment;
import app.comment.ReviewsFragment;
import app.comment.StoreListDialog;
import app.comment.StoreViewFragment;
import app.comment.WriteReviewDialog;
import app.model.NotificationUser;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class WriteReviewTest extends AppTestBase {

    @Test
    public void reviewFromMyReviewsOnAStorePickedFromThePagedList() throws Exception {
        // Sixteen copies of store 4 get the next ids, so "Extra store i" has id 5+i.
        for (int i = 0; i < 16; i++) addStore("Extra store " + i);
        MainActivity main = signedInMain();
        ReviewsFragment list = myReviews(main);
        list.addReview.performClick();
        WriteReviewDialog form = dialog(main);
        assertEquals("Choose your shop", text(form.tvStoreName));
        form.tvStoreName.performClick();
        // The picker's first page holds 15 rows. Laying out all rows reaches the end, which loads
        // the second page to 20.
        after("page 1", () -> storeList(main) != null && storeList(main).adapter.getItemCount() == 15);
        layOut(storeList(main).storeList);
        after("page 2", () -> storeList(main).adapter.getItemCount() == 20);
        // Position 17 follows stores 1 to 4 and Extra store 0 to 12, so it is Extra store 13, id
        // 18.
        pick(main, 17);
        assertEquals("Extra store 13", text(form.tvStoreName));
        form.ratingBar.setRating(4);
        // Four stars show the label "Very good".
        assertEquals("Very good", text(form.ratingScale));
        form.reviewInput.setText("Quick shipping, fair prices.");
        form.saveButton.performClick();
        // Both the toast and the closed dialog are required, so the check cannot pass on the toast
        // alone.
        after("posted", () -> "Your review has been posted".equals(ShadowToast.getTextOfLatestToast()) && dialog(main) == null);
        assertFalse(form.progressDialog.isShowing());
        JSONObject added = last();
        // Store 18, user 1 from signIn, and four stars, joined with spaces.
        assertEquals("18 1 4", added.getString("revi_store_id") + " " + added.getString("revi_user_id") + " " + added.getString("revi_star"));
        // The new review lands at position 2, after the two reviews user 1 already had.
        View row = layOut(list.recyclerView).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Quick shipping, fair prices.", text(row.findViewById(R.id.txt_revi_detail)));
        assertEquals("Reviewed: Extra store 13", text(row.findViewById(R.id.txt_revi_store_name)));
    }

    @Test
    public void reviewFromTheStorePageKeepsItsStore() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extra_revi_id", 4L).putExtra("notification_extras", new ArrayList<NotificationUser>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A set storeId means the review has loaded, so its store link has a target.
        after("review page", () -> at(main, ReviewViewFragment.class) != null && at(main, ReviewViewFragment.class).reviewDetail.storeId != null);
        at(main, ReviewViewFragment.class).storeNameText.performClick();
        after("store page", () -> at(main, StoreViewFragment.class) != null && at(main, StoreViewFragment.class).storeInfo.name != null);
        at(main, StoreViewFragment.class).writeReviewButton.performClick();
        WriteReviewDialog form = dialog(main);
        assertEquals("Silk Road Outfitters", text(form.tvStoreName));
        form.ratingBar.setRating(5);
        form.reviewInput.setText("Great linen shirts.");
        form.saveButton.performClick();
        after("posted", () -> dialog(main) == null);
        // The dialog opened from the store page keeps store 3, here with five stars.
        assertEquals("3 5", last().getString("revi_store_id") + " " + last().getString("revi_star"));
    }

    @Test
    public void textStoreAndRatingRulesThenHomeReloads() throws Exception {
        MainActivity main = signedInMain();
        HomeFragment home = at(main, HomeFragment.class);
        home.addReviewButton.performClick();
        WriteReviewDialog form = dialog(main);
        form.saveButton.performClick();
        // Rules run in order: text first, then store, then rating.
        assertEquals("This field is required.", String.valueOf(form.reviewInput.getError()));
        form.reviewInput.setText("Bad");
        form.saveButton.performClick();
        // "Bad" has 3 characters, below the 5-character minimum.
        assertEquals("Please write review between 5 - 700 char", String.valueOf(form.reviewInput.getError()));
        form.reviewInput.setText("Lovely lanterns.");
        form.saveButton.performClick();
        assertEquals("Please choose your store", ShadowToast.getTextOfLatestToast());

        form.tvStoreName.performClick();
        after("store list", () -> storeList(main) != null && storeList(main).adapter.getItemCount() == 4);
        main.getOnBackPressedDispatcher().onBackPressed(); // the list's back: no store
        after("list closed", () -> storeList(main) == null);
        assertEquals("Choose your shop", text(form.tvStoreName));
        form.tvStoreName.performClick();
        after("store list", () -> storeList(main) != null && storeList(main).adapter.getItemCount() == 4);
        pick(main, 0);

        // The row count before the zero-star try lets the test show that nothing was saved.
        int before = backend.rows("reviews").size();
        form.ratingBar.setRating(0);
        form.saveButton.performClick();
        after("refused", () -> "Please rate the store from 1 to 5".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(dialog(main));
        assertEquals(before, backend.rows("reviews").size());
        form.ratingBar.setRating(3);
        form.saveButton.performClick();
        // A new HomeFragment instance shows that home was reloaded after the post.
        after("home reloaded", () -> dialog(main) == null && at(main, HomeFragment.class) != home);
        // Position 0 in the picker is store 1.
        assertEquals("1", last().getString("revi_store_id"));
    }

    @Test
    public void editFillsStarsAndTextAndTheListShowsTheSavedText() throws Exception {
        backend.set("reviews", "3", "revi_star", "2.0"); // as a backend that keeps the posted "2.0" answers
        MainActivity main = signedInMain();
        // The first row of My reviews is review 3, the row that is read back after saving.
        layOut(myReviews(main).recyclerView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_edit_review).performClick();
        after("edit form", () -> at(main, EditReviewFragment.class) != null && at(main, EditReviewFragment.class).review != null);
        EditReviewFragment edit = at(main, EditReviewFragment.class);
        assertEquals(View.VISIBLE, edit.mainLayout.getVisibility());
        // Two stars fill the bar and show "Fair".
        assertEquals(2f, edit.ratingBar.getRating(), 0f);
        assertEquals("Fair", text(edit.ratingScale));
        assertEquals("The cable stopped working after a month.", text(edit.reviewInput));
        edit.ratingBar.setRating(3);
        edit.reviewInput.setText("Replaced at once, works again.");
        edit.saveButton.performClick();
        // The list comes back with two reviews, and the first holds the edited text.
        after("list again", () -> at(main, ReviewsFragment.class) != null && at(main, ReviewsFragment.class).adapter.getItemCount() == 2
                && "Replaced at once, works again.".equals(at(main, ReviewsFragment.class).adapter.reviews.get(0).detail));
        assertEquals("Your review has been updated", ShadowToast.getTextOfLatestToast());
        JSONObject saved = backend.row("reviews", "3");
        assertEquals("Replaced at once, works again. 3", saved.getString("revi_detail") + " " + saved.getString("revi_star"));
        View row = layOut(at(main, ReviewsFragment.class).recyclerView).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Replaced at once, works again.", text(row.findViewById(R.id.txt_revi_detail)));
    }

    // ---------------------------------------------------------------- helpers

    private static void signIn() {
        // Saves user 1 and sets the login flag; no activity is built.
        MyApplication.getInstance().saveLogin("1", "Alice Tan", "alice@shop.example", "");
        MyApplication.getInstance().setIsLogin(true);
    }

    private static MainActivity signedInMain() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        after("home", () -> at(main, HomeFragment.class) != null);
        return main;
    }

    private static ReviewsFragment myReviews(MainActivity main) {
        at(main, HomeFragment.class).userReviewsButton.performClick();
        after("my reviews", () -> at(main, ReviewsFragment.class) != null && at(main, ReviewsFragment.class).adapter.getItemCount() == 2);
        return at(main, ReviewsFragment.class);
    }

    /** The fragment in R.id.Container if it is one of that type. */
    private static <T extends Fragment> T at(MainActivity main, Class<T> type) {
        // Returns null when the container holds another type, so waits can poll it until the right
        // page appears.
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.Container);
        return type.isInstance(f) ? type.cast(f) : null;
    }

    private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        // Idling first applies pending show and dismiss transactions. Dialogs are added to the
        // activity's own manager, not to the container.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static WriteReviewDialog dialog(MainActivity main) {
        return find(main, WriteReviewDialog.class);
    }

    private static StoreListDialog storeList(MainActivity main) {
        return find(main, StoreListDialog.class);
    }

    /** Taps the store at that row of the store list. */
    private static void pick(MainActivity main, int position) {
        // The row is bound only after layOut, and the picker closes once a store is chosen.
        layOut(storeList(main).storeList).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.store_name).performClick();
        after("store picked", () -> storeList(main) == null);
    }

    /** Lays the list out tall enough for every row, as scrolling to its end does. */
    private static RecyclerView layOut(RecyclerView rv) {
        // measure(0, 0) is an UNSPECIFIED spec with size 0. The 100000-pixel layout then binds
        // every row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 100000);
        return rv;
    }

    private void addStore(String name) throws Exception {
        JSONObject s = backend.row("stores", "4");
        // Removing stor_id lets the insert give the copy the next id.
        s.remove("stor_id");
        s.put("stor_name", name);
        backend.insert("stores", s);
    }

    private JSONObject last() {
        List<JSONObject> rows = backend.rows("reviews");
        // Taken as the newest review, the last of the rows as the backend returns them.
        return rows.get(rows.size() - 1);
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** waitUntil, with the main looper's clock moving on (the lists load after a delay). */
    private static void after(String what, BooleanSupplier cond) {
        waitUntil(what, () -> {
            // Each check moves the clock 50 ms, so a load posted with a delay becomes due after
            // enough checks.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return cond.getAsBoolean();
        });
    }
}
