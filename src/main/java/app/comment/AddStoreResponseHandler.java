/*
 * Handles the reply to a store submission: on success it reads the first entry of the SHOPPING_APP
 * array, stores its success flag in the shared AppConfig.success and shows the reply's msg as a
 * long toast; on a JSON error it shows a fixed failure toast.
 */
package app.comment;

import android.util.Log;
import android.widget.Toast;

import app.tracking.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import http.response.JsonResponseHandler;

public class AddStoreResponseHandler extends JsonResponseHandler {
    public final AddStoreFragment fragment;
    public AddStoreResponseHandler(AddStoreFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // A missing SHOPPING_APP array or an empty one throws JSONException out of this method,
        // which it declares.
        JSONObject object = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
        AppConfig.success = object.getInt("success");
        final String msg = object.getString("msg");
        Log.e("AddStoreFragment", "Successfully submited" + object);

        if(AppConfig.success == 0){
            Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();

        } else{
            Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onNext(JSONObject response)
    {

    }

    @Override
    public void onError(JSONException e)
    {
        Toast.makeText(fragment.getActivity(), "Store not added", Toast.LENGTH_LONG).show();
    }
}
