/*
 * Full-screen fragment for editing an existing reply or comment, prefilled from its arguments. It
 * mirrors the add dialog: Saripaar validates the text on submit, and a successful check posts the
 * new content to the edit endpoint with comm_id in the URL. LoadingDialogListener and
 * CommentSubmitHandler receive this fragment for progress and response handling. The toolbar back
 * arrow and the system back button both pop the activity's fragment back stack, which relies on
 * fragmentManager having been set in onCreateView.
 */
package app.comment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.transition.TransitionInflater;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;


import app.tracking.NetworkUtils;

import http.request.HttpRequest;
import http.request.RequestParam;
import http.retry.RetryPolicy;

public class EditReplyFragment extends Fragment implements ValidationListener {
  public TextView headText;
  public TextView detailText;
  public String sourceId;
  public String commentType;
  public MyApplication app;
  public ProgressDialog progressDialog;
  public FragmentManager fragmentManager;
  public String mood;
  public String commentId;
  public String content;
  public int itemPosition;
  public int parentItemPosition;

  public final String logTag = EditReplyFragment.class.getSimpleName();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setEnterTransition(TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_left));
    // Created enabled, so it takes back presses from the activity while this fragment's lifecycle
    // is active.
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        fragmentManager.popBackStack();
      }
    };
    // Using this fragment as the lifecycle owner ties the callback to it, so the callback stops
    // intercepting once the fragment is destroyed.
    requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_add_reply, container, false);

    Toolbar toolbar = root.findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_back_button);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fragmentManager.popBackStack();
      }
    });

    Bundle bundle = getArguments();

    // Without arguments, all of these stay null or 0.
    if (bundle != null) {
      commentId = bundle.getString("comm_id");
      sourceId = bundle.getString("comm_source_id");
      commentType = bundle.getString("comm_type");
      content = bundle.getString("comm_content");
      itemPosition = bundle.getInt("comm_item_position");
      parentItemPosition = bundle.getInt("comm_parent_item_position");
      mood = bundle.getString("comm_mood");
    }
    app = MyApplication.getInstance();
    progressDialog = new ProgressDialog(getActivity());
    // The activity's support fragment manager, used by both back paths to pop the back stack.
    fragmentManager = getActivity().getSupportFragmentManager();

    headText = root.findViewById(R.id.txt_reply_head);
    detailText = root.findViewById(R.id.label_comment_detail);

    submitButton = root.findViewById(R.id.button_save);

    contentInput = root.findViewById(R.id.edit_comment_content);

    contentInput.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The same growth rule as in the add dialog: reaching maxLines raises the limit by one.
        if (contentInput.getLineCount() == contentInput.getMaxLines()) {
          contentInput.setMaxLines(contentInput.getLineCount() + 1);
        }
      }
    });
    // Prefills the field with the existing text so the user can edit it in place; the comm_content
    // argument is dereferenced here, so it must be present.
    contentInput.setText(!content.equals("") ? content : "");
    headText.setText("Edit");
    detailText.setText("Edit Your Reply/Comment");
    submitButton.setText("Edit your Reply");

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        validator.validate();
      }
    });

    validator = new Validator(this);
    validator.setValidationListener(this);
    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    // Requires an AppCompatActivity host with a support action bar.
    activity.getSupportActionBar().hide();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  // For validation.

  public Validator validator;

  /**
   * The same rules as the add dialog: required first, then 5 to 700 characters.
   */
  @Required(order = 1)
  @TextRule(maxLength = 700, message = "Please write comment/reply between 5 - 700 char", minLength = 5, order = 2)
  public EditText contentInput;

  @Override
  public void onValidationFailed(View view, Rule<?> failedRule) {
    String errorMessage = failedRule.getFailureMessage();

    // Field errors are shown on the EditText; any other view gets a toast.
    if (view instanceof EditText) {
      view.requestFocus();
      ((EditText) view).setError(errorMessage);
    } else {
      Toast.makeText(getActivity(), "Comment not added", Toast.LENGTH_SHORT).show();
    }
  }

  public Button submitButton;

  @Override
  public void onValidationSucceeded() {
    if (NetworkUtils.isConnected(getActivity())) {

      String comment = contentInput.getText().toString();

      // comm_id goes in the URL and the other values go as POST parameters; unlike adding, no
      // notification parameters are sent.
      HttpRequest req = HttpRequest.create("http://backend.example/apps/post/edit-comment&comm_id=" + commentId);
      req.setMethod("POST");
      // 120000 ms is a two-minute timeout.
      req.timeout = 120000;
      req.retryPolicy = new RetryPolicy(2);
      req.params.add(new RequestParam("comm_user_id", app.getCurrentUserId()));
      req.params.add(new RequestParam("comm_source_id", sourceId));
      req.params.add(new RequestParam("comm_type", commentType));

      req.params.add(new RequestParam("comm_content", comment));

      req.progressListener = new LoadingDialogListener(this);
      req.responseHandler = new CommentSubmitHandler(this);
      req.execute();

    } else {
      // When offline, only a toast is shown and no request is made.
      Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
    }
  }
}
