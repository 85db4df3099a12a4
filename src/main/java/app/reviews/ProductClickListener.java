/*
 * Handles a tap on a product card by opening a ProductDetailFragment for that product. It reaches
 * the list fragment through the adapter's clickListener and uses that fragment's fragmentManager.
 * The detail fragment replaces the contents of R.id.Container and goes on the back stack.
 */
package app.reviews;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.online.shoppingchina.R;

import app.comment.ProductClickHandler;
import app.comment.ProductListFragment;
import app.comment.ProductDetailFragment;
import app.model.ProductItem;

public class ProductClickListener implements View.OnClickListener {
    public final ProductAdapter adapter;
    public final ProductItem product;
    public final int position;

    public ProductClickListener(ProductAdapter adapter, ProductItem product, int position) {
        this.adapter = adapter;
        this.product = product;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // Taps do nothing until the adapter has a click listener. That listener must be a
        // ProductClickHandler, or the cast throws.
        if (adapter.clickListener != null) {
            // Only the handler's fragment is used, for its fragmentManager.
            ProductListFragment fragment = ((ProductClickHandler) adapter.clickListener).fragment;
            Fragment productDetailFragment;
            productDetailFragment = new ProductDetailFragment();
            Bundle arguments = new Bundle();
            // The detail screen gets the product's id and name as string arguments under "prod_id"
            // and "prod_name".
            arguments.putString("prod_id", product.id);
            arguments.putString("prod_name", product.name);
            productDetailFragment.setArguments(arguments);
            FragmentTransaction transaction = fragment.fragmentManager.beginTransaction();
            transaction.replace(R.id.Container, productDetailFragment);
            // With the back stack entry, pressing back returns to the list in place of the detail
            // screen.
            transaction.addToBackStack(null);
            // This commits even after the activity has saved its state. If the activity is later
            // restored, the transaction may be lost.
            transaction.commitAllowingStateLoss();
        }
    }
}
