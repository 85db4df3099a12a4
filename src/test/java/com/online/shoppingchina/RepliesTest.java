/*
 * Robolectric tests that open MainActivity on review 1 and drive the reply screens of its first
 * comment: paging and refreshing the reply list, adding a reply with a mention, the length rule,
 * editing, and liking. openReview must run first, because it sets the activity and page fields
 * that top(), openReplies and every assertion read. Reply screens open in the pop_up_fragment
 * container over the review page, so top() falls back to the page when that container is empty.
 * Each test checks both the on-screen rows and the rows the backend stored.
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.comment.AddReplyFragment;
import app.comment.EditReplyFragment;
import app.comment.ReplyListFragment;
import app.comment.ReviewViewFragment;
import app.model.NotificationUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The replies of a comment of review 1 (comment 1 by Bob, reply 2 by Alice). */
public class RepliesTest extends AppTestBase {
    /**
     * Set by openReview; every helper except the static ones reads it, so it is null until a test
     * opens the review.
     */
    private MainActivity activity;
    /**
     * The review page found in R.id.Container after the activity is set up; top() returns it when
     * no pop-up fragment is shown.
     */
    private ReviewViewFragment page;

    @Test
    public void viewReplies() throws Exception {
        // Sixteen new replies plus the one already on comment 1 make 17, so a 15-row page leaves 2
        // for page 2.
        for (int i = 1; i <= 16; i++) post("comm_user_id=1&comm_content=Reply+" + i);
        // Signed out (null user), so no login is saved and the page is opened with no notification
        // extras.
        openReview(null);
        // a reply preview under the comment (ReplyPreviewAdapter, ReplyClickListener)
        RecyclerView previews = row(page.commentsList, 0).findViewById(R.id.sub_comment_list);
        // Tapping a preview row, not the view-all link, is the path under test for opening the
        // reply list.
        previews.getChildAt(0).findViewById(R.id.sub_main_container).performClick();
        ReplyListFragment list = replyList(15);
        // Newest first: the last posted reply, number 16, heads the list.
        assertEquals("Reply 16", text(list, 0));
        row(list.replyRecycler, 14); // the last row shows: page 2 loads
        // 15 from page 1 plus the remaining 2 gives 17; the spinner must also have stopped so the
        // load is finished.
        waitUntil("page 2", () -> list.replyAdapter.getItemCount() == 17 && !list.refreshLayout.isRefreshing());

        post("comm_user_id=2&comm_content=Newest+reply");
        // pull-to-refresh: Robolectric draws no frames, so the spinner never ends and calls the listener
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.refreshLayout)).onRefresh();
        // A refresh goes back to page 1 only, so the count drops from 17 to 15 even though the
        // backend now holds 18 replies.
        waitUntil("the refresh", () -> list.replyAdapter.getItemCount() == 15 && !list.refreshLayout.isRefreshing());
        assertEquals("Newest reply", text(list, 0));

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // With the pop-up container emptied by back, top() falls back to the review page.
        assertTrue(top() == page);
        // Signed out with no extras, the page holds no notification users after the reply list
        // closes.
        assertEquals(0, page.notificationUsers.size());
    }

    @Test
    public void addReply() throws Exception {
        // Signed in as user 2, with one extra notification user passed in as a notification would.
        ReplyListFragment list = openReplies("2", new NotificationUser("1", "Alice Tan", "os-alice", ReviewViewFragment.class.getName()));
        // Replying to row 0, the existing reply by user 1, prefills a mention of that writer.
        row(list.replyRecycler, 0).findViewById(R.id.txt_comm_reply).performClick();
        idle();
        AddReplyFragment add = (AddReplyFragment) top();
        // The mention is the writer's display name with its space replaced by an underscore, then
        // "@" and a trailing space.
        assertEquals("@Alice_Tan ", add.commentInput.getText().toString());
        add.commentInput.append("mine came fast too");
        add.saveButton.performClick();
        // Both conditions: the new reply is listed as the second row and the add screen has closed
        // back to the list.
        waitUntil("the new reply", () -> list.replyAdapter.getItemCount() == 2 && top() == list);
        assertEquals("@Alice_Tan mine came fast too", text(list, 1));
        List<JSONObject> rows = backend.rows("comments");
        JSONObject stored = rows.get(rows.size() - 1);
        // One assertion for five fields joined by spaces: a reply on comment 1, parent source 1,
        // written by user 2 and referring to user 1.
        assertEquals("reply 1 1 2 1", stored.getString("comm_type") + " " + stored.getString("comm_source_id") + " "
                + stored.getString("comm_parent_source_id") + " " + stored.getString("comm_user_id") + " "
                + stored.getString("comm_referenceto_user_id"));
        // The extra passed in at openReplies comes first in the stored notify list.
        assertTrue(stored.getString("comm_notify_user_list").startsWith("os-alice,"));
        assertTrue(stored.getString("comm_extra_notification").contains("\"user_onesignal_id\":\"os-alice\"")); // S7

        activity.getOnBackPressedDispatcher().onBackPressed(); // the review page reloads the comment's previews
        // Two previews: the existing reply plus the one just added.
        waitUntil("the previews", () -> ((RecyclerView) row(page.commentsList, 0).findViewById(R.id.sub_comment_list))
                .getAdapter().getItemCount() == 2);
        assertEquals(1, page.notificationUsers.size()); // the reply list's and the mention's entries are gone
    }

    @Test
    public void addReplyRules() {
        ReplyListFragment list = openReplies("2");
        list.addReplyButton.performClick();
        idle();
        AddReplyFragment add = (AddReplyFragment) top();
        // Unlike the reply link on a row, which prefills a mention, the add button starts the
        // input empty.
        assertEquals("", add.commentInput.getText().toString()); // the add button mentions no one
        add.commentInput.setText("abc");
        add.saveButton.performClick();
        // "abc" is 3 characters, below the 5 to 700 range shown in the error.
        assertEquals("Please write comment/reply between 5 - 700 char", add.commentInput.getError().toString());
        idle();
        // The row count stays at 3, so the rejected text was never posted.
        assertEquals(3, backend.rows("comments").size());
    }

    @Test
    public void editReply() throws Exception {
        // Signed in as user 1, the writer of reply 2, so the edit link on row 0 applies to that
        // user's own reply.
        ReplyListFragment list = openReplies("1");
        row(list.replyRecycler, 0).findViewById(R.id.txt_comm_edit).performClick();
        idle();
        EditReplyFragment edit = (EditReplyFragment) top();
        assertEquals("Same here, thanks!", edit.contentInput.getText().toString());
        edit.contentInput.setText("Same here, many thanks!");
        edit.submitButton.performClick();
        waitUntil("the edit", () -> top() == list);
        assertEquals("Same here, many thanks!", text(list, 0));
        // Backend row "2" is the reply just edited, so the change reached storage and not just the
        // screen.
        assertEquals("Same here, many thanks!", backend.row("comments", "2").getString("comm_content"));
        assertEquals("Your comment has been updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeReply() throws Exception {
        ReplyListFragment list = openReplies("2");
        TextView like = row(list.replyRecycler, 0).findViewById(R.id.txt_comm_like);
        // A double tap: the second click must not store a second like.
        like.performClick();
        like.performClick();
        waitUntil("the like", () -> "Thank you for your vote".equals(ShadowToast.getTextOfLatestToast()));
        // The like label turns colorPrimary once the vote is taken.
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), like.getCurrentTextColor());
        // Gives a second request, had one been sent, time to land before the likes are counted.
        Thread.sleep(300);
        idle();
        // Exactly one like row for source 2 despite the two clicks.
        assertEquals(1, backend.rows("likes").stream().filter(l -> l.optString("like_source_id").equals("2")).count());
    }

    /**
     * Opens review 1 signed in as userId, then the first comment's full reply list, which must
     * show exactly one reply.
     */
    private ReplyListFragment openReplies(String userId, NotificationUser... extras) {
        openReview(userId, extras);
        row(page.commentsList, 0).findViewById(R.id.txt_view_all_replies).performClick();
        return replyList(1);
    }

    private ReplyListFragment replyList(int rows) {
        idle();
        ReplyListFragment list = (ReplyListFragment) top();
        // Waits for both the expected row count and a stopped spinner, so later reads see a
        // finished load.
        waitUntil("the replies", () -> list.replyAdapter.getItemCount() == rows && !list.refreshLayout.isRefreshing());
        return list;
    }

    /**
     * Reply, add and edit screens are looked up in pop_up_fragment; when none is shown the review
     * page is on top.
     */
    private Fragment top() {
        Fragment popUp = activity.fragmentManager.findFragmentById(R.id.pop_up_fragment);
        return popUp != null ? popUp : page;
    }

    /**
     * Runs main-looper work due within the next 500 ms, enough for fragment transactions after a
     * click.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Scrolling then idling binds the row; findViewHolderForAdapterPosition returns null, and this
     * throws, if the row still is not bound.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(ReplyListFragment list, int position) {
        return ((TextView) row(list.replyRecycler, position).findViewById(R.id.txt_comm_content)).getText().toString();
    }

    /** A reply to comment 1, posted straight to the stand-in. */
    private void post(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/apps/post/add-comment").openConnection();
        c.setDoOutput(true);
        // setDoOutput makes the request a POST; the fixed parameters mark it a reply to comment 1.
        c.getOutputStream().write((body + "&comm_type=reply&comm_source_id=1").getBytes("UTF-8"));
        // Reading the response code sends the request; anything but 200 fails the test at setup.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Opens MainActivity on review 1, as a notification does, and waits for its comments.
     */
    private void openReview(String userId, NotificationUser... extras) {
        if (userId != null) {
            // Login is saved before the activity is built so the page starts signed in.
            MyApplication.getInstance().saveLogin(userId, "User " + userId, "", "");
            MyApplication.getInstance().setIsLogin(true);
        }
        // The review id is a long and the extras travel as an ArrayList, matching how the activity
        // reads them.
        Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class)
                .putExtra("extra_revi_id", 1L).putExtra("notification_extras", new ArrayList<>(Arrays.asList(extras)));
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        page = (ReviewViewFragment) activity.fragmentManager.findFragmentById(R.id.Container);
        // Ready once at least one comment row exists and the refresh spinner has stopped.
        waitUntil("the comments", () -> page.commentAdapter.getItemCount() > 0 && !page.swipeRefresh.isRefreshing());
    }
}
