/*
 * Fills the edit-review screen from a JSON response. onSuccess reads the "SHOPPING_APP" array into
 * a ReviewItem on the fragment, then sets the rating bar, the text input and the rating label from
 * that item. onError and onNext do nothing.
 */
package app.comment;

import com.online.shoppingchina.R;

import http.response.JsonResponseHandler;
import app.model.ReviewItem;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditReviewLoadHandler extends JsonResponseHandler {

    public final EditReviewFragment fragment;

    public EditReviewLoadHandler(EditReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError( JSONException je) {
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {

        JSONArray jsonArray = response.getJSONArray("SHOPPING_APP");

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            // Each pass replaces fragment.review, so when there are several entries only the last
            // one is kept and shown.
            fragment.review = new ReviewItem();
            fragment.review.reviewId = jsonObject.getString("revi_id");
            fragment.review.userId = jsonObject.getString("revi_user_id");
            fragment.review.storeId = jsonObject.getString("revi_store_id");
            fragment.review.detail = jsonObject.getString("revi_detail");
            fragment.review.star = jsonObject.getString("revi_star");
        }

        // star is held as a string, and Float.parseFloat turns "4.5" into 4.5f for the rating bar.
        fragment.ratingBar.setRating(Float.parseFloat(fragment.review.star));
        fragment.reviewInput.setText(fragment.review.detail);

        // The cast truncates, so "4.5" picks case 4 and start_4. A value of 0, or anything above
        // 5, goes to default and blanks the label.
        switch ((int) Float.parseFloat(fragment.review.star)) {
            case 1:
                AppUtils.setStringText(fragment, R.string.start_1, fragment.ratingScale);
                break;
            case 2:
                AppUtils.setStringText(fragment, R.string.start_2, fragment.ratingScale);
                break;
            case 3:
                AppUtils.setStringText(fragment, R.string.start_3, fragment.ratingScale);
                break;
            case 4:
                AppUtils.setStringText(fragment, R.string.start_4, fragment.ratingScale);
                break;
            case 5:
                AppUtils.setStringText(fragment, R.string.start_5, fragment.ratingScale);
                break;
            default:
                fragment.ratingScale.setText("");
        }
    }

    @Override
    public void onNext(JSONObject response) {
    }

}
