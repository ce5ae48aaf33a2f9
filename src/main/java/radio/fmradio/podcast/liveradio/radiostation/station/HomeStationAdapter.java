/*
 * Binds a replaceable list of stations to rows inflated from the given layout, filling icon, name
 * and short description. Each row's play button is shown or hidden by one flag for the whole list.
 * Row taps and play-button taps go to the listener with the station at the holder's current
 * adapter position. setStations swaps the list and redraws every row.
 */
package radio.fmradio.podcast.liveradio.radiostation.station;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.listener.Marker;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;

/**
 * The home screens' station list: icon, name, description and an optional play button.
 */
public class HomeStationAdapter extends RecyclerView.Adapter<HomeStationAdapter.ItemViewHolder> {

    /** The adapter reports row clicks and play clicks; the other calls belong to the interface only. */
    public interface HomeStationListener {
        void onStationChanged(DataRadioStation station);

        void onItemMoved(int fromPosition, int toPosition);

        void onStationClick(DataRadioStation station, int position);

        void onLoadMore();

        void onPlayClick(DataRadioStation station);
    }

    private final FragmentActivity activity;
    private final int layoutResId;
    private final boolean showPlayButton;
    private List<DataRadioStation> stations = new ArrayList<>();
    private HomeStationListener listener;

    public HomeStationAdapter(FragmentActivity activity, int layoutResId, StationSearch.ListStyle listStyle, boolean showPlayButton) {
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.showPlayButton = showPlayButton;
    }

    public void setListener(HomeStationListener listener) {
        this.listener = listener;
    }

    public void setStations(Marker category, List<DataRadioStation> stations) {
        // A null list becomes empty, so getItemCount and onBindViewHolder never see null. The list
        // is kept by reference, so changing it later without calling setStations leaves the rows
        // stale.
        this.stations = stations != null ? stations : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        DataRadioStation station = stations.get(position);
        holder.titleView.setText(station.name);
        holder.descriptionView.setText(station.getShortDescription(activity));
        // The else branch also replaces an icon left over from a recycled row, which a station
        // without an icon URL would otherwise show.
        if (station.hasIcon()) {
            PlaybackController.loadIcon(holder.iconView, station.iconUrl);
        } else {
            holder.iconView.setImageResource(R.drawable.play_default_img);
        }
        // Visibility is set on every bind because a recycled holder keeps whatever the last bind
        // gave it.
        holder.playButton.setVisibility(showPlayButton ? View.VISIBLE : View.GONE);
    }

    /**
     * The holder is an inner class, so its click handlers read the adapter's current listener and
     * list, not the ones present when the row was built.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView descriptionView;
        ImageView playButton;

        ItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imageViewIcon);
            titleView = itemView.findViewById(R.id.textViewTitle);
            descriptionView = itemView.findViewById(R.id.textViewShortDescription);
            playButton = itemView.findViewById(R.id.buttonPlay);
            itemView.setOnClickListener(v -> {
                // The position is read at click time, so it follows moves. It is negative while
                // the row is being removed, and the bounds check also covers a list replaced since
                // the row was laid out.
                int pos = getAdapterPosition();
                if (listener != null && pos >= 0 && pos < stations.size()) {
                    listener.onStationClick(stations.get(pos), pos);
                }
            });
            playButton.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // Nothing happens when no listener has been set.
                if (listener != null && pos >= 0 && pos < stations.size()) {
                    listener.onPlayClick(stations.get(pos));
                }
            });
        }
    }
}
