/*
 * Robolectric tests of adding and editing comments on the review page that MainActivity opens for
 * the review id in its intent. Every test first calls openReview, which can sign a user in, starts
 * MainActivity with extra_revi_id 2 and a list of NotificationUser extras, and waits until
 * ReviewViewFragment has comments and has stopped refreshing. The tests then drive
 * AddCommentDialog or EditCommentDialog through the page's fragment manager. Results are checked
 * both in the page's list and in the backend's comments rows.
 */
package com.online.shoppingchina;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.comment.AddCommentDialog;
import app.comment.EditCommentDialog;
import app.comment.ReviewViewFragment;
import app.model.NotificationUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Comments on the review page of review 2 (Bob's; one comment, 3, by Alice). */
public class CommentsTest extends AppTestBase {
    private ReviewViewFragment page;

    @Test
    public void addComment() throws Exception {
        // Alice, as user 1, comments; Bob is passed as a NotificationUser extra tagged with the
        // review page's class name.
        openReview("1", new NotificationUser("2", "Bob Lee", "os-bob", ReviewViewFragment.class.getName()));
        AddCommentDialog dialog = openAddDialog();
        dialog.contentInput.setText("Thanks, that helps a lot.");
        dialog.submitButton.performClick();
        // The new comment goes after the existing one, so the list grows from 1 to 2 and the new
        // text is at position 1.
        waitUntil("the new comment", () -> page.commentAdapter.getItemCount() == 2);
        assertEquals("Thanks, that helps a lot.", text(1));
        assertEquals("Your comment has been posted", ShadowToast.getTextOfLatestToast());
        List<JSONObject> rows = backend.rows("comments");
        JSONObject stored = rows.get(rows.size() - 1);
        // The fields are checked as one joined string: the content, source id 2 (the review), type
        // review, user id 1, and the notify list "os-bob," with its trailing comma.
        assertEquals("Thanks, that helps a lot. 2 review 1 os-bob,", stored.getString("comm_content") + " "
                + stored.getString("comm_source_id") + " " + stored.getString("comm_type") + " "
                + stored.getString("comm_user_id") + " " + stored.getString("comm_notify_user_list"));
        // S7: the user tagged with the review page goes along as the extra notification
        JSONObject extra = new JSONArray(stored.getString("comm_extra_notification")).getJSONObject(0);
        assertEquals("2 os-bob", extra.getString("user_id") + " " + extra.getString("user_onesignal_id"));
    }

    @Test
    public void addCommentRules() {
        // Signed out, the write button only toasts a message ending in " add reply/comment", and
        // no dialog is added.
        openReview(null);
        page.writeCommentButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" add reply/comment"));
        assertNull(page.fragmentManager.findFragmentByTag(ReviewViewFragment.class.getName()));

        // User 9 exists only in the local session, so the server refuses its comment.
        MyApplication.getInstance().saveLogin("9", "Nobody", "", ""); // unknown to the server
        MyApplication.getInstance().setIsLogin(true);
        AddCommentDialog dialog = openAddDialog(); // S30: with an empty notify list
        dialog.contentInput.setText("abc");
        dialog.submitButton.performClick();
        // Three characters fail the 5 to 700 length rule in the dialog, before any request is
        // sent.
        assertEquals("Please write comment/reply between 5 - 700 char", dialog.contentInput.getError().toString());
        dialog.contentInput.setText("Five or more");
        dialog.submitButton.performClick();
        waitUntil("the refusal", () -> "Please sign in to comment".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the backend still has its three comment rows, the page still has one
        // comment, and the dialog stays open.
        assertEquals(3, backend.rows("comments").size());
        assertEquals(1, page.commentAdapter.getItemCount());
        assertTrue(dialog.isAdded());
    }

    @Test
    public void editComment() throws Exception {
        openReview("1");
        // Row 0 is comment 3; its edit link opens EditCommentDialog, tagged with its own class
        // name and prefilled with the stored text.
        row(0).findViewById(R.id.txt_comm_edit).performClick();
        ShadowLooper.idleMainLooper();
        EditCommentDialog dialog = (EditCommentDialog) page.fragmentManager.findFragmentByTag(EditCommentDialog.class.getName());
        assertEquals("Did they answer in the end?", dialog.commentInput.getText().toString());
        dialog.commentInput.setText("They answered after a week.");
        dialog.saveButton.performClick();
        waitUntil("the edited row", () -> "They answered after a week.".equals(text(0)));
        // The edit changes row 3 on the backend in place: the list keeps one item and the dialog
        // is dismissed.
        assertEquals("They answered after a week.", backend.row("comments", "3").getString("comm_content"));
        assertTrue(!dialog.isAdded() && page.commentAdapter.getItemCount() == 1);
    }

    private AddCommentDialog openAddDialog() {
        page.writeCommentButton.performClick();
        ShadowLooper.idleMainLooper();
        // The add dialog is tagged with ReviewViewFragment's class name, not with its own.
        return (AddCommentDialog) page.fragmentManager.findFragmentByTag(ReviewViewFragment.class.getName());
    }

    private View row(int position) {
        // Scrolling first lets RecyclerView bind a holder for the position;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        page.commentsList.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return page.commentsList.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position) {
        return ((TextView) row(position).findViewById(R.id.txt_comm_content)).getText().toString();
    }

    private void openReview(String userId, NotificationUser... extras) {
        if (userId != null) {
            MyApplication.getInstance().saveLogin(userId, "Alice Tan", "alice@shop.example", "");
            MyApplication.getInstance().setIsLogin(true);
        }
        Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class)
                .putExtra("extra_revi_id", 2L).putExtra("notification_extras", new ArrayList<>(Arrays.asList(extras)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        page = (ReviewViewFragment) activity.fragmentManager.findFragmentById(R.id.Container);
        // Waiting for both a loaded item and the refresh indicator off means the first load has
        // finished before the test acts.
        waitUntil("the comments", () -> page.commentAdapter.getItemCount() > 0 && !page.swipeRefresh.isRefreshing());
    }
}
