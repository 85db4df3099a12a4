/*
 * Shows a bottom-anchored dialog where the user writes a reply or comment for a source item passed
 * in the fragment arguments. When the submit button is pressed, Saripaar validates the text field.
 * On success, onValidationSucceeded posts the comment and its notification targets to the backend.
 * AddCommentProgressListener shows and hides progressDialog around the request.
 * AddCommentResponseHandler reads this dialog's public fields to build the new comment, hand it to
 * the target fragment and dismiss. The arguments are read in onCreateView, before any submit,
 * because the request and the response handler both use sourceId, commentType, notifyUsers and
 * createdAt.
 */
package app.comment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.NotificationUser;
import app.tracking.NetworkUtils;

import http.request.HttpRequest;
import http.request.RequestParam;
import http.retry.RetryPolicy;

/**
 * Implements ValidationListener so the Validator created in onCreateView reports its results back
 * to this instance.
 */
public class AddCommentDialog extends DialogFragment implements ValidationListener {
  public TextView headText;
  public TextView detailText;
  public String sourceId;
  public String commentType;
  public String createdAt;
  public MyApplication app;
  public ProgressDialog progressDialog;
  public Button submitButton;
  /**
   * Users to notify, read from the "notification_extras" argument; after a successful post the
   * response handler removes entries tagged with this dialog's class.
   */
  public ArrayList<NotificationUser> notifyUsers;
  public String commentMood;
  public int itemPosition;
  /**
   * Set by the response handler from the server's comm_id.
   */
  public String commentId;

  public final String logTag = AddCommentDialog.class.getSimpleName();

  /**
   * Dismisses the given dialog and returns true, or logs and returns false when dismiss throws
   * IllegalStateException.
   */
  public boolean dismissSafely(DialogFragment dialogFragment) {
    boolean isSuccessful = false;

    try {
      dialogFragment.dismiss();
      isSuccessful = true;
    } catch (IllegalStateException e) {
      Log.e(logTag, "Error occurred during dismissing of dialog(" + dialogFragment + ").", e);
    }

    return isSuccessful;
  }

  @Override
  public int getTheme() {
    return R.style.fragmentDialogSlideBottom;
  }

  @Override
  public void onStart() {
    super.onStart();

    Dialog dialog = getDialog();

    if (dialog != null) {
      Window window = dialog.getWindow();
      Point point = new Point();
      window.getWindowManager().getDefaultDisplay().getSize(point);

      // Full width, 93% of the screen height, anchored to the bottom.
      dialog.setCanceledOnTouchOutside(true);
      // The height is the display height times 0.93, truncated to an int, so a 2000 px display
      // gives 1860 px.
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (point.y * 0.93));
      dialog.getWindow().setGravity(Gravity.BOTTOM);
    }
  }

  @SuppressLint("SetTextI18n")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_add_comment_dialog, container, false);
    Toolbar toolbar = root.findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_back_button);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissSafely(AddCommentDialog.this);
      }
    });

    Bundle bundle = getArguments();

    if (bundle != null) {
      sourceId = bundle.getString("comm_source_id");
      commentType = bundle.getString("comm_type");
      // The cast is unchecked, so the argument must hold an ArrayList of NotificationUser.
      notifyUsers = (ArrayList<NotificationUser>) bundle.getSerializable("notification_extras");
      createdAt = bundle.getString("comm_created_at");
      itemPosition = bundle.getInt("comm_item_position");
      commentMood = bundle.getString("comm_mood");
    }
    // Logs the first user's OneSignal id, or an empty string when the list is empty.
    Log.d(logTag, "Source Id: " + sourceId + " MODD: " + commentMood + " Onesignal id: " + (notifyUsers.isEmpty() ? "" : notifyUsers.get(0).oneSignalId));
    for (NotificationUser user : notifyUsers) {
      Log.d(logTag, " GroupTag: " + user.groupTag + " User ID: " + user.userName);
    }
    app = MyApplication.getInstance();
    progressDialog = new ProgressDialog(getActivity());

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
        // Keeps the line limit one step ahead of the text: with maxLines 3, reaching 3 lines
        // raises the limit to 4.
        if (contentInput.getLineCount() == contentInput.getMaxLines()) {
          contentInput.setMaxLines(contentInput.getLineCount() + 1);
        }
      }
    });
    Log.d(logTag, "notification Group TAG: " + joinOneSignalIds(notifyUsers));
    headText.setText("Add");
    detailText.setText("Add Your Reply/Comment");
    submitButton.setText("Add your Reply");

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // validator is assigned further down in this method, and a click can only arrive after
        // onCreateView returns, so it is set by then.
        validator.validate();
      }
    });

    validator = new Validator(this);
    validator.setValidationListener(this);
    return root;
  }

  /**
   * Appends each user's oneSignalId followed by a comma, so ids "a" and "b" give "a,b," with a
   * trailing comma; a null list and an empty list both give "".
   */
  public final String joinOneSignalIds(ArrayList<NotificationUser> notifyUsers) {
    StringBuffer stringBuffer = new StringBuffer(110);
    if (notifyUsers != null) {
      for (NotificationUser user : notifyUsers) {
        stringBuffer.append(user.oneSignalId);
        stringBuffer.append(",");
      }
      return stringBuffer.toString();
    } else {
      return "";
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The cast requires the host activity to be an AppCompatActivity with a support action bar.
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    activity.getSupportActionBar().hide();
  }

  // For validation.

  public Validator validator;

  /**
   * Saripaar checks these rules in order: the field must be filled, then its length must be from 5
   * to 700 characters, otherwise the message below is shown.
   */
  @Required(order = 1)
  @TextRule(maxLength = 700, message = "Please write comment/reply between 5 - 700 char", minLength = 5, order = 2)
  public EditText contentInput;

  @Override
  public void onValidationFailed(View view, Rule<?> failedRule) {
    String errorMessage = failedRule.getFailureMessage();

    // A failure on an EditText shows the rule's message on the field itself and focuses it; any
    // other view only gets a generic toast.
    if (view instanceof EditText) {
      view.requestFocus();
      ((EditText) view).setError(errorMessage);
    } else {
      Toast.makeText(getActivity(), "Comment not added", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onValidationSucceeded() {
    // Without a connection no request is made and only a toast is shown.
    if (NetworkUtils.isConnected(getActivity())) {
      String comment = contentInput.getText().toString();

      HttpRequest req = HttpRequest.create("https://backend.example/apps/post/add-comment");
      req.setMethod("POST");
      // 120000 ms is a two-minute timeout.
      req.timeout = 120000;
      req.retryPolicy = new RetryPolicy(2);
      req.params.add(new RequestParam("comm_user_id", app.getCurrentUserId()));
      req.params.add(new RequestParam("comm_source_id", sourceId));
      req.params.add(new RequestParam("comm_type", commentType));
      req.params.add(new RequestParam("comm_content", comment));
      // A fixed "0" reference user id; the response handler stores the same "0" in the local
      // comment.
      req.params.add(new RequestParam("comm_referenceto_user_id", "0"));

      // All users to notify are sent as one comma-joined id string, trailing comma included.
      req.params.add(new RequestParam("comm_notify_user_list", joinOneSignalIds(notifyUsers)));
      String groupTag = ReviewViewFragment.class.getName();

      // Only the first user tagged with the review screen is sent as extra notification.
      JSONArray extraNotifications = new JSONArray();
      try {
        if (notifyUsers != null) {
          for (NotificationUser user : notifyUsers) {
            // An exact match on the review screen's class name, whereas the response handler's
            // cleanup uses contains on this dialog's class name.
            if (user.groupTag.equals(groupTag)) {
              JSONObject oneSignalObj = new JSONObject();
              oneSignalObj.put("user_id", user.userId);
              oneSignalObj.put("user_name", user.userName);
              oneSignalObj.put("user_onesignal_id", user.oneSignalId);
              oneSignalObj.put("user_group_tag", user.groupTag);
              extraNotifications.put(oneSignalObj);
              break;
            }
          }
        }
      } catch (JSONException e) {
        // If building the object fails, the array is still sent, holding whatever was added before
        // the failure.
        e.printStackTrace();
      }
      req.params.add(new RequestParam("comm_extra_notification", extraNotifications.toString()));
      req.params.add(new RequestParam("comm_onesignal_app_id", app.getOneSignalAppId()));
      req.params.add(new RequestParam("comm_onesignal_api_key", app.getOneSignalApiKey()));
      // Both callbacks keep a reference to this dialog and read its fields when the request
      // starts, finishes and responds.
      req.progressListener = new AddCommentProgressListener(this);
      req.responseHandler = new AddCommentResponseHandler(this);
      req.execute();

    } else {
      Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
    }
  }
}
