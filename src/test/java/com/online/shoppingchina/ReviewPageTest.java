/*
 * Robolectric tests of the review page, reached either from the signed-in user's review list on
 * home or by an intent carrying a review id as a push notification would. The after() helper
 * advances the main looper by 50 ms on each check because the page loads its parts after a delay,
 * and loaded() waits until R.id.Container holds a review page whose reviewDetail has an id. The
 * tests cover the page's fields, like and dislike votes, signed-out comment paging and refresh,
 * and backing out before the review loads. back() idles seven seconds so any interstitial wait has
 * passed.
 */
package com.online.shoppingchina;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.comment.ReviewViewFragment;
import app.comment.ReviewsFragment;
import app.model.NotificationUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReviewPageTest extends AppTestBase {

    @Test
    public void fromMyReviewsThePageShowsReviewStoreWriterAndBackReturns() {
        // Signs in as user 1 so the home screen offers that user's own reviews.
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        commentsButtonOfMyReview(main).performClick();
        // Waits until the review's data, not just the fragment, is in place.
        ReviewViewFragment page = loaded(main);
        assertEquals("Lantern Market", text(page.storeNameText));
        assertEquals("Alice Tan", text(page.userNameText));
        // The count text is trimmed because it may carry surrounding spaces.
        assertEquals("2 Reviews", text(page.totalReviewsText).trim());
        assertEquals("5 / 5", text(page.ratingText));
        assertEquals("Fast delivery and well packed.", text(page.detailText));
        assertEquals("(1) Yes", text(page.yesButton));
        assertEquals("(0) No", text(page.noButton));
        back(main);
        // Back returns to the my-reviews list the page was opened from.
        after("back", () -> container(main) instanceof ReviewsFragment);
    }

    @Test
    public void aLikeIsStoredAndCountedOnceAndBackFromANotificationReopensMain() throws Exception {
        signIn();
        // Opened on review 2, which starts with no likes.
        MainActivity main = openByNotification();
        ReviewViewFragment page = loaded(main);
        assertEquals("(0) Yes", text(page.yesButton));
        page.yesButton.performClick();
        // After a vote the page is replaced by a new instance, so the wait compares against the
        // old one and reads the new one.
        after("liked", () -> loaded(main) != page && "(1) Yes".equals(text(loaded(main).yesButton)));
        loaded(main).yesButton.performClick();
        // A second like by the same user is refused with a toast and no request.
        assertEquals("you have already like", ShadowToast.getTextOfLatestToast());
        loaded(main).noButton.performClick();
        after("disliked", () -> "(1) No".equals(text(loaded(main).noButton)));
        // Switching to dislike moves the vote: yes goes back to 0.
        assertEquals("(0) Yes", text(loaded(main).yesButton));
        List<JSONObject> likes = backend.rows("likes");
        // One seeded like row plus a single row for this review, now of type dislike, so the
        // switch did not add a second row.
        assertEquals(2, likes.size());
        assertEquals("dislike", likes.get(1).getString("like_type"));
        back(main);
        // Opened from a notification, back starts a fresh MainActivity instead of leaving the app.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutCommentsArePagedAndRefreshed() throws Exception {
        for (int i = 0; i < 16; i++) comment("Comment " + i);
        MainActivity main = openByNotification();
        ReviewViewFragment page = loaded(main);
        page.yesButton.performClick();
        // Signed out, the like button only shows the login prompt.
        assertEquals(main.getString(R.string.login_alert) + " for Like this review", ShadowToast.getTextOfLatestToast());
        // The likes table keeps its one seeded row, so nothing was stored.
        assertEquals(1, backend.rows("likes").size());
        after("page 1", () -> page.commentAdapter.getItemCount() == 15);
        page.commentsList.measure(0, 0);
        // A 100000-pixel-tall layout binds every row, including the last, which asks for page 2.
        page.commentsList.layout(0, 0, 1080, 100000);
        // 16 posted plus the one comment review 2 already had.
        after("page 2", () -> page.commentAdapter.getItemCount() == 17);
        comment("Newest");
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(page.swipeRefresh)).onRefresh();
        // A refresh goes back to page 1 of 15, with the newest comment first.
        after("refreshed", () -> page.commentAdapter.getItemCount() == 15
                && "Newest".equals(page.commentAdapter.commentList.get(0).content));
    }

    @Test
    public void leavingBeforeTheReviewHasLoadedIsSafe() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = commentsButtonOfMyReview(main);
        // Holding the backend's monitor keeps its answer back until the page has been left.
        synchronized (backend) { // the stand-in answers only once the page is gone
            button.performClick();
            // Runs the pending transaction so the review page exists before back is pressed.
            main.getSupportFragmentManager().executePendingTransactions();
            ReviewViewFragment page = (ReviewViewFragment) container(main);
            back(main);
            // A fragment with no activity has been detached, so the late answer arrives to a gone
            // page.
            waitUntil("the page is gone", () -> page.getActivity() == null);
        }
        drain(1000);
        // The late answer must not crash or change the screen: the my-reviews list is still on
        // top.
        assertTrue(container(main) instanceof ReviewsFragment);
    }

    // ---------------------------------------------------------------- helpers

    private static void signIn() {
        MyApplication.getInstance().saveLogin("1", "Alice Tan", "alice@shop.example", "");
        MyApplication.getInstance().setIsLogin(true);
    }

    /** MainActivity as a push notification about review 2 opens it. */
    private static MainActivity openByNotification() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extra_revi_id", 2L).putExtra("notification_extras", new ArrayList<NotificationUser>());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The "view comments" button of the first review in the my-reviews list, opened from home. */
    private static View commentsButtonOfMyReview(MainActivity main) {
        after("home", () -> container(main) != null);
        // The home fragment's button opens the signed-in user's reviews.
        container(main).getView().findViewById(R.id.button_user_reviews).performClick();
        // User 1 has two reviews, so the list is ready at 2 rows.
        after("my reviews", () -> container(main) instanceof ReviewsFragment && ((ReviewsFragment) container(main)).adapter.getItemCount() == 2);
        RecyclerView list = ((ReviewsFragment) container(main)).recyclerView;
        list.measure(0, 0);
        // Measuring and laying out by hand binds the rows, since Robolectric draws no frames.
        list.layout(0, 0, 1080, 5000);
        // Position 1 is the second review of user 1, the one the first test expects.
        return list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_view_comments);
    }

    private static Fragment container(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.Container);
    }

    private static ReviewViewFragment loaded(MainActivity main) {
        after("review page", () -> container(main) instanceof ReviewViewFragment
                && ((ReviewViewFragment) container(main)).reviewDetail.reviewId != null);
        return (ReviewViewFragment) container(main);
    }

    /** Back, and the 6 s an interstitial may be waited for. */
    private static void back(MainActivity main) {
        main.getOnBackPressedDispatcher().onBackPressed();
        // Seven seconds passes the six an interstitial may be waited for.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
    }

    private void comment(String text) throws Exception {
        // Each call adds a comment by user 2 on review 2; spaces become '+' so the text is valid
        // in the URL.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/apps/post/add-comment&comm_user_id=2"
                + "&comm_type=review&comm_source_id=2&comm_content=" + text.replace(' ', '+')).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        // Reading the code sends the POST; the connection is closed afterwards.
        c.disconnect();
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    /** waitUntil, with the main looper's clock moving on (the page loads its comments after a delay). */
    private static void after(String what, BooleanSupplier cond) {
        waitUntil(what, () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return cond.getAsBoolean();
        });
    }
}
