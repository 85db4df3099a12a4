package app.reviews;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.online.shoppingchina.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteReviewListener implements DialogInterface.OnClickListener {

    public final ReviewAdapter2 adapter;
    public final String reviewId;
    public final int position;

    public DeleteReviewListener(ReviewAdapter2 reviewAdapter, String reviewID, int positionT) {
        adapter = reviewAdapter;
        reviewId = reviewID;
        position = positionT;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        d.q.a.c.d_2 request = d.q.a.c.d_2.g("http://shop-api.example/apps/post/delete-review");
        request.j("GET");
        request.c.add(new d.q.a.c.b_2("revi_id", reviewId));
        request.k = 120000;

        request.j = new d.q.a.b.a_2(2);
        request.h = new d.q.a.c.e_2(){
            @Override
            public void onStart() {
            }

            @Override
            public void b(Exception exception) {

                exception.printStackTrace();
            }

            @Override
            public void a() {

                adapter.reviews.remove(position);

                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, adapter.reviews.size());
                if(adapter.getItemCount() == 0){
                    adapter.context.startActivity(new Intent(adapter.context, MainActivity.class));
                }
            }

        };

        request.f = new d.q.a.d.c_2(){
            @Override
            public void d(JSONObject response) {
                Log.e("", "Response it: " + response);

            }

            @Override
            public void c(JSONObject response) { }

            @Override
            public void e(JSONException exception) { }
        };

        request.h();
    }
}
