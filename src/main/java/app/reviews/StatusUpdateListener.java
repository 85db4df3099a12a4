/*
 * Sends the chosen status for one review to the server when the confirm button is pressed. On a
 * successful answer, it writes that status into each matching ReviewItem of the adapter's list and
 * redraws the list.
 */
package app.reviews;

import android.content.DialogInterface;
import android.widget.Toast;

import com.online.shoppingchina.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.ReviewItem;
import http.request.HttpRequest;
import http.request.RequestParam;
import http.response.JsonResponseHandler;
import http.retry.RetryPolicy;

/**
 * "Yes" button of the review-status confirmation (MyReviewsAdapter): asks the server to set the
 * review's status ("1" inactive, "2" active) and shows the new status in the list.
 */
public class StatusUpdateListener implements DialogInterface.OnClickListener {

    public final MyReviewsAdapter adapter;
    public final String reviewId;
    public final String status;

    public StatusUpdateListener(MyReviewsAdapter adapter, String reviewId, String status) {
        this.adapter = adapter;
        this.reviewId = reviewId;
        this.status = status;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HttpRequest request = HttpRequest.create("http://shop-api.example/apps/post/update-review-status");
        request.setMethod("POST");
        request.timeout = 120000;
        request.retryPolicy = new RetryPolicy(2);
        // The three form fields carry the review, the new status and the signed-in user's id, read
        // at click time.
        request.params.add(new RequestParam("revi_id", reviewId));
        request.params.add(new RequestParam("revi_status", status));
        request.params.add(new RequestParam("user_id", MyApplication.getInstance().getCurrentUserId()));
        request.responseHandler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // The answer wraps its result in the first element of the SHOPPING_APP array; a
                // missing array or element throws JSONException.
                JSONObject result = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
                // The server's message is shown whether or not the update succeeded.
                Toast.makeText(adapter.context, result.getString("msg"), Toast.LENGTH_LONG).show();
                if (result.getInt("success") == 1) {
                    for (ReviewItem item : adapter.reviews) {
                        // Null items and a null reviewId are skipped; every item with an equal
                        // reviewId is updated, not only the first.
                        if (item != null && reviewId != null && reviewId.equals(item.reviewId)) {
                            item.status = status;
                        }
                    }
                    // Runs after the loop, so all changed rows redraw in one pass.
                    adapter.notifyDataSetChanged();
                }
            }
        };
        request.execute();
    }
}
