/*
 * Shows fixed tiles from two parallel arrays, holding a background drawable and a label string id
 * for each position, and reports tapped positions to ItemClickListener. The label array sets the
 * item count, so backgroundIds needs at least as many entries as labelIds.
 */
package radio.fmradio.podcast.liveradio.radiostation.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class WantToListenAdapter extends RecyclerView.Adapter<WantToListenAdapter.WantToListenViewHolder> {
    private ItemClickListener listener;
    private Context context;
    private int[] backgroundIds;
    private int[] labelIds;

    public WantToListenAdapter(Context context, int[] backgroundIds, int[] labels, ItemClickListener listener) {
        this.context = context;
        this.backgroundIds = backgroundIds;
        this.labelIds = labels;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null label array gives no tiles.
        return  labelIds != null ? labelIds.length : 0;
    }

    @Override
    public void onBindViewHolder(WantToListenViewHolder holder, int position) {
        // The position indexes both arrays directly; for example, tile 2 uses backgroundIds[2] and
        // labelIds[2].
        holder.imageView.setBackgroundResource(backgroundIds[position]);
        holder.textView.setText(labelIds[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position passed here is the value captured when the tile was bound.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public WantToListenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_want_to_listen, parent, false);
        return new WantToListenViewHolder(view);
    }

    public static class WantToListenViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView textView;
        public WantToListenViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_listen_image);
            textView = itemView.findViewById(R.id.item_listen_text);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }
}
