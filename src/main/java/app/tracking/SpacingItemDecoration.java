/*
 * RecyclerView decoration that insets every item by one fixed pixel spacing on all four sides. The
 * dimension resource is resolved once in the constructor.
 */
package app.tracking;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacingPx;
    public SpacingItemDecoration(Context context, @DimenRes int spacingRes) {
        spacingPx = context.getResources().getDimensionPixelSize(spacingRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        // Adjacent items each add their own inset, so the gap between neighbours is twice the
        // spacing. For example, 8 px gives 16 px between items but 8 px at the list edges.
        outRect.set(spacingPx, spacingPx, spacingPx, spacingPx);
    }
}
