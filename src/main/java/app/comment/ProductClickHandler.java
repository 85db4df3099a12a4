/*
 * Holds the ProductListFragment it was created for and serves as the ProductAdapter item listener.
 * It adds no behavior of its own.
 */
package app.comment;

import app.reviews.ProductAdapter.ItemListener;

public class ProductClickHandler implements ItemListener {
    public final ProductListFragment fragment;

    public ProductClickHandler(ProductListFragment fragment) {
        this.fragment = fragment;
    }
}
