/*
 * Shows a bottom-anchored dialog for editing an existing comment and posts the edited text to the
 * backend. onCreateView reads the comment's ids, type, text and mood from the fragment arguments
 * and fills the input with the current text. It also wires the back icon to dismiss the dialog and
 * the save button to the Saripaar validator. A passing validation leads to onValidationSucceeded,
 * which checks connectivity and then calls submitComment. The request's progress and response
 * handlers receive this fragment, so they can reach its fields such as itemPosition and
 * progressDialog.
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

import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import app.tracking.NetworkUtils;
import http.request.HttpRequest;
import http.request.RequestParam;
import http.retry.RetryPolicy;

public class EditCommentDialog extends DialogFragment implements ValidationListener {

    /**
     * Log tag taken from the class's simple name.
     */
    public final String tag = EditCommentDialog.class.getSimpleName();
    public ProgressDialog progressDialog;
    public MyApplication app;
    public String commentId, sourceId, commentType, commentContent, commentMood;
    public int itemPosition;

    /**
     * Saripaar runs these rules in order: the input must be non-empty, then 5 to 700 characters
     * long. A failure goes to onValidationFailed with this field's view.
     */
    @Required(order = 1)
    @TextRule(order = 2, minLength = 5, maxLength = 700, message = "Please write comment/reply between 5 - 700 char")
    public EditText commentInput;

    public Button saveButton;
    public TextView replyHead, detailLabel;

    public Validator validator;

    public EditCommentDialog() {
    }

    /**
     * Returns false instead of propagating when dismiss throws IllegalStateException, so the back
     * button never crashes the host. The error is logged with the dialog.
     */
    public boolean dismissSafely(DialogFragment dialog) {
        try {
            dialog.dismiss();
            return true;
        } catch (IllegalStateException e) {
            Log.e(tag, "Error occurred during dismissing of dialog(" + dialog + ").", e);
            return false;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_add_comment_dialog, container, false);
        Toolbar myToolbar = rootView.findViewById(R.id.toolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_back_button);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely(EditCommentDialog.this);
            }
        });

        // Without arguments every comment field stays null and itemPosition stays 0.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            commentId = bundle.getString("comm_id");
            sourceId = bundle.getString("comm_source_id");
            commentType = bundle.getString("comm_type");
            commentContent = bundle.getString("comm_content");
            itemPosition = bundle.getInt("comm_item_position");
            commentMood = bundle.getString("comm_mood");
        }
        Log.d(tag, "Source Id: " + sourceId + " MODD: "+commentMood);

        app = MyApplication.getInstance();
        progressDialog = new ProgressDialog(getActivity());

        replyHead = rootView.findViewById(R.id.txt_reply_head);
        detailLabel = rootView.findViewById(R.id.label_comment_detail);
        saveButton = rootView.findViewById(R.id.button_save);

        commentInput = rootView.findViewById(R.id.edit_comment_content);

        // Only afterTextChanged does work. The other two callbacks exist to satisfy the
        // TextWatcher interface.
        commentInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Grow the input by one line whenever it reaches its current limit
                if (commentInput.getLineCount() == commentInput.getMaxLines())
                    commentInput.setMaxLines(commentInput.getLineCount() + 1);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        Log.d(tag, "notification Group TAG: " + "");
        commentInput.setText(!commentContent.equals("") ? commentContent : "");

        replyHead.setText("Edit");
        detailLabel.setText("Edit Your Comment");
        saveButton.setText("Edit your Comment");

        // The listener reads the validator field only when clicked, so assigning the validator a
        // few lines later is enough.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator.validate();
            }
        });

        // Saripaar scans this fragment's annotated fields, so commentInput must already hold the
        // inflated view.
        validator = new Validator(this);
        validator.setValidationListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        // The cast assumes the host is an AppCompatActivity that has a support action bar.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();

            Point size = new Point();

            // Fills size with the display's width and height in pixels.
            window.getWindowManager().getDefaultDisplay().getSize(size);

            dialog.setCanceledOnTouchOutside(true);
            // Full width and 93% of the display height. For example, a 2000 px tall display gives
            // a 1860 px dialog, which the next line pins to the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size.y * 0.93));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Without a connection, only a toast appears and the text stays in the box for another
        // try.
        if (NetworkUtils.isConnected(getActivity())) submitComment();
        else
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();

        // Puts the rule's message on the offending EditText. Any other view gets a generic toast.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else
            Toast.makeText(getActivity(), "Comment not added", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getTheme() {
        return R.style.fragmentDialogSlideBottom;
    }

    private void submitComment() {
        String content = commentInput.getText().toString();
        HttpRequest request = HttpRequest.create("http://shop-backend.example/apps/post/edit-comment&comm_id=" + commentId);
        request.setMethod("POST");
        // Allows 120 seconds per attempt, with a retry policy of 2.
        request.timeout = 120000;
        request.retryPolicy = new RetryPolicy(2);

        request.params.add(new RequestParam("comm_user_id", app.getCurrentUserId()));
        request.params.add(new RequestParam("comm_source_id", sourceId));
        request.params.add(new RequestParam("comm_type", commentType));
        // Sends the current input rather than the original commentContent.
        request.params.add(new RequestParam("comm_content", content));


        request.progressListener = new EditCommentProgressListener(this);
        request.responseHandler = new EditCommentResponseHandler(this);
        request.execute();
    }
}
