package app.tracking;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.l {
    public int spacingPx;
    public SpacingItemDecoration(Context context, @DimenRes int spacingRes) {
        spacingPx = context.getResources().getDimensionPixelSize(spacingRes);
    }

    @Override
    public void d(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.w state) {
        ((RecyclerView.n) view.getLayoutParams()).a();
        outRect.set(0, 0, 0, 0);
        outRect.set(spacingPx, spacingPx, spacingPx, spacingPx);
    }
}
