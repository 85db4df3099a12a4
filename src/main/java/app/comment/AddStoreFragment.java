/*
 * Collects a store name, website and description from the user, checks them with Saripaar
 * annotation rules, and posts them to the add-store endpoint. The Add button only triggers the
 * validator. The validator then calls back onValidationFailed or onValidationSucceeded, and the
 * latter checks connectivity and the URL pattern before building the POST request. Progress and
 * the server reply go to AddStoreProgressListener and AddStoreResponseHandler, which read this
 * fragment's public fields such as progressDialog. A back-press callback uses the launch source
 * read from the arguments to choose between popping the back stack and starting HomeActivity.
 */
package app.comment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.online.shoppingchina.HomeActivity;
import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.tracking.NetworkUtils;

import http.request.HttpRequest;
import http.request.RequestParam;
import http.retry.RetryPolicy;

public class AddStoreFragment extends Fragment implements ValidationListener {

    /**
     * Saripaar checks rules in ascending order across the annotated fields, so the store name is
     * checked first: it must be present, then 5 to 100 characters long.
     */
    @Required(order = 1)
    public @TextRule(maxLength = 100, minLength = 5, message = "Please write valid store name", order = 2)
    EditText storeNameEdit;
    @Required(order = 3)
    public EditText websiteEdit;
    /**
     * The description must be present and 5 to 5000 characters long, and is checked after the
     * website's required rule (order 3).
     */
    @Required(order = 4)
    public @TextRule(maxLength = 5000, minLength = 5, message = "Please write valid store detail", order = 5)
    EditText detailEdit;
    public Button addButton;
    /**
     * Created in onCreateView and shown or dismissed by AddStoreProgressListener, so it exists
     * only once the view has been built.
     */
    public ProgressDialog progressDialog;
    public FragmentManager fragmentManager;
    public Validator validator;
    public MyApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with this fragment as lifecycle owner, so it handles back presses only while
        // the fragment is at least started and goes away when the fragment is destroyed.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Log.e("AddStoreFragment", "EXTRA: " + source);
                // Only the exact value "home_activity_extra" leads to HomeActivity, and an empty
                // or any other source pops the back stack. source is read when the callback fires,
                // so it sees the value set later in onCreateView.
                if (source.equals("") || !source.equals("home_activity_extra")) {
                    AddStoreFragment.this.fragmentManager.popBackStack();
                } else {
                    Intent intent = new Intent(AddStoreFragment.this.getActivity(), HomeActivity.class);
                    AddStoreFragment.this.startActivity(intent);
                }

            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /**
     * Empty until onCreateView copies the "as_extra" argument into it, and the back callback reads
     * it.
     */
    public String source = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_add_store, container, false);

        // Load the launch source from the fragment arguments.
        if (getArguments() != null) {
            source = getArguments().getString("as_extra");
        }


        fragmentManager = getActivity().getSupportFragmentManager();
        storeNameEdit = view.findViewById(R.id.edit_store_name);
        websiteEdit = view.findViewById(R.id.edit_store_website);
        detailEdit = view.findViewById(R.id.edit_body);
        addButton = view.findViewById(R.id.btn_add_store);
        app = MyApplication.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        detailEdit.setVerticalScrollBarEnabled(true);
        detailEdit.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        detailEdit.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        detailEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
        detailEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing container from taking the gesture, so the description box
                // can scroll its own text.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Hands interception back to the parent when both the raw and the masked action
                // share a bit with ACTION_UP.
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked()
                        & MotionEvent.ACTION_UP) != 0)
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                // Returning false leaves the event to the EditText's own handling, so cursor
                // placement and scrolling still work.
                return false;
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validator is assigned further down in onCreateView, which finishes before any
                // click can arrive.
                validator.validate();
            }
        });


        // Assign validator to the page
        validator = new Validator(this);
        // Makes the validator report back to this fragment's onValidationFailed or
        // onValidationSucceeded.
        validator.setValidationListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // Sets the page title on every resume, and onStop puts the default title back.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("ADD YOUR STORE");
    }


    @Override
    public void onStop() {
        // Restores the app's default action bar title when the fragment leaves the screen.
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.default_title));
    }


    /**
     * Listener callback which is notified about the fields that were failed
     * validation.
     */
    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        // Every rule here sits on an EditText, so the message is shown on the field itself and
        // focus moves there; any other view falls back to a toast.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(getActivity(), "Record Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onValidationSucceeded() {
        if (NetworkUtils.isConnected(getActivity())) {
            String newUrl = websiteEdit.getText().toString();
            // Accepts only an http, https, ftp or file scheme followed by "://", then URL
            // characters, and the last character may not be ?, !, :, comma, period or semicolon. A
            // value with no scheme fails and reaches the toast below.
            Pattern p = Pattern.compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
            Matcher m = p.matcher(newUrl);
            if (m.matches()) {
                String storeName = storeNameEdit.getText().toString();
                String website = websiteEdit.getText().toString();
                if( !website.contains("://")) {
                    website = "http://" + website;
                }
                String detail = detailEdit.getText().toString();
                HttpRequest request = HttpRequest.create("http://api.example/apps/post/add-store");
                request.setMethod("POST");
                request.timeout = 120000;
                request.retryPolicy = new RetryPolicy(2);
                request.params.add(new RequestParam("requ_app_id", "1015"));
                // The user id comes from the application singleton fetched in onCreateView.
                request.params.add(new RequestParam("requ_user_id", app.getCurrentUserId()));
                request.params.add(new RequestParam("requ_store_name", storeName));
                request.params.add(new RequestParam("requ_store_description", detail));
                request.params.add(new RequestParam("requ_store_website", website));
                // Both callbacks receive this fragment so they can reach its progress dialog and
                // context.
                request.progressListener = new AddStoreProgressListener(AddStoreFragment.this);
                request.responseHandler = new AddStoreResponseHandler(AddStoreFragment.this);
                request.execute();
            } else {
                Toast.makeText(getActivity(), "Please put valid URL with http://", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }
}
