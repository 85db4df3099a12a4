package app.model;

import org.json.JSONArray;

import java.io.Serializable;

/**
 * One comment or reply ("comm_*" keys of the backend). It travels in Intent extras inside an
 * ArrayList, hence Serializable.
 */
public class CommentItem implements Serializable {

    /**
     * Kept fixed so that adding fields doesn't change the stream version of serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The field both getId and setId use.
     */
    public String commentId;
    /** The comment type ("comm_type"). */
    public String type;
    public String userId;
    public String userName;
    public String userImage;
    public String oneSignalId;
    /** The id the comment belongs to (the review for a comment, the comment for a reply). */
    public String sourceId;
    /** The parent comment's id, "" for a top-level comment. */
    public String parentId;
    /** The user a reply answers, "0" for none. */
    public String referenceUserId;
    public String content;
    public String attachment;
    /**
     * ReplyAdapter treats null, "" and "0" as not liked, and sends "0" as like_id when this is
     * null.
     */
    public String alreadyLikeId;
    /**
     * Kept as the backend's string, not as a number.
     */
    public String replyCount;
    public String createdAt;
    /** The reply previews shown under a comment; not serialized (a JSONArray is not Serializable). */
    public transient JSONArray subComments;

    /** The comment id (the same value as {@link #commentId}). */
    public String getId() {
        return commentId;
    }

    /**
     * Writes commentId, the same field getId reads.
     */
    public void setId(String id) {
        this.commentId = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setAlreadyLikeId(String alreadyLikeId) {
        this.alreadyLikeId = alreadyLikeId;
    }

    public void setOneSignalId(String oneSignalId) {
        this.oneSignalId = oneSignalId;
    }

    public void setReferenceUserId(String referenceUserId) {
        this.referenceUserId = referenceUserId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
