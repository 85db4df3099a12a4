/*
 * Opens a store's page from a favourite-stores list. On a tap it builds a StoreViewFragment
 * carrying the store's id and name as arguments and swaps it into the host fragment's container.
 */
package app.reviews;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.online.shoppingchina.R;

import app.comment.FavouriteStoresFragment;
import app.comment.StoreViewFragment;
import app.model.Store;

public class StoreClickListener implements View.OnClickListener {
    public final FavouriteStoreAdapter owner;
    public final int position;
    public final Store store;

    public StoreClickListener(FavouriteStoreAdapter owner, Store store, int pos) {
        this.owner    = owner;
        this.store    = store;
        position    = pos;
    }

    @Override
    public void onClick(View v) {
            if(owner.clickListener != null) {
                // Open the selected store's page in the hosting fragment's container
                FavouriteStoresFragment host = ((FavouriteStoresFragment.StoreClickHandler) owner.clickListener).owner;
                Fragment storeFragment = new StoreViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("store_id", store.id);
                bundle.putString("store_name", store.name);
                storeFragment.setArguments(bundle);
                FragmentTransaction transaction = host.fm.beginTransaction();
                transaction.replace(R.id.Container, storeFragment);
                // The back stack entry lets Back return to the list. commitAllowingStateLoss
                // commits even after state was saved, so the change may be lost if that state is
                // restored.
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
    }
}
