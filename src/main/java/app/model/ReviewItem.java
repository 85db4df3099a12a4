package app.model;

import java.io.Serializable;

/**
 * One review as the review lists, the review page and the write/edit review screens use it. All
 * values are the backend's strings ("revi_*" keys); it travels in Intent extras inside an
 * ArrayList, hence Serializable.
 */
public class ReviewItem implements Serializable {

    /**
     * Kept fixed so that adding fields doesn't change the stream version of serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Any field may be null. MyReviewsAdapter calls methods on userImage, storeName and status, so
     * it needs those three set.
     */
    public String reviewId;
    public String storeId;
    public String storeName;
    public String storeImage;
    public String userId;
    public String userName;
    public String userEmail;
    public String userImage;
    public String oneSignalId;
    public String detail;
    /** The star rating, e.g. "4" or "4.0". */
    public String star;
    /** The review status as the backend sends it (the user's review list shows "1" as inactive). */
    public String status;
    public String createdAt;
    public String totalComments;
    public String totalUserReviews;
    public String totalLikes;
    public String totalDislikes;
    /** The signed-in user's like on this review, if any: its id, user and type ("like"/"dislike"). */
    public String likeId;
    public String likeUserId;
    public String likeType;
}
