/*
 * Handles the JSON reply to the add-review POST sent by WriteReviewDialog. The result sits in the
 * first element of the "SHOPPING_APP" array. A success value of 0 only shows the server message.
 * Any other value builds a one-item ReviewItem list from the dialog's current input and the user
 * data, then hands it to the dialog's target fragment through onActivityResult. The success flag
 * is also stored in the static AppConfig.success field, which other code can read.
 */
package app.comment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.ReviewItem;
import app.tracking.AppConfig;
import app.tracking.DateHelper;

import http.response.JsonResponseHandler;

public class ReviewSubmitHandler extends JsonResponseHandler {

    public final WriteReviewDialog dialog;

    public ReviewSubmitHandler(WriteReviewDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressLint("NewApi")
    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONObject object = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
        AppConfig.success = object.getInt("success");
        String msg = object.getString("msg");
        Log.e(dialog.tag, "Successfully submited" + object);
        if (AppConfig.success == 0) {
            Toast.makeText(dialog.getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            // The server-assigned id is kept on the dialog as well as on the new item.
            dialog.reviewId = object.getString("revi_id");
            String review = dialog.reviewInput.getText().toString();
            Float star = dialog.ratingBar.getRating();
            DateHelper date = new DateHelper();
            String createdAt = date.formatDate(date.formatNow());
            // The Intent only carries extras passed directly to the target fragment below and is
            // not started here.
            Intent intent = new Intent(dialog.getContext(), WriteReviewDialog.class);
            List<ReviewItem> newReviews = new ArrayList<>();
            ReviewItem reviewItem = new ReviewItem();
            reviewItem.reviewId = (dialog.reviewId);
            reviewItem.storeId = (dialog.storeId);
            reviewItem.userId = (dialog.app.getCurrentUserId());
            reviewItem.userName = (dialog.app.getUserName());
            reviewItem.storeName = (dialog.storeName);
            reviewItem.detail = (review);
            // The rating keeps its Float text form, e.g. four stars becomes "4.0".
            reviewItem.star = (star.toString());
            reviewItem.userImage = (dialog.app.getUserImage());
            reviewItem.userEmail = (dialog.app.getUserEmail());
            reviewItem.createdAt = (createdAt);
            reviewItem.status = ("2");
            reviewItem.totalComments = ("0");
            newReviews.add(reviewItem);
            intent.putExtra("ArrayItem", (Serializable) newReviews);
            intent.putExtra("comm_mood", "add");
            intent.putExtra("comm_item_position", "0");
            Log.d(dialog.tag, "TARGET FRAGMENT: " + dialog.getTargetFragment());
            // Calls the target fragment directly with result code 200 and the request code it
            // registered with. It therefore needs the dialog to have been shown with a target
            // fragment set.
            dialog.getTargetFragment().onActivityResult(dialog.getTargetRequestCode(), 200, intent);
            // The dialog is closed only after the result has been handed over.
            dialog.dismissDialog(dialog);
            Toast.makeText(dialog.getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNext(JSONObject response) {

    }

    @Override
    public void onError(JSONException error) {
        // A JSON parsing failure reaches the user only as a generic toast.
        Toast.makeText(dialog.getActivity(), "Review not saved", Toast.LENGTH_LONG).show();
    }
}
