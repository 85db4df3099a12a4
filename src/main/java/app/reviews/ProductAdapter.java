/*
 * Shows a list of products as cards with an image, a title and a price string built from minPrice,
 * maxPrice and the app's currency symbol. Each bind attaches a ProductClickListener to the card.
 * That listener acts only once clickListener is set, and then opens the product's detail screen.
 */
package app.reviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.online.shoppingchina.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.model.ProductItem;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter {

    /**
     * This is the backing list the rows read by index. A null list shows no rows.
     */
    public ArrayList<ProductItem> products;
    public Context context;
    /**
     * This stays null until set from outside. ProductClickListener ignores taps until then and
     * casts it to ProductClickHandler.
     */
    public ItemListener clickListener;

    /**
     * The cast throws ClassCastException unless ctx is a FragmentActivity.
     */
    public ProductAdapter(Context ctx, ArrayList<ProductItem> products) {
        this.products = products;
        this.context = ctx;
        ((FragmentActivity) this.context).getSupportFragmentManager();
    }

    /**
     * This has no methods; listeners are told apart only by a cast to their concrete type.
     */
    public interface ItemListener {
    }

    /**
     * The four child views are found once per holder and reused on every bind of that holder.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView price;
        public CardView cardView;

        public ProductViewHolder(View view) {
            super(view);
            //initialize
            cardView = view.findViewById(R.id.card_view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.text_product_title);
            price = view.findViewById(R.id.text_product_price);
        }
    }

    @Override
    public int getItemCount() {
        return (products != null) ? products.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        //inflate view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_product, parent,false);
        // There is one view type, so every row uses the row_list_product layout and this holder.
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast is safe here because onCreateViewHolder only ever makes ProductViewHolder.
        final ProductViewHolder h = (ProductViewHolder)holder;
        final ProductItem product = products.get(position);

        // image must not be null. An empty URL shows the placeholder instead.
        if (!product.image.isEmpty()) {
            // Picasso shows the launcher icon while the URL loads. The null callback means no
            // success or failure is reported.
            RequestCreator req = Picasso.with(context).load(product.image);
            req.placeholder(R.mipmap.ic_launcher);
            req.into(h.image, null);
        } else {
            Picasso.with(context).load(R.mipmap.ic_launcher).into(h.image, null);
        }

        h.title.setText(product.name);

        String basePrice = product.minPrice;
        String offerPrice = product.maxPrice;
        // The currency symbol is read from resources on every bind.
        String currency = context.getResources().getString(R.string.app_currency_symbol);
        //currency
        if (!currency.equals("")) {
            // A maxPrice of exactly "0" means there is no offer. This is a string comparison,
            // so "0.00" counts as an offer. With "$", price "20" and discount "15", the text is
            // "$20-$15". With discount "0", it is "$20".
            if (offerPrice.equals("0"))
                h.price.setText(currency + basePrice);
            else
                h.price.setText(currency + basePrice + "-" + currency + offerPrice);
        } else {
            // With an empty currency symbol, price "20" and maxPrice "15" show "20-15", and
            // maxPrice "0" shows "20".
            if (!offerPrice.equals("0"))
                h.price.setText(basePrice+"-"+offerPrice);
            else
                h.price.setText(basePrice);
        }
        // A new listener is made on each bind so the click uses this row's product and position,
        // not those of a recycled holder's earlier row.
        h.cardView.setOnClickListener(new ProductClickListener(this,product, position));
    }
}
