/*
 * Binds a list of ListEntry rows into a RecyclerView using a row layout chosen by the caller. Each
 * row shows a title taken from label or from a formatted name, an optional icon, an optional
 * section header picked by rank together with its top margin, and the usage count. Taps on the row
 * container go to the registered listener with the entry and its position. setCountries replaces
 * the list and redraws every row, and an unset list shows zero rows.
 */
package radio.fmradio.podcast.liveradio.radiostation.list;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.i1.ListEntry;
import radio.fmradio.podcast.liveradio.radiostation.util.DeviceUtils;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    /**
     * A listener for item clicks.
     */
    public interface OnItemClickListener {
        /**
         * Invoked when an item has been clicked.
         *
         * @param item     the item that has been clicked
         * @param position the position of the item that has been clicked
         */
        void onItemClick(final ListEntry item, int position);
    }

    /**
     * Held by reference; changes the caller makes to it appear only after setCountries or another
     * notify call.
     */
    private List<ListEntry> countries;

    /**
     * Row layout inflated for every item; it must contain the five view ids that the holder looks
     * up.
     */
    private int layoutId;

    private OnItemClickListener listener;


    public CountryAdapter(final int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        return countries != null ? countries.size() : 0;
    }

    @Override
    public void onBindViewHolder(final CountryViewHolder viewHolder, final int position) {
        // The title prefers label. Otherwise a non-empty name is passed through
        // AppUtils.getDisplayTitle, and a null or empty name is set as it is.
        final ListEntry country = countries.get(position);

        if (country.label != null) {
            viewHolder.titleView.setText(country.label);
        } else {
            if (country.name != null && country.name.length() >= 1) {
                String url = AppUtils.getDisplayTitle(country.name);
                viewHolder.titleView.setText(url);
            } else {
                viewHolder.titleView.setText(country.name);
            }
        }

        // Visibility is set in both branches because holders are recycled; a row without an icon
        // must hide one left over from an earlier binding.
        Drawable icon = country.icon;
        if (icon != null) {
            viewHolder.iconView.setImageDrawable(icon);
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iconView.setVisibility(View.GONE);
        }

        // The header's layout params are edited in place, which assumes the row layout places the
        // header inside a LinearLayout.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.styleView
                .getLayoutParams();

        // Rank 0 hides the header. Rank 1 shows the used-countries header with 12dp above it, rank
        // 2 the all-countries header with 24dp, and any other rank the all-countries header with
        // 12dp. Every branch resets topMargin because recycled params keep their last value.
        if (country.rank == 0) {
            viewHolder.styleView.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
        } else {
            viewHolder.styleView.setVisibility(View.VISIBLE);

            if (country.rank == 1) {
                viewHolder.styleView.setText(R.string.countries_used);
                layoutParams.topMargin = DeviceUtils.dpToPx(12);
            } else if (country.rank == 2) {
                viewHolder.styleView.setText(R.string.countries_all);
                layoutParams.topMargin = DeviceUtils.dpToPx(24);
            } else {
                viewHolder.styleView.setText(R.string.countries_all);
                layoutParams.topMargin = DeviceUtils.dpToPx(12);
            }
        }

        viewHolder.bottomView.setText(String.valueOf(country.usageCount));
    }

    @Override
    public CountryViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so that the layout's own size params apply.
        final View v = inflater.inflate(layoutId, parent, false);
        return new CountryViewHolder(v);
    }

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the countries and refreshes the screen.
     *
     * @param countries the new list
     */
    public void setCountries(final List<ListEntry> countries) {
        // Replaces the reference and redraws all rows; a null list shows as empty.
        this.countries = countries;
        notifyDataSetChanged();
    }

    /**
     * The view holder for caching views.
     */
    class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The item icon.
         */
        ImageView iconView;

        /**
         * The top title.
         */
        TextView titleView;

        /**
         * A small style line.
         */
        TextView styleView;
        /**
         * Only this container receives clicks, so taps on parts of the row outside it do nothing.
         */
        RelativeLayout container;

        /**
         * The bottom value.
         */
        TextView bottomView;

        /**
         * Creates a new instance of this class.
         *
         * @param itemView the view for this holder
         */
        CountryViewHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textViewTop);
            styleView = itemView.findViewById(R.id.style_tv);
            bottomView = itemView.findViewById(R.id.textViewBottom);
            iconView = itemView.findViewById(R.id.iconCategoryViewIcon);
            container = itemView.findViewById(R.id.countries_rl);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // Reads the adapter position at click time, so it reflects the current list rather
            // than the position at bind.
            if (listener != null) {
                listener.onItemClick(countries.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}
