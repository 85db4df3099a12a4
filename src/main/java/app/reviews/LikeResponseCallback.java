/*
 * Handles the response to a like request for one reply row. It reads the first entry of the
 * response's SHOPPING_APP array, and when that entry's like_source_id is positive it shows the
 * server's message and recolours the given like label.
 */
package app.reviews;

import android.widget.TextView;
import android.widget.Toast;

import com.online.shoppingchina.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import http.response.JsonResponseHandler;

public class LikeResponseCallback extends JsonResponseHandler {

    public final TextView likeText;
    public final ReplyAdapter owner;

    public LikeResponseCallback(ReplyAdapter owner, TextView likeText) {
        this.owner = owner;
        this.likeText = likeText;
    }

    @Override
    public void onNext(JSONObject response) {}

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONArray array = response.getJSONArray("SHOPPING_APP");
        JSONObject obj  = array.getJSONObject(0);
        int likeSourceId = obj.getInt("like_source_id");
        // Zero or less leaves the label as it is. A missing key or an empty array throws
        // JSONException out of this method.
        if(likeSourceId > 0) {
            Toast toast = Toast.makeText(owner.context,obj.getString("msg"), Toast.LENGTH_LONG);
            toast.show();
            likeText.setTextColor(owner.context.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onError(JSONException error) {}
}
