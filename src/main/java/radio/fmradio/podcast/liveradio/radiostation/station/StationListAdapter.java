/*
 * Station list adapter that binds each row's icon and selection highlight and can attach drag
 * handling to a RecyclerView. It is built with isFavs true and swipe disabled, and its rows are
 * StationViewHolder instances, which SwipeStationAdapter's drag callbacks cast to and call back
 * into.
 */
package radio.fmradio.podcast.liveradio.radiostation.station;

import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.util.ItemDragHelper;
import radio.fmradio.podcast.liveradio.radiostation.util.ViewProvider;

public class StationListAdapter extends SwipeStationAdapter implements ItemDragHelper.ItemDragListener<StationListAdapter2.ItemViewHolder> {


    /**
     * Always passes isFavs true and swipeEnabled false to the parent.
     */
    public StationListAdapter(FragmentActivity activity, @LayoutRes int layoutResId,
                       StationSearch.ListStyle listStyle) {
        super(activity, layoutResId, listStyle, true, false);
    }

    public void attachItemTouchHelper(RecyclerView recyclerView) {
        // The adapter itself is passed as the drag listener, so onChildDraw and onDragClear in
        // SwipeStationAdapter receive these gestures. Drags are allowed up, down, left and right.
        ItemDragHelper itemDragHelper = new ItemDragHelper<>(getContext(), ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0, this);
        // ItemTouchHelper turns touch gestures on the RecyclerView into callbacks on
        // itemDragHelper.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the layout given to the constructor, whatever the view type.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new StationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        DataRadioStation station = stations.get(position);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        boolean showImages = AppUtils.shouldLoadIcons(getContext());

        boolean hasIcon = station.hasIcon();

        // Stations without an icon get the shared placeholder drawable, which also replaces any
        // icon left on a recycled row.
        if (hasIcon) {
            PlaybackController.loadIcon(holder.iconView, station.iconUrl);
        } else {
            holder.iconView.setImageDrawable(placeholderIcon);
        }

        TypedValue tv = new TypedValue();
        // Only the row at selectedPosition takes the accent colour; every other row is reset to
        // the box background, so recycled rows never keep a stale highlight. Both colours come
        // from the current theme's attributes.
        if (selectedPosition == position) {

            getContext().getTheme().resolveAttribute(R.attr.colorAccentMy, tv, true);
            holder.frameLayout.setBackgroundColor(tv.data);
        } else {
            getContext().getTheme().resolveAttribute(R.attr.boxBackgroundColor, tv, true);
            holder.frameLayout.setBackgroundColor(tv.data);
        }
    }

    /**
     * Row holder whose popupMenu field SwipeStationAdapter checks to decide whether a short drag
     * calls onCreateContextMenu.
     */
    class StationViewHolder extends ItemViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener, ViewProvider {
        PopupMenu popupMenu = null;

        StationViewHolder(View v) {
            super(v);
            this.foregroundView = v.findViewById(R.id.station_icon_foreground);
            this.frameLayout = (FrameLayout) v.findViewById(R.id.stationIconFrameLayout);
            this.iconView = (ImageView) v.findViewById(R.id.iconImageViewIcon);

            // Registering the holder as context menu listener routes long-press menu requests to
            // onCreateContextMenu below.
            v.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        }

        public void clearForeground() {

        }
    }
}
