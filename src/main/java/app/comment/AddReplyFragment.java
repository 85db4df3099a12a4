/*
 * Lets the user write a reply or comment, checks its length, and posts it to the server.
 * onCreateView reads the screen's arguments and prefills the input with an @mention for the first
 * notification user whose group tag exactly matches this class name. It also wires the save button
 * to the Saripaar validator. When validation passes, onValidationSucceeded builds a POST request:
 * progress events go to LoadingCallback and the parsed reply goes to ReplySubmitHandler, which
 * reads fields such as commentId, commentInput and fragmentManager. Leaving by back press, by the
 * toolbar arrow or by a successful submit removes this screen's entries from notifyList.
 */
package app.comment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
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

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.NotificationUser;
import app.tracking.NetworkUtils;
import http.request.HttpRequest;
import http.request.RequestParam;
import http.retry.RetryPolicy;

public class AddReplyFragment extends Fragment implements ValidationListener {
    public final String logTag = AddReplyFragment.class.getSimpleName();
    public FragmentManager fragmentManager;
    public String sourceId;
    public String type;
    /**
     * Read from the "notification_extras" argument. onCreateView iterates it without a null check,
     * so the arguments must supply it.
     */
    public ArrayList<NotificationUser> notifyList;
    public String createdAt;
    /**
     * Set only when a notifyList entry's group tag equals this class name exactly; otherwise it
     * stays null.
     */
    public String mentionText;
    /**
     * Stays null here until ReplySubmitHandler stores the server's comm_id after a successful
     * post.
     */
    public String commentId;
    /**
     * User id of the mentioned entry. When no mention was prefilled it is null, and "0" is sent
     * instead.
     */
    public String referenceUserId;
    public String parentSourceId;
    public int itemPosition;
    public String mood;

    /**
     * Created in onCreateView with this fragment as its source of annotated fields, so
     * commentInput must be assigned before validate runs.
     */
    public Validator validator;
    @Required(order = 1)
    @TextRule(
            order = 2,
            minLength = 5,
            maxLength = 700,
            message = "Please write comment/reply between 5 - 700 char")
    public EditText commentInput;
    public Button saveButton;
    public MyApplication app;

    /**
     * Created in onCreateView for use while the request is in progress.
     */
    public ProgressDialog progressDialog;
    public TextView headText;
    public TextView detailLabel;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnterTransition(TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_left));
        // Registered with this fragment as lifecycle owner, so it is active only while the
        // fragment is started and is dropped when the fragment is destroyed.
        final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Same exit path as the toolbar arrow: remove this screen's entries first, then
                // pop. fragmentManager is only assigned in onCreateView.
                removeCurrentGroupEntries();
                fragmentManager.popBackStack();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    /**
     * Drops every entry whose group tag contains this class's fully qualified name, so mentions meant
     * for this screen are not reused on a later visit. notifyList must be non-null.
     */
    public final void removeCurrentGroupEntries() {
        // An explicit Iterator lets entries be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<NotificationUser> iter = notifyList.iterator();
        while (iter.hasNext()) {
            NotificationUser user = iter.next();
            // Uses contains rather than equals, so any tag that includes the class name as a
            // substring is removed as well.
            if (user.groupTag.contains(this.getClass().getName())) {
                iter.remove();
            }
        }
        System.out.println("after remove: " + notifyList.size());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_add_reply, container, false);

        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCurrentGroupEntries();
                fragmentManager.popBackStack();
            }
        });

        // load the incoming arguments
        final Bundle bundle = this.getArguments();

        // Without arguments every field keeps its default, for example itemPosition 0 and mood
        // null.
        if (bundle != null) {
            this.parentSourceId = bundle.getString("parent_comm_source_id");
            this.sourceId = bundle.getString("comm_source_id");
            this.type = bundle.getString("comm_type");
            // Unchecked cast: the extra must be an ArrayList of NotificationUser, or a
            // ClassCastException is thrown here.
            this.notifyList = (ArrayList<NotificationUser>)
                    bundle.getSerializable("notification_extras");
            this.createdAt = bundle.getString("comm_created_at");
            this.itemPosition = bundle.getInt("comm_item_position");
            this.mood = bundle.getString("comm_mood");
        }

        Log.d(logTag, "Position: " + this.itemPosition + " MODD: " + mood);
        for (NotificationUser user : this.notifyList) {
            Log.d(logTag, " GroupTag: " + user.groupTag +
                    " User ID: " + user.userName + " Onesignal Id: " + user.oneSignalId);
        }

        this.app = MyApplication.getInstance();
        this.progressDialog = new ProgressDialog(this.getActivity());
        // The activity's support manager. The back handlers and ReplySubmitHandler use it to pop
        // this fragment.
        this.fragmentManager = this.getActivity().getSupportFragmentManager();
        this.headText = v.findViewById(R.id.txt_reply_head);
        this.detailLabel = v.findViewById(R.id.label_comment_detail);
        this.saveButton = v.findViewById(R.id.button_save);

        this.commentInput = v.findViewById(R.id.edit_comment_content);
        this.commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Raises the line limit by one whenever the text reaches it, so the field grows
                // line by line. For example, at 3 lines with a limit of 3, the limit becomes 4.
                if (commentInput.getLineCount() == commentInput.getMaxLines()) {
                    commentInput.setMaxLines(commentInput.getLineCount() + 1);
                }
            }
        });

        // An empty list skips the lookup, leaving the input blank and referenceUserId null.
        if (this.notifyList.size() > 0) {
            for (NotificationUser user : this.notifyList) {
                // Unlike removeCurrentGroupEntries, this needs an exact group tag match, and only the
                // first match is used. Spaces become underscores so the mention is a single token,
                // for example "Ann Lee" gives "@Ann_Lee ".
                if (user.groupTag.equals(this.getClass().getName())) {
                    this.mentionText = "@" + user.userName
                            .replace(" ", "_");
                    this.commentInput.setText(this.mentionText + " ");
                    this.referenceUserId = user.userId;
                    break;
                }
            }
            Log.e(logTag, "in Condition: " + this.mentionText);
        }

        Log.d(logTag, "notification Group TAG: " +
                joinOneSignalIds(this.notifyList));

        this.headText.setText("Add");
        this.detailLabel.setText("Add Your Reply/Comment");
        this.saveButton.setText("Add your Reply");

        // A click only starts validation. The outcome arrives in onValidationFailed or
        // onValidationSucceeded.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validator.validate();
            }
        });

        // validator created and set up
        this.validator = new Validator(this);
        this.validator.setValidationListener(this);

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // The action bar is hidden on every resume while this screen shows, because the layout
        // supplies its own Toolbar.
        super.onResume();
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // Display error messages
        String message = failedRule.getFailureMessage();

        // Only an EditText can show an inline error. Any other failed view gets a generic toast
        // instead.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this.getActivity(), "Comment not added", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Without a connection nothing is sent; the user only sees a toast.
        if (NetworkUtils.isConnected(this.getActivity())) {
            String commentContent = this.commentInput.getText().toString();
            HttpRequest httpReq = HttpRequest.create("https://shop.example/apps/post/add-comment");
            httpReq.setMethod("POST");
            // Timeout of 120000 ms, that is two minutes, with a RetryPolicy constructed with 2.
            httpReq.timeout = 120000;
            httpReq.retryPolicy = new RetryPolicy(2);

            httpReq.params.add(new RequestParam("comm_user_id", this.app.getCurrentUserId()));
            httpReq.params.add(new RequestParam("comm_source_id", this.sourceId));
            httpReq.params.add(new RequestParam("comm_type", this.type));
            httpReq.params.add(new RequestParam("comm_content", commentContent));

            // Append where reply/comment came from other user, e.g. peer to peer return
            String referenceUserId;
            // A null referenceUserId means no mention matched, and the server then receives "0".
            if (this.referenceUserId == null) {
                referenceUserId = "0";
            } else {
                referenceUserId = this.referenceUserId;
            }
            httpReq.params.add(new RequestParam("comm_referenceto_user_id", referenceUserId));
            // TODO check if required: the user onesignal id
            httpReq.params.add(new RequestParam("comm_notify_user_list", joinOneSignalIds(this.notifyList)));
            httpReq.params.add(new RequestParam("comm_parent_source_id", this.parentSourceId));
            // Send onesignal user id for push notification --> group tag
            // comm_extra_notification is currently one element
            JSONArray jsonIdsLabels = new JSONArray();
            try {
                if (this.notifyList != null) {
                    // Matches ReviewViewFragment's class name, not this fragment's, unlike the
                    // mention lookup in onCreateView.
                    for (NotificationUser user : this.notifyList) {
                        // Only the first entry with this group tag is sent, so the JSON array holds at
                        // most one object.
                        if (user.groupTag.equals(ReviewViewFragment.class.getName())) {
                            JSONObject jsonIdsLabel = new JSONObject();
                            jsonIdsLabel.put("user_id", user.userId);
                            jsonIdsLabel.put("user_name", user.userName);
                            jsonIdsLabel.put("user_onesignal_id", user.oneSignalId);
                            jsonIdsLabel.put("user_group_tag", user.groupTag);
                            jsonIdsLabels.put(jsonIdsLabel);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even when nothing matched, as the string "[]".
            httpReq.params.add(new RequestParam("comm_extra_notification", jsonIdsLabels.toString()));
            httpReq.params.add(new RequestParam("comm_onesignal_app_id", this.app.getOneSignalAppId()));
            httpReq.params.add(new RequestParam("comm_onesignal_api_key", this.app.getOneSignalApiKey()));

            // Both callbacks receive this fragment and reach back into its fields.
            httpReq.progressListener = new LoadingCallback(this);
            httpReq.responseHandler = new ReplySubmitHandler(this);

            httpReq.execute();
        } else {
            Toast.makeText(this.getActivity(), this.getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins each OneSignal id followed by a comma, so the result has a trailing comma: "a,b," for
     * two entries and "" for an empty or null list.
     */
    public final String joinOneSignalIds(ArrayList<NotificationUser> notifyList) {
        // 110 is only the starting capacity; the buffer grows as needed.
        StringBuffer stringBuffer = new StringBuffer(110);
        if (notifyList != null) {
            for (NotificationUser user : notifyList) {
                stringBuffer.append(user.oneSignalId);
                stringBuffer.append(",");
            }
            return stringBuffer.toString();
        } else {
            return "";
        }
    }

    public static final int defaultValue = 0;
}
