/*
 * Shows a list of stations, each with a name and an icon. Icons are loaded through
 * PlaybackController.loadIcon, with a default image when a station has no icon. setStations swaps
 * the list and redraws every row. Taps pass the bound position to RecentClickListener. The last
 * item gets a 12 dp right margin and the others get 0.
 */
package radio.fmradio.podcast.liveradio.radiostation.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.FavouritesManager;
import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.util.DeviceUtils;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentViewHolder> {
    private RecentClickListener listener;
    private Context context;
    private List<DataRadioStation> stations;
    /**
     * The favourites store is taken from App when the adapter is built.
     */
    private FavouritesManager service;


    public RecentAdapter(Context context, List<DataRadioStation> stations, RecentClickListener listener) {
        this.context = context;
        this.stations = stations;
        this.listener = listener;
        this.service = App.instance.getFavoriteStore();
    }

    @Override
    public int getItemCount() {
        return stations == null ? 0 : stations.size();
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, int position) {
        DataRadioStation station = stations.get(position);

        // Only the last position gets the 12 dp gap, and other rows reset theirs to 0, because
        // rows are recycled. For example, with 3 stations, only position 2 gets 12 dp.
        if(position == getItemCount() - 1){
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.rightMargin = DeviceUtils.dpToPx(12);
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.rightMargin = 0;
        }

        holder.textView.setText(station.name);
        // Icon loading is handed to PlaybackController, given the target view and the station's
        // icon URL.
        if (station.hasIcon()) {
            PlaybackController.loadIcon(holder.imageView, station.iconUrl);
        } else {
            // Setting the default image directly replaces a recycled row's previous image.
            holder.imageView.setImageResource(R.drawable.play_default_img);
        }
        // The lambda captures the position at bind time.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(position));
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_recent, parent, false);
        return new RecentViewHolder(view);
    }


    public static class RecentViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ImageView likeView;
        private final TextView textView;

        public RecentViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_listen_image);
            likeView = itemView.findViewById(R.id.like_view);
            textView = itemView.findViewById(R.id.item_listen_text);
        }
    }

    /**
     * Replaces the list reference and redraws every row; with a null list, getItemCount returns 0.
     */
    public void setStations(List<DataRadioStation> stations) {
        this.stations = stations;
        notifyDataSetChanged();
    }

    public interface RecentClickListener {
        void onItemClick(int pos);
    }
}
