package app.shopping.ui.callbacks;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.online.shoppingchina.SignInActivity;
import com.online.shoppingchina.SignUpActivity;

import app.tracking.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import http.response.JsonResponseHandler;

/**
 * Handles the sign-up answer: shows the server's message; after a successful sign-up it opens the
 * sign-in screen (as the screen's own "sign in" link does) and closes the form.
 */
public class SignUpResponseHandler extends JsonResponseHandler {
    public final SignUpActivity activity;

    public SignUpResponseHandler(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // Only the first element of SHOPPING_APP is read. An empty array throws JSONException
        // here.
        JSONObject object = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
        // Goes into the shared AppConfig.success, which the forgot-password answer also
        // overwrites.
        AppConfig.success = object.getInt("success");
        String msg = object.getString("msg");
        Log.d("SignUpActivity", "SIGN UP ANSWER: " + object);
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        // Any non-zero value counts as signed up. On 0 the form stays open, with the server's
        // message shown.
        if (AppConfig.success != 0) {
            Intent intent = new Intent(activity.getApplicationContext(), SignInActivity.class);
            // If a SignInActivity is already on the stack, CLEAR_TOP closes the screens above it
            // and brings it to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onNext(JSONObject response) {

    }

    @Override
    public void onError(JSONException error) {
        error.printStackTrace();
    }
}
