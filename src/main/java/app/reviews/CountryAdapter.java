/*
 * Shows a list of countries in a RecyclerView, one row per country with its formatted name and
 * code. Each bind attaches a CountryClickListener to the row. That listener reads this adapter's
 * context to open the sign-up screen with the tapped country, so the context given here is shared
 * with it.
 */
package app.reviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;

import app.util.AppUtils;

import app.model.Country;

import java.util.ArrayList;

public class CountryAdapter extends RecyclerView.Adapter {

    /**
     * Kept as given, not copied; a null list shows no rows.
     */
    public ArrayList<Country> countries;
    public Context context;
    public MyApplication app;


    public CountryAdapter(Context context, ArrayList<Country> countries) {
        this.countries  = countries;
        this.context    = context;
        // The application instance is fetched once and used to format names while binding.
        this.app        = MyApplication.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppUtils.inflate(parent, R.layout.row_country, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CountryViewHolder cHolder = (CountryViewHolder) holder;
        Country country = countries.get(position);
        // Row text is the country name with each word capitalised, then a comma and a space,
        // then its code.
        cHolder.countryName.setText(app.formatText(country.name) + ", " + country.code);

        // A new listener is made on each bind, so a recycled row always opens the country it shows
        // now.
        cHolder.root.setOnClickListener(new CountryClickListener(this, country));
    }

    @Override
    public int getItemCount() {
        return countries != null ? countries.size() : 0;
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView countryName;
        public LinearLayout root;

        public CountryViewHolder(View view) {
            super(view);
            // Both ids must exist in row_country, or findViewById leaves these fields null and
            // binding then fails.
            countryName = view.findViewById(R.id.text);
            root        = view.findViewById(R.id.rootLayout);
        }
    }
}
