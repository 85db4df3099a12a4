package app.comment;

import com.online.shoppingchina.R;

import http.response.JsonResponseHandler;
import app.model.ReviewItem;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewCallback extends JsonResponseHandler {

    public final AddReviewFragment fragment;

    public ReviewCallback(AddReviewFragment fragment) {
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

            fragment.storeInfo = new ReviewItem();
            fragment.storeInfo.reviewId = jsonObject.getString("revi_id");
            fragment.storeInfo.userId = jsonObject.getString("revi_user_id");
            fragment.storeInfo.storeId = jsonObject.getString("revi_store_id");
            fragment.storeInfo.detail = jsonObject.getString("revi_detail");
            fragment.storeInfo.star = jsonObject.getString("revi_star");
        }

        fragment.ratingBar.setRating(Float.parseFloat(fragment.storeInfo.star));
        fragment.reviewInput.setText(fragment.storeInfo.detail);

        switch ((int) Float.parseFloat(fragment.storeInfo.star)) {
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
