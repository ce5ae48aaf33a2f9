package radio.fmradio.podcast.liveradio.radiostation.util;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

/**
 * Every holder passed in must implement ViewProvider; the casts below throw otherwise.
 */
public class ItemDragHelper <ViewHolderType extends ViewProvider> extends SwipeCallback {
    private ItemDragListener<ViewHolderType> listener;
    public ItemDragHelper(Context context, int dragDirs, int swipeDirs, ItemDragListener<ViewHolderType> listener) {
        super(context, dragDirs, swipeDirs, listener);
        this.listener = listener;
    }

    /**
     * s and z always return true, for every holder and target pair.
     */
    @Override
    public boolean s() {
        return true;
    }

    @Override
    public boolean z(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.b0 viewHolder, @NonNull RecyclerView.b0 target) {
        return true;
    }

    @Override
    public void A(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.b0 viewHolder, int fromPos, @NonNull RecyclerView.b0 target, int toPos, int x, int y) {
        ViewHolderType holder = (ViewHolderType) viewHolder;
        // Does not call super, so all reordering is left to the listener.
        listener.onMove(holder, fromPos, toPos);
    }

    @Override
    public void c(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.b0 viewHolder) {
        ViewHolderType holder = (ViewHolderType) viewHolder;
        // super.c runs before the listener's onDragClear.
        super.c(recyclerView, viewHolder);
        listener.onDragClear(holder);
    }

    public interface ItemDragListener <ViewHolderType> extends SwipeListener<ViewHolderType> {
        void onMove(ViewHolderType holder, int fromPos, int toPos);

        public void onDragClear(ViewHolderType holder) ;
        public void onChildDraw(RecyclerView mRecyclerView, RecyclerView.b0 viewHolder, double dX, double dY);
    }

    @Override
    public void v(@NotNull Canvas canvas, @NotNull RecyclerView recyclerView, @NotNull RecyclerView.b0 viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The listener sees each offset before the base class draws. The float dX and dY widen to
        // double.
        listener.onChildDraw(recyclerView, viewHolder, dX, dY);
        super.v(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
