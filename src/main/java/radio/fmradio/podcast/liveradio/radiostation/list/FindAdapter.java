/*
 * Shows a fixed set of entries built from parallel arrays of keys, images, badge defaults and name
 * string ids, each entry with an optional count badge. names sets the item count, and keys, badges
 * and any images are indexed by the same position, so each of those arrays needs at least as many
 * entries as names. On every bind, the badge count is read from the default shared preferences,
 * with the badge array value as the fallback. Taps pass the current adapter position to
 * FindItemClickListener.
 */
package radio.fmradio.podcast.liveradio.radiostation.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;

public class FindAdapter extends RecyclerView.Adapter<FindAdapter.FindViewHolder> {
    private FindItemClickListener listener;
    private Context context;
    private int[] images;
    private int[] names;
    private String[] keys;
    private int[] badges;
    /**
     * Chooses the narrow row layout in onCreateViewHolder.
     */
    private boolean narrow = false;

    public FindAdapter(Context context, String[] keys, int[] images, int[] badge, int[] names, FindItemClickListener listener, boolean narrow) {
        this.context = context;
        this.images = images;
        this.badges = badge;
        this.names = names;
        this.listener = listener;
        this.keys = keys;
        this.narrow = narrow;
    }

    @Override
    public int getItemCount() {
        return names != null ? names.length : 0;
    }

    @Override
    public void onBindViewHolder(FindViewHolder holder, int position) {
        // The image is optional; it is skipped when the layout has no image view or when no image
        // array was given.
        if(holder.imageView != null && images != null){
            holder.imageView.setBackgroundResource(images[holder.getAdapterPosition()]);
        }

        holder.textView.setText(names[holder.getAdapterPosition()]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it reflects any moves made since the row
                // was bound.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });

        SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(App.instance);
        String key = keys[holder.getAdapterPosition()];
        // Position 10 reads the "radio" key instead of its own key; every other position uses
        // keys[position]. The badge array value is used when the preference is missing. For
        // example, when there is no stored value and the default is 3, the badge shows 3.
        int r = pr.getInt( position == 10 ? "radio": key, badges[holder.getAdapterPosition()]);
        // A count of zero or less hides the badge.
        if(r > 0){
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.countView.setText(r + "");
        } else {
            holder.countLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public FindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // The layout is chosen once per created row from the flag that was fixed at construction.
       int layout = narrow ? R.layout.list_item_find_narrow : R.layout.list_item_find;
       View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new FindViewHolder(view);
    }

    public static class FindViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView textView;
        private final TextView  countView;
        private  final LinearLayout countLayout;
        public FindViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_listen_image);
            textView = itemView.findViewById(R.id.item_listen_text);
            countView = itemView.findViewById(R.id.tv_num);
            countLayout = itemView.findViewById(R.id.ll_num);
        }
    }

    public interface FindItemClickListener {
        void onItemClick(int pos);
    }
}
