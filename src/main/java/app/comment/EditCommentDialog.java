package app.comment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;

import d.j.a.a_2;
import d.j.a.u;
import d.j.a.v.h;
import d.j.a.v.j;
import app.tracking.NetworkUtils;
import d.q.a.b.RetryPolicy;
import d.q.a.c.HttpRequest;
import d.q.a.c.RequestParam;

public class EditCommentDialog extends b.m.b.k implements u.d_2 {

    public final String tag = EditCommentDialog.class.getSimpleName();
    public ProgressDialog progressDialog;
    public MyApplication app;
    public String commentId, sourceId, commentType, commentContent, commentMood;
    public int itemPosition;

    @h(order = 1)
    @j(order = 2, minLength = 5, maxLength = 700, message = "Please write comment/reply between 5 - 700 char")
    public EditText commentInput;

    public Button saveButton;
    public TextView replyHead, detailLabel;

    public u validator;

    public EditCommentDialog() {
    }

    public boolean dismissSafely(b.m.b.k dialog) {
        try {
            dialog.M0(false, false);
            return true;
        } catch (IllegalStateException e) {
            Log.e(tag, "Error occurred during dismissing of dialog(" + dialog + ").", e);
            return false;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View U(LayoutInflater inflater, ViewGroup container,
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

        Bundle bundle = this.h;
        if (bundle != null) {
            commentId = bundle.getString("comm_id");
            String post_user_id = bundle.getString("comm_user_id");
            sourceId = bundle.getString("comm_source_id");
            commentType = bundle.getString("comm_type");
            commentContent = bundle.getString("comm_content");
            itemPosition = bundle.getInt("comm_item_position");
            commentMood = bundle.getString("comm_mood");
        }
        Log.d(tag, "Source Id: " + sourceId + " MODD: "+commentMood);

        app = MyApplication.getInstance();
        progressDialog = new ProgressDialog(h());
        h().getSupportFragmentManager();

        replyHead = rootView.findViewById(R.id.txt_reply_head);
        detailLabel = rootView.findViewById(R.id.label_comment_detail);
        saveButton = rootView.findViewById(R.id.button_save);

        commentInput = rootView.findViewById(R.id.edit_comment_content);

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

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator.d();
            }
        });

        validator = new u(this);
        validator.e = this;

        return rootView;
    }

    @Override
    public void i0() {
        super.i0();
        ((b.b.c.l) h()).C().hide();
    }

    @Override
    public void k0() {
        super.k0();
        Dialog dialog = this.g0;
        if (dialog != null) {
            Window window = dialog.getWindow();

            Point size = new Point();

            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size.y * 0.93));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void s() {
        if (NetworkUtils.isConnected(h())) submitComment();
        else
            Toast.makeText(h(), F(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void m(View failedView, a_2<?> failedRule) {
        String message = failedRule.a;

        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else
            Toast.makeText(h(), "Comment not added", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int N0() {
        return R.style.fragmentDialogSlideBottom;
    }

    private void submitComment() {
        String content = commentInput.getText().toString();
        HttpRequest request = HttpRequest.create("http://shop-backend.example/apps/post/edit-comment&comm_id=" + commentId);
        request.setMethod("POST");
        request.timeout = 120000;
        request.retryPolicy = new RetryPolicy(2);

        String user_id = app.getCurrentUserId();
        request.params.add(new RequestParam("comm_user_id", user_id));
        request.params.add(new RequestParam("comm_source_id", sourceId));
        request.params.add(new RequestParam("comm_type", commentType));
        request.params.add(new RequestParam("comm_content", content));


        request.progressListener = new DetailProgressListener(this);
        request.responseHandler = new ReviewDetailResponseHandler(this);
        request.execute();
    }
}
