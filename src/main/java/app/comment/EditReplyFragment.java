package app.comment;

import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;

import java.util.ArrayList;

import app.tracking.NetworkUtils;

public class EditReplyFragment extends b.m.b.l implements d.j.a.u.d_2 {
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
  public void R(Bundle savedInstanceState) {
    super.R(savedInstanceState);
    Context context = t0();
    A0(new b.x.e0(context).c(R.transition.slide_left));
    b.a.b_2 callback = new b.a.b_2(true) {
      @Override
      public void a() {
        fragmentManager.popBackStack();
      }
    };
    s0().getOnBackPressedDispatcher().addCallback(this, callback);
  }

  @Override
  public View U(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_add_reply, container, false);

    Toolbar toolbar = root.findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_back_button);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fragmentManager.popBackStack();
      }
    });

    Bundle bundle = h;

    if (bundle != null) {
      commentId = bundle.getString("comm_id");
      bundle.getString("comm_user_id");
      sourceId = bundle.getString("comm_source_id");
      commentType = bundle.getString("comm_type");
      content = bundle.getString("comm_content");
      itemPosition = bundle.getInt("comm_item_position");
      parentItemPosition = bundle.getInt("comm_parent_item_position");
      mood = bundle.getString("comm_mood");
    }
    app = MyApplication.getInstance();
    progressDialog = new ProgressDialog(h());
    fragmentManager = h().getSupportFragmentManager();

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
        if (contentInput.getLineCount() == contentInput.getMaxLines()) {
          contentInput.setMaxLines(contentInput.getLineCount() + 1);
        }
      }
    });
    contentInput.setText(!content.equals("") ? content : "");
    headText.setText("Edit");
    detailText.setText("Edit Your Reply/Comment");
    submitButton.setText("Edit your Reply");

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        validator.d();
      }
    });

    validator = new d.j.a.u(this);
    validator.e = this;
    return root;
  }

  @Override
  public void i0() {
    super.i0();
    b.b.c.l activity = (b.b.c.l) h();
    activity.C().hide();
  }

  @Override
  public void l0() {
    super.l0();
  }

  // For validation.

  public d.j.a.u validator;

  @d.j.a.v.h(order = 1)
  @d.j.a.v.j(maxLength = 700, message = "Please write comment/reply between 5 - 700 char", minLength = 5, order = 2)
  public EditText contentInput;

  @Override
  public void m(View view, d.j.a.a_2<?> error) {
    String errorMessage = error.a;

    if (view instanceof EditText) {
      view.requestFocus();
      ((EditText) view).setError(errorMessage);
    } else {
      Toast.makeText(h(), "Comment not added", Toast.LENGTH_SHORT).show();
    }
  }

  public Button submitButton;

  @Override
  public void s() {
    if (NetworkUtils.isConnected(h())) {

      String comment = contentInput.getText().toString();

      d.q.a.c.d_2 req = d.q.a.c.d_2.g("http://backend.example/apps/post/edit-comment&comm_id=" + commentId);
      req.j("POST");
      req.k = 120000;
      req.j = new d.q.a.b.a_2(2);
      req.c.add(new d.q.a.c.b_2("comm_user_id", app.getCurrentUserId()));
      req.c.add(new d.q.a.c.b_2("comm_source_id", sourceId));
      req.c.add(new d.q.a.c.b_2("comm_type", commentType));

      ArrayList<d.q.a.c.b_2> params = req.c;
      params.add(new d.q.a.c.b_2("comm_content", comment));

      req.h = new LoadingDialogListener(this);
      req.f = new CommentSubmitHandler(this);
      req.h();

    } else {
      Toast.makeText(h(), F(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
    }
  }
}
