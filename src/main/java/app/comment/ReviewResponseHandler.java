/*
 * Turns one HTTP response into a page of reviews for the all-reviews fragment. onStart turns
 * loading on. onSuccess reads the SHOPPING_APP object into a fresh list, clears the adapter first
 * when the fragment has flagged a reset, then appends the page and shows either the empty layout
 * or the list depending on the adapter's count. onFailure ends loading, drops the loading row and
 * shows the empty layout when nothing is listed. Every piece of state it changes lives on the
 * fragment.
 */
package app.comment;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ReviewItem;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class ReviewResponseHandler extends AsyncHttpResponseHandler {

    public final AllReviewsFragment fragment;

    public ReviewResponseHandler(AllReviewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.setLoading(true);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is decoded with the platform default charset.
        String result = new String(responseBody);
        fragment.setLoading(false);
        // Starts a fresh list per response, so each one appends only its own page to the
        // adapter, even when requests overlap.
        fragment.reviews = new ArrayList<>();
        // An empty body stops here: the loading row goes and the empty layout shows, while
        // totalRecords and needsReset stay as they were.
        if (result.length() == 0) {
            fragment.adapter.removeLoadingItem();
            fragment.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            try {
                // A missing key or malformed JSON throws JSONException, which is only printed.
                // Items parsed before the failure stay in the list and are still appended below.
                JSONObject jsonObject = new JSONObject(result).getJSONObject("SHOPPING_APP");
                if (jsonObject.getString("status").equals("ok")) {
                    // totalRecords is replaced with the server's reported total, not added to.
                    fragment.totalRecords = jsonObject.getInt("total_records");
                    JSONArray jsonArray = jsonObject.getJSONArray("store");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonSubObject = jsonArray.getJSONObject(i);
                        ReviewItem item = new ReviewItem();
                        item.reviewId = jsonSubObject.getString("revi_id");
                        item.storeId = jsonSubObject.getString("revi_store_id");
                        item.userId = jsonSubObject.getString("revi_user_id");
                        item.userName = jsonSubObject.getString("revi_user_name");
                        item.storeName = jsonSubObject.getString("revi_store_name");
                        item.detail = jsonSubObject.getString("revi_detail");
                        item.star = jsonSubObject.getString("revi_star");
                        item.userImage = jsonSubObject.getString("user_image");
                        item.createdAt = jsonSubObject.getString("revi_created_at");
                        item.totalComments = jsonSubObject.getString("revi_total_comments");
                        item.oneSignalId = jsonSubObject.getString("revi_user_onesignal_id");
                        fragment.reviews.add(item);
                    }
                } else {
                    // A non-ok status (no items) leaves the page empty.
                    fragment.totalRecords = 0;
                    Log.d(fragment.logTag, jsonObject.getString("message"));
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            Log.d(fragment.logTag, "mListItem: " + fragment.reviews.size() + " Adpater Item: " +
                fragment.adapter.getItemCount() + "reset: " + fragment.needsReset);
            // When the reset flag is set and rows are already shown, they are cleared once, so
            // this page replaces them instead of extending them. Dropping the flag lets later
            // pages append.
            if (fragment.adapter.getItemCount() > 0 && fragment.needsReset) {
                fragment.adapter.clear();
                fragment.needsReset = false;
            }
            for (ReviewItem item : fragment.reviews) {
                Log.d(fragment.logTag, "Revi User Name: " + item.userName +
                    " Content: " + item.detail);
            }
            // The adapter is only updated while the fragment is attached. A detached fragment
            // keeps the parsed page in reviews, but nothing is shown.
            if (fragment.getActivity() != null) {
                fragment.adapter.appendItems(fragment.reviews);
                fragment.setLoading(false);
                // The empty layout shows only when the adapter ends with no items. An example is a
                // first page with an ok status, an empty store array and no earlier rows.
                if (fragment.adapter.getItemCount() == 0) {
                    fragment.emptyLayout.setVisibility(View.VISIBLE);
                    fragment.swipeRefresh.setVisibility(View.GONE);
                } else {
                    fragment.emptyLayout.setVisibility(View.GONE);
                    fragment.swipeRefresh.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A failed request ends the loading state; with nothing listed, the empty layout shows.
        // The false is posted, so that it comes after the true that onStart() posts.
        fragment.swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                fragment.setLoading(false);
            }
        });
        // Unlike the posted setLoading call, the row removal and the empty check run immediately.
        fragment.adapter.removeLoadingItem();
        if (fragment.adapter.getItemCount() == 0) {
            fragment.emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
