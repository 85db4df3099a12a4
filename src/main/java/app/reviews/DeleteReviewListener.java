/*
 * Handles the confirming button of a delete dialog: it sends a GET request carrying the review id,
 * then drops that review's row from the shared adapter list and, if the list is then empty, opens
 * the main activity. The adapter, id and row position are fixed at construction, so each listener
 * serves one row.
 */
package app.reviews;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.online.shoppingchina.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import http.request.HttpRequest;
import http.request.RequestListener;
import http.request.RequestParam;
import http.response.JsonResponseHandler;
import http.retry.RetryPolicy;

public class DeleteReviewListener implements DialogInterface.OnClickListener {

    public final MyReviewsAdapter adapter;
    public final String reviewId;
    public final int position;

    public DeleteReviewListener(MyReviewsAdapter adapter, String reviewId, int position) {
        this.adapter = adapter;
        this.reviewId = reviewId;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HttpRequest request = HttpRequest.create("http://shop-api.example/apps/post/delete-review");
        request.setMethod("GET");
        request.params.add(new RequestParam("revi_id", reviewId));
        request.timeout = 120000;

        request.retryPolicy = new RetryPolicy(2);
        request.progressListener = new RequestListener(){
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Exception exception) {

                exception.printStackTrace();
            }

            @Override
            public void onFinish() {

                // The row is dropped in onFinish rather than onSuccess, at the position captured
                // when the dialog was built.
                adapter.reviews.remove(position);

                adapter.notifyItemRemoved(position);
                // Rebinding from the removed position onward gives the following rows their new
                // indices; e.g. removing index 2 of 5 rebinds from 2 with count 4.
                adapter.notifyItemRangeChanged(position, adapter.reviews.size());
                // With no reviews left, the screen hands off to the main activity.
                if(adapter.getItemCount() == 0){
                    adapter.context.startActivity(new Intent(adapter.context, MainActivity.class));
                }
            }

        };

        request.responseHandler = new JsonResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                Log.e("", "Response it: " + response);

            }

            @Override
            public void onNext(JSONObject response) { }

            @Override
            public void onError(JSONException exception) { }
        };

        request.execute();
    }
}
