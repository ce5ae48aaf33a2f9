/*
 * Shows stations with their names and with icons loaded by Picasso, using a default image for
 * stations that have no icon. Taps pass the bound position to HomeClickListener. showLabels makes
 * the label image visible on every row. The last item gets a 12 dp right margin and all other
 * items get 0.
 */
package radio.fmradio.podcast.liveradio.radiostation.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.util.DeviceUtils;

public class HomeUsaAdapter extends RecyclerView.Adapter<HomeUsaAdapter.HomeViewHolder> {
    private HomeClickListener listener;
    private Context context;
    private List<DataRadioStation> stations;
    private boolean showLabels = false;


    public HomeUsaAdapter(Context context, List<DataRadioStation> stations, HomeClickListener listener, boolean showLabels) {
        this.context = context;
        this.stations = stations;
        this.listener = listener;
        this.showLabels =showLabels;
    }

    @Override
    public int getItemCount() {
        return stations == null ? 0 : stations.size();
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        holder.textView.setText(stations.get(position).name);
        String iconName = "icon Name: " + stations.get(position).name + "  " + stations.get(position).iconUrl;
        if (stations.get(position) != null && stations.get(position).hasIcon()) {
            // Picasso shows the default image while the icon loads and then fills the view
            // asynchronously.
            Picasso.get()
                    .load(stations.get(position).iconUrl)
                    .placeholder(R.drawable.play_default_img)
                    .into(holder.imageView);
        } else {
            // Setting the default image directly replaces whatever a recycled row showed before.
            holder.imageView.setImageResource(R.drawable.play_default_img);
        }
        // The lambda captures the position at bind time.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(position));

        // This is the only place that changes the label's visibility, and it only ever makes it
        // visible.
        if(showLabels) {
            holder.newLogo.setVisibility(View.VISIBLE);
        }

        // Only the last position gets the 12 dp gap, and other rows reset theirs to 0, because a
        // recycled row may have been last before. For example, with 5 stations, position 4 gets 12
        // dp.
        if(position == getItemCount() -1){
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.rightMargin = DeviceUtils.dpToPx(12);
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.rightMargin = 0;
        }

    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_home_usa, parent, false);
        return new HomeViewHolder(view);
    }

    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView textView;
       private final ImageView newLogo;
        public HomeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_listen_image);
            textView = itemView.findViewById(R.id.item_listen_text);
            newLogo = itemView.findViewById(R.id.newlogo);
        }
    }

    public interface HomeClickListener {
        void onItemClick(int pos);
    }
}
