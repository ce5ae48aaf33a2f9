/*
 * Adds long-press dragging to the swipe handling of SwipeCallback, reporting each completed move,
 * the end of a drag and every draw frame to an ItemDragListener. The same listener object is
 * passed up as the SwipeListener and kept here as the drag listener, so one implementation handles
 * swipes, moves, drag clear and draw offsets. Since onMove does nothing with the data, the
 * listener's onMove must reorder the underlying data.
 */
package radio.fmradio.podcast.liveradio.radiostation.util;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class ItemDragHelper <ViewHolderType extends ViewProvider> extends SwipeCallback {
    /**
     * The same object the superclass stores as its swipe listener, kept here with the wider drag
     * interface.
     */
    private ItemDragListener<ViewHolderType> listener;
    public ItemDragHelper(Context context, int dragDirs, int swipeDirs, ItemDragListener<ViewHolderType> listener) {
        super(context, dragDirs, swipeDirs, listener);
        this.listener = listener;
    }

    /**
     * isLongPressDragEnabled and onMove always return true, for every holder and target pair.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        // The cast is unchecked: at runtime it only checks against ViewProvider, the erased bound.
        ViewHolderType holder = (ViewHolderType) viewHolder;
        // fromPos and toPos are given as ItemTouchHelper supplies them.
        listener.onMove(holder, fromPos, toPos);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        ViewHolderType holder = (ViewHolderType) viewHolder;
        // super.clearView runs before the listener's onDragClear.
        super.clearView(recyclerView, viewHolder);
        listener.onDragClear(holder);
    }

    public interface ItemDragListener <ViewHolderType> extends SwipeListener<ViewHolderType> {
        void onMove(ViewHolderType holder, int fromPos, int toPos);

        public void onDragClear(ViewHolderType holder) ;
        public void onChildDraw(RecyclerView mRecyclerView, RecyclerView.ViewHolder viewHolder, double dX, double dY);
    }

    @Override
    public void onChildDraw(@NotNull Canvas canvas, @NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The listener sees the offsets, widened to double, before the superclass draws the swipe
        // background and moves the row.
        listener.onChildDraw(recyclerView, viewHolder, dX, dY);
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
