/*
 * A Serializable holder for one user entry, so that a list of them can travel as a Bundle extra.
 */
package app.model;

import java.io.Serializable;

public class NotificationUser implements Serializable {

    public String groupTag, oneSignalId, userId, userName;

    /**
     * The arguments come in the order userId, userName, oneSignalId, groupTag, which is not the
     * order the fields are declared in.
     */
    public NotificationUser(String userId, String userName, String oneSignalId, String groupTag) {
        this.userId = userId;
        this.userName = userName;
        this.oneSignalId = oneSignalId;
        this.groupTag = groupTag;
    }
}
