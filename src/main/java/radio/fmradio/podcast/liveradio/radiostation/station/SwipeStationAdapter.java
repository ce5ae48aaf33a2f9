/*
 * Reacts to row drags: a drag beyond 15% of the row's width or height clears the row's foreground,
 * while a shorter one calls the holder's onCreateContextMenu unless a drag ended under 200 ms ago
 * or a popup exists.
 */
package radio.fmradio.podcast.liveradio.radiostation.station;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import radio.fmradio.podcast.liveradio.radiostation.util.ItemDragHelper;
import radio.fmradio.podcast.liveradio.radiostation.util.ViewProvider;

public class SwipeStationAdapter extends StationListAdapter2 implements ItemDragHelper.ItemDragListener<StationListAdapter2.ItemViewHolder> {

    /**
     * Fraction of the row size a drag must pass; for a 400 px wide row that is 60 px horizontally.
     */
    private final double swipeThreshold = 0.15;
    /**
     * Far enough below Long.MAX_VALUE that adding 200 cannot overflow, yet large enough that the
     * time check never passes.
     */
    private final long farFuture = 0x3FFFFFFFFFFFFFFFL;

    private ItemDragHelper<StationListAdapter2.ItemViewHolder> helper = null;
    private long lastTouchTime = 0;


    SwipeStationAdapter(FragmentActivity activity, @LayoutRes int layoutResId,
                        StationSearch.ListStyle listStyle, boolean isFavs, boolean swipeEnabled) {
        super(activity, layoutResId, listStyle, isFavs, swipeEnabled);
    }

    @Override
    public void onChildDraw(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, double deltaX, double deltaY) {
        // Holders must be StationListAdapter.StationViewHolder instances that also provide their
        // view, or these casts throw.
        View view = ((ViewProvider) viewHolder).getView();
        StationListAdapter.StationViewHolder holder = (StationListAdapter.StationViewHolder) viewHolder;

        boolean farEnough = false;

        if (Math.abs(deltaX) > (view.getWidth() * swipeThreshold)) {
            farEnough = true;

        }
        if (Math.abs(deltaY) > (view.getHeight() * swipeThreshold)) {
            farEnough = true;
        }

        if (farEnough) {
            holder.clearForeground();
        } else if (holder.popupMenu == null) {
            // Short drags call the menu only when more than 200 ms have passed since the last drag
            // ended.
            if (System.currentTimeMillis() > lastTouchTime + 200L) {
                holder.onCreateContextMenu(null, view, null);
            }
        } else {
            // While a popup exists, the menu is blocked from opening again until the next
            // onDragClear resets the time.
            lastTouchTime = farFuture;
        }


    }

    @Override
    public void onDragClear(ItemViewHolder viewHolder) {
        // The end time of each drag starts the 200 ms pause and lifts any block set while a popup
        // existed.
        lastTouchTime = System.currentTimeMillis();
        super.onDragClear(viewHolder);
    }
}
