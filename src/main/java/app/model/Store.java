package app.model;

/**
 * One store ("stor_*" keys of the backend, or a row of the local favourites table).
 */
public class Store {

    public String id;
    public String name;
    public String description;
    public String website;
    /** The store image URL, "" for none. */
    public String image;
    /**
     * The rating and counts are strings; FavouriteStoreAdapter shows them unchanged.
     */
    public String rating;
    public String totalReviews;
    public String totalProducts;
    public String createdAt;
}
