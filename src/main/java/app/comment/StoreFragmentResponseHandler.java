package app.comment;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracking.AppConfig;

public class StoreFragmentResponseHandler extends d.q.a.d.c_2 {

    public final AddReviewFragment fragment;

    public StoreFragmentResponseHandler(AddReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void d(JSONObject response) throws JSONException {
        JSONObject object = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
        AppConfig.success = object.getInt("success");
        String msg = object.getString("msg");
        if (AppConfig.success == 0) {
            Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            fragment.fragmentManager.popBackStack();

            Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void c(JSONObject response) {

    }

    @Override
    public void e(JSONException error) {

    }
}
