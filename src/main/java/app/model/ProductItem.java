/*
 * A plain holder for one product's backend strings. Most fields have both a getter and a setter.
 * The exceptions are id, which has only getId, and categoryId, which has only setCategoryID. Both
 * prices stay as strings, so any numeric comparison, parsing or formatting is up to the caller.
 * Nothing here validates or normalises a value: an empty string, null or an unexpected format is
 * stored as given.
 */
package app.model;

/**
 * One product ("prod_*" keys of the backend). The list screen fills the public fields, the
 * detail screen goes through the accessors.
 */
public class ProductItem {

    /**
     * Read through getId, but no setter exists, so it is assigned directly through the public
     * field.
     */
    public String id;
    public String name;
    public String description;
    /** The image URL, "" for none. */
    public String image;
    /** The regular price. */
    public String minPrice;
    /** The second (offer) price, "0" for none. */
    public String maxPrice;
    public String createdAt;
    /**
     * Written through setCategoryID or the field. There is no getter, so readers use the public
     * field.
     */
    public String categoryId;
    public String categoryName;
    public String storeName;
    /** What the buy button does ("prod_action_type") and its target ("prod_action"). */
    public String action;
    public String actionLink;
    /**
     * The email and phone are kept exactly as received; nothing here checks their format.
     */
    public String email;
    public String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Note that the method name spells ID in capitals, unlike the field categoryId it sets.
     */
    public void setCategoryID(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionLink() {
        return actionLink;
    }

    public void setActionLink(String actionLink) {
        this.actionLink = actionLink;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
