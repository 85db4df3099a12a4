/*
 * Lets the user change an existing review: it shows the store name and image from its arguments,
 * fetches the review detail for revi_id each time the view is created, and takes a new star rating
 * and text. On Save the Saripaar Validator checks the text field, and onValidationSucceeded posts
 * the new text and rating with the fetched store id and star. The support action bar is hidden
 * while the fragment is resumed and shown again when it stops.
 */
package app.comment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;
import com.squareup.picasso.Picasso;

import app.model.ReviewItem;
import app.shopping.ui.callbacks.OnBackPressListener;
import app.tracking.NetworkUtils;
import http.request.HttpRequest;
import http.request.RequestParam;
import http.retry.RetryPolicy;

public class EditReviewFragment extends Fragment implements OnBackPressListener, ValidationListener {
    public FragmentManager fragmentManager;
    public Validator validator;
    /**
     * Read from the revi_id argument and used in both the detail and the edit URL.
     */
    public String reviewId;
    /**
     * Null until the detail response sets it; the save step needs its storeId and star.
     */
    public ReviewItem review;
    public TextView storeNameView;
    public String storeName;
    public String storeImageUrl;
    public ImageView storeImage;
    public RatingBar ratingBar;
    public TextView ratingScale;
    /**
     * Saripaar checks these in order: the field must not be empty, then its text must be 5 to 700
     * characters, failing with the message below.
     */
    @Required(order = 1)
    @TextRule(
            order = 2,
            minLength = 5,
            maxLength = 700,
            message = "Please write review between 5 - 700 char"
    )
    public EditText reviewInput;
    public Button saveButton;
    public MyApplication app;
    public ProgressBar progressBar;
    public ConstraintLayout mainLayout;
    public ProgressDialog progressDialog;

    /**
     * Back press handler
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.row_add_review, container, false);
        
        this.mainLayout = v.findViewById(R.id.mainLayout);
        this.progressBar = v.findViewById(R.id.editReviewProgressBar);
        this.ratingBar = v.findViewById(R.id.ratingBar);
        this.ratingScale = v.findViewById(R.id.tvRatingScale);
        this.storeNameView = v.findViewById(R.id.txtStoreName);
        this.storeImage = v.findViewById(R.id.storeImage);
        this.reviewInput = v.findViewById(R.id.edtRevDetail);
        this.saveButton = v.findViewById(R.id.button_save);
        
        // Supplies the signed-in user's id for the revi_user_id parameter.
        this.app = MyApplication.getInstance();
        this.progressDialog = new ProgressDialog(this.getActivity());
        this.fragmentManager = this.getActivity().getSupportFragmentManager();

        // Without arguments, reviewId, storeName and storeImageUrl stay null.
        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.reviewId = bundle.getString("revi_id");
            this.storeName = bundle.getString("store_name");
            this.storeImageUrl = bundle.getString("store_image");
        }

        this.storeNameView.setText(this.storeName);
        // The button of the layout is relabeled to Save.
        this.saveButton.setText(R.string.save);

        // Download image
        if (!this.storeImageUrl.equals("")) {
            Picasso.with(this.getActivity())
                    .load(this.storeImageUrl)
                    .into(this.storeImage, null);
        }

        // The label first shows the raw rating, then the whole-star part picks a text: 3.5 becomes
        // 3 and shows start_3, while 0 or any value outside 1 to 5 clears it.
        this.ratingBar.setOnRatingBarChangeListener(
                new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        ratingScale.setText(String.valueOf(rating));
                        switch ((int) ratingBar.getRating()) {
                            case 1:
                                ratingScale.setText(
                                        EditReviewFragment.this.getString(R.string.start_1));
                                break;
                            case 2:
                                ratingScale.setText(
                                        EditReviewFragment.this.getString(R.string.start_2));
                                break;
                            case 3:
                                ratingScale.setText(
                                        EditReviewFragment.this.getString(R.string.start_3));
                                break;
                            case 4:
                                ratingScale.setText(
                                        EditReviewFragment.this.getString(R.string.start_4));
                                break;
                            case 5:
                                ratingScale.setText(
                                        EditReviewFragment.this.getString(R.string.start_5));
                                break;
                            default:
                                ratingScale.setText("");
                        }
                    }
                }
        );

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validator is assigned near the end of onCreateView, before any click can arrive,
                // so it is set here.
                validator.validate();
             }
        });

        // The review detail request runs on every view creation, and its handler is expected to
        // fill review.
        if (NetworkUtils.isConnected(this.getActivity())) {

            // get data
            String url = "https://shop.example/apps/get/review-detail&revi_id=" + this.reviewId;
            // A GET with a 120-second timeout; EditReviewLoadingListener and EditReviewLoadHandler
            // both get this fragment.
            HttpRequest httpReq = HttpRequest.create(url);
            httpReq.setMethod("GET");
            httpReq.timeout = 120000;
            httpReq.progressListener = new EditReviewLoadingListener(this);
            httpReq.responseHandler = new EditReviewLoadHandler(this);

            httpReq.execute();
        } else {
            // Offline, no detail is fetched, so review stays null and Save only shows the no-data
            // toast.
            Toast.makeText(this.getActivity(), this.getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

        // The Validator reads the annotated fields of this fragment and calls back into
        // onValidationFailed or onValidationSucceeded.
        this.validator = new Validator(this);
        this.validator.setValidationListener(this);

        return v;
    }

    /**
     * Pairs with onResume: the action bar is hidden only while this fragment is resumed.
     */
    @Override
    public void onStop() {
        super.onStop(); 
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // Display error messages
        String message = failedRule.getFailureMessage();

        // Only an EditText can show an inline error, so it gets focus and the rule's message; any
        // other view only produces a "Rating not Saved" toast.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this.getActivity(), "Rating not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // review is only set by the detail response; before it has arrived there is no store
        // to save the review for.
        if (this.review == null) {
            Toast.makeText(this.getActivity(), this.getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            return;
        }
        // The request posts the new text and rating together with the fetched store id and star.
        if (NetworkUtils.isConnected(this.getActivity())) {
            String reviewContent = this.reviewInput.getText().toString();
            Float rating = this.ratingBar.getRating();

            String url = "https://shop.example/apps/post/edit-review&revi_id=" + this.reviewId;
            HttpRequest httpReq = HttpRequest.create(url);
            httpReq.setMethod("POST");
            httpReq.timeout = 120000;
            httpReq.retryPolicy = new RetryPolicy(2);

            httpReq.params.add(new RequestParam("revi_user_id", this.app.getCurrentUserId()));
            httpReq.params.add(new RequestParam("revi_store_id", this.review.storeId));
            httpReq.params.add(new RequestParam("revi_detail", reviewContent));
            // The rating goes out as a double string, so 4 stars is sent as 4.0 and three and a
            // half as 3.5.
            httpReq.params.add(new RequestParam("revi_star", String.valueOf(rating.doubleValue())));
            // revi_already_has_star sends the star value received with the detail.
            httpReq.params.add(new RequestParam("revi_already_has_star", this.review.star));

            // EditReviewProgressListener and EditReviewSubmitHandler get this fragment and handle
            // the request's progress and reply.
            httpReq.progressListener = new EditReviewProgressListener(this);
            httpReq.responseHandler = new EditReviewSubmitHandler(this);

            httpReq.execute();
        } else {
            Toast.makeText(this.getActivity(), this.getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }
}
