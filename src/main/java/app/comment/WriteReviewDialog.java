/*
 * Bottom-anchored dialog where the user rates a store on the rating bar, writes a review, and
 * posts both to the add-review endpoint. The store comes from the "store_id" and "store_name"
 * arguments. When those are missing, it comes from a StoreListDialog whose choice returns through
 * onActivityResult with request code 74000. Saving runs the Saripaar validator, and
 * onValidationSucceeded checks connectivity and that a store was chosen before sending.
 * ReviewProgressListener and ReviewSubmitHandler then drive the progress dialog and process the
 * reply using this dialog's public fields. Back presses and the toolbar icon close the dialog
 * through dismissDialog, and so does a successful submit.
 */
package app.comment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.transition.TransitionInflater;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;

import app.tracking.AppConfig;
import app.tracking.NetworkUtils;

import http.request.HttpRequest;
import http.request.RequestParam;
import http.retry.RetryPolicy;

public class WriteReviewDialog extends DialogFragment implements ValidationListener {

    /**
     * Also used as the log tag by ReviewSubmitHandler.
     */
    public final String tag = WriteReviewDialog.class.getSimpleName();

    /**
     * storeId is the value sent with the review and stays null until set from the arguments or the
     * store picker. reviewId is filled in by ReviewSubmitHandler after a successful save.
     */
    public String storeId, storeName, reviewId;
    public FragmentManager fragmentManager;
    public ProgressDialog progressDialog;

    /**
     * The review text must be present and 5 to 700 characters long, and it is the only
     * Saripaar-checked field in this dialog.
     */
    @Required(order = 1)
    public @TextRule(maxLength = 700, minLength = 5, message = "Please write review between 5 - 700 char", order = 2)
    EditText reviewInput;
    public TextView tvStoreName, ratingScale, headerText;
    public RatingBar ratingBar;
    public Button saveButton;

    public Validator validator;
    public MyApplication app;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies from the store picker with result code 200 and request code 74000, the code
        // set in onCreateView, are handled.
        if (resultCode == 200) {
            if (requestCode == 74000) {
                // Fetch Store Name.
                Log.d(tag, "EXTRA: " + data.getStringExtra("store_id") + "Comment Mood: " + data.getStringExtra("store_name"));
                // Both extras must be non-empty to accept the choice; otherwise storeId keeps its
                // previous value and the label shows the prompt again.
                if ((!data.getStringExtra("store_id").equals("")) && (!data.getStringExtra("store_name").equals(""))) {
                    storeId = data.getStringExtra("store_id");
                    storeName = data.getStringExtra("store_name");
                    tvStoreName.setText(storeName);
                } else {
                    tvStoreName.setText("Choose your shop");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = requireContext();
        // Slides the dialog content in using the slide_left transition resource.
        setEnterTransition(TransitionInflater.from(context).inflateTransition(R.transition.slide_left));
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                dismissDialog(WriteReviewDialog.this);
            }
        };
        // Tied to this fragment's lifecycle, so while the dialog is at least started, a back press
        // closes it instead of reaching the host screen.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

    }

    /**
     * Returns true when dismissal went through. An IllegalStateException from dismiss is logged
     * and reported as false instead of crashing, and the callers in this class ignore the result.
     */
    public boolean dismissDialog(DialogFragment dialog) {
        try {
            dialog.dismiss();
            return true;
        } catch (IllegalStateException illegalStateException) {
            Log.e(tag, "Error occurred during dismissing of dialog(" + dialog + ").", illegalStateException);
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_review_dialog, container, false);


        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(WriteReviewDialog.this);
            }
        });


        // progressDialog and fragmentManager are created here, so the request listeners and the
        // store picker work only once the view exists.
        app = MyApplication.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();


        headerText = view.findViewById(R.id.txt_reply_head);
        ratingBar = view.findViewById(R.id.ratingBar);
        ratingScale = view.findViewById(R.id.tvRatingScale);
        tvStoreName = view.findViewById(R.id.txtStoreName);
        reviewInput = view.findViewById(R.id.edtRevDetail);
        saveButton = view.findViewById(R.id.button_save);

        // Set Fragment Title Text.
        headerText.setText("Add your Review");

        // Load Store ID from the fragment arguments.
        if (getArguments() != null) {
            // Either value may be null if the caller did not pass it, and then the label below
            // falls back to the picker prompt.
            storeId = getArguments().getString("store_id");
            storeName = getArguments().getString("store_name");
        }

        Log.e(tag, "ID: " + storeId + " Store ID: " + storeName);

        // Display Store Name in TextView.
        if (storeId != null && storeName != null) {
            tvStoreName.setText(storeName);
        } else {
            tvStoreName.setText("Choose your shop");
            // The label is clickable, opening the store picker, only when no store was passed in.
            tvStoreName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreListDialog storeListDialog = new StoreListDialog();
                    // 74000 is the request code that onActivityResult checks when the picker
                    // reports back.
                    storeListDialog.setTargetFragment(WriteReviewDialog.this, 74000);
                    storeListDialog.setExitTransition(R.anim.slide_left);
                    storeListDialog.setEnterTransition(R.anim.slide_right);
                    // Shown through the activity's fragment manager, not this dialog's child
                    // manager.
                    storeListDialog.show(fragmentManager, getClass().getName());
                }
            });
        }

        // Set before the listener is attached, so this starting value of one star does not update
        // the label.
        ratingBar.setRating(1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The numeric text is a fallback that the switch replaces whenever the whole part
                // of the rating is 1 to 5. For example, 3.5 truncates to 3 and shows start_3,
                // while 0 clears the label.
                ratingScale.setText(String.valueOf(rating));
                switch ((int) ratingBar.getRating()) {
                    case 1:
                        ratingScale.setText(getResources().getString(R.string.start_1));
                        break;
                    case 2:
                        ratingScale.setText(getResources().getString(R.string.start_2));
                        break;
                    case 3:
                        ratingScale.setText(getResources().getString(R.string.start_3));
                        break;
                    case 4:
                        ratingScale.setText(getResources().getString(R.string.start_4));
                        break;
                    case 5:
                        ratingScale.setText(getResources().getString(R.string.start_5));
                        break;
                    default:
                        ratingScale.setText("");
                }
            }
        });

        reviewInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Lets the box keep growing: when the text reaches the current line limit, the
                // limit rises by one, e.g. 4 lines at a max of 4 raises the max to 5.
                if (reviewInput.getLineCount() == reviewInput.getMaxLines())
                    reviewInput.setMaxLines(reviewInput.getLineCount() + 1);
            }
        });

        // Send Reivew to Server
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validator is assigned below in onCreateView, which finishes before any click can
                // arrive.
                validator.validate();
            }
        });


        // Assign validator to the page
        validator = new Validator(this);
        validator.setValidationListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is used as an embedded view instead of a
        // dialog, and then the window sizing is skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            dialog.setCanceledOnTouchOutside(true);
            // Full width and 93% of the display height, anchored to the bottom edge; e.g. a 2000
            // px tall display gives 1860 px.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size.y * 0.93D));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public int getTheme() {
        // Supplies the style used when the DialogFragment builds its window.
        return R.style.fragmentDialogSlideBottom;
    }

    /**
     * Listener callback which is notified about the fields that were failed
     * validation.
     */
    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        // The only rule sits on the review EditText, so its message is shown on that field and
        // focus moves there.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(getActivity(), "Rating not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onValidationSucceeded() {

        if (NetworkUtils.isConnected(getActivity())) {
            Log.e(tag, "STORE VALIDATE ID: " + storeId);
            // Checked here instead of by Saripaar because storeId is a plain string, not an
            // annotated view; null or empty means no store was picked.
            if (storeId != null && !storeId.equals("")) {
                final String review = reviewInput.getText().toString();
                // Get Ratings.
                final Float star = ratingBar.getRating();
                HttpRequest request = HttpRequest.create("https://api.example/apps/post/add-review");
                request.setMethod("POST");
                request.timeout = 120000;
                request.retryPolicy = new RetryPolicy(2);
                request.params.add(new RequestParam("revi_user_id", app.getCurrentUserId()));
                request.params.add(new RequestParam("revi_user_name", app.getUserName()));
                request.params.add(new RequestParam("revi_user_image", app.getUserImage()));
                request.params.add(new RequestParam("revi_store_id", storeId));
                request.params.add(new RequestParam("revi_detail", review));
                // The float rating is widened to double before formatting, e.g. 4.5 stars is sent
                // as "4.5".
                request.params.add(new RequestParam("revi_star", String.valueOf((double) star)));
                // The notification preference is read from the shared static AppConfig setting at
                // send time.
                request.addParam("revi_allow_notification", AppConfig.allowNotification);
                request.params.add(new RequestParam("revi_onesignal_app_id", app.getOneSignalAppId()));
                request.params.add(new RequestParam("revi_onesignal_api_key", app.getOneSignalApiKey()));
                // Both callbacks receive this dialog to reach its progress dialog, inputs and
                // target fragment.
                request.progressListener = new ReviewProgressListener(WriteReviewDialog.this);
                request.responseHandler = new ReviewSubmitHandler(WriteReviewDialog.this);
                request.execute();
            } else {
                Toast.makeText(getActivity(), "Please choose your store", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }
}
