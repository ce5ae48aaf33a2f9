/*
 * Backs a RecyclerView of radio stations: it keeps the list handed to setStations as the filter
 * source and shows a possibly filtered list, binding each row's icon, title, tags, country flag
 * and buttons from it. A local broadcast receiver, registered in the constructor and removed in
 * onDetachedFromRecyclerView, redraws one row when a station-changed action names its UUID and
 * moves the now-playing highlight on a metadata update. reload resets the highlight, re-reads the
 * icon setting and redraws all rows, and it runs after every setStations call and every filter
 * result. Row taps, favourite toggles, drags and swipes go to the StationActionListener or the
 * favourites store, located by the holder's adapter position in the shown list.
 */
package radio.fmradio.podcast.liveradio.radiostation.station;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.FlagDrawables;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.StationFilterLists;
import radio.fmradio.podcast.liveradio.radiostation.FavouritesManager;
import radio.fmradio.podcast.liveradio.radiostation.listener.Marker;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.util.ItemDragHelper;
import radio.fmradio.podcast.liveradio.radiostation.util.ViewProvider;
import radio.fmradio.podcast.liveradio.radiostation.views.LikeButtonView;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;

/**
 * Serves as both the RecyclerView adapter and the drag callback target, so drag and swipe events
 * arrive here and are forwarded to actionListener.
 */
public class StationListAdapter2 extends  RecyclerView.Adapter<StationListAdapter2.ItemViewHolder> implements  ItemDragHelper.ItemDragListener<StationListAdapter2.ItemViewHolder> {

    private Marker category;
    /**
     * Rows shown right now; after setStations this is the same list object as allStations, and a
     * filter result replaces it with the filtered list.
     */
    List<DataRadioStation> stations = new ArrayList<>();
    private String searchQuery;
    LikeButtonView.OnLikeListener likeListener;
    private StationActionListener actionListener;
    /** Unfiltered stations, used as source for the filter */
    private List<DataRadioStation> allStations;
    private OnStationSelectedListener selectionListener;
    private StationSearch filter;
    private BroadcastReceiver updateReceiver;
    private FavouritesManager favorites;
    private boolean showIcons;
    private boolean pendingRefresh=false;
    /**
     * Index in stations of the station PlaybackController reports as current, or -1 when none has
     * been found since the last reload.
     */
    public int selectedPosition = -1;
    private int pendingPosition = -1;
    /**
     * Read only when getFilter builds the StationSearch, so changing it afterwards does not affect
     * an existing filter.
     */
    private StationSearch.ListStyle source = StationSearch.ListStyle.LOCAL;

    int layoutResId;
    FragmentActivity activity;
    Drawable placeholderIcon;
    /** shows the more button; when false the favourite button state is shown instead */
    private boolean showMoreButton = true;
    /**
     * When true, each bound row shows the play button and routes its taps through the same handler
     * as a row tap.
     */
    private boolean showPlayButton = false;


    public interface StationActionListener {
        public void onStationDismissed(DataRadioStation station);
        public void onStationMoved(int fromPosition, int toPosition);
        public void onStationClicked(DataRadioStation station, int position);
        public void onDragStart();
        public void onShowMore(View v, DataRadioStation station);
    }

    public interface OnStationSelectedListener{
        void onFiltered(StationSearch.FilterStatus status);
    }


    /**
     * Loads the placeholder icon and favourites store once for all rows, then registers the update
     * receiver, which stays registered until onDetachedFromRecyclerView runs.
     */
    public StationListAdapter2(FragmentActivity activity, int layoutResId, StationSearch.ListStyle source, boolean showMoreButton, boolean showPlayButton) {
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.source = source;
        this.showMoreButton = showMoreButton;
        this.showPlayButton = showPlayButton;
        this.placeholderIcon = ContextCompat.getDrawable(activity, R.drawable.play_default_img);
        favorites = ((App)activity.getApplication()).getFavoriteStore();
        // register receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("radio.fmradio.podcast.liveradio.radiostation.metaupdate");
        filter.addAction("radio.fmradio.podcast.liveradio.radiostation.radiostation.changed");
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent==null)
                    return;
                String action = intent.getAction();
                switch (action) {
                    case "radio.fmradio.podcast.liveradio.radiostation.radiostation.changed": {
                        // refreshStation compares this value with each station's uuid, so a UUID
                        // not in the shown list redraws nothing.
                        String UUID = intent.getStringExtra("UUID");
                        refreshStation(UUID);
                        break;
                    }
                    case "radio.fmradio.podcast.liveradio.radiostation.metaupdate": {
                        // A metadata update only recalculates which row carries the now-playing
                        // highlight; row contents are not rebound.
                        refreshSelection();
                    }
                    break;
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver,filter);
    }

    /**
     * Shrinks the row's minimum height and the icon container and icon widths to the compact
     * dimension resources and hides the description; the widths are written into the existing
     * LayoutParams objects.
     */
    private void applyCompactStyle(ItemViewHolder holder) {
        holder.layoutMain.setMinimumHeight((int)getContext().getResources().getDimension(R.dimen.compact_style_item_minimum_height));

        ViewGroup.LayoutParams frameParams = holder.frameLayout.getLayoutParams();
        frameParams.width = (int)getContext().getResources().getDimension(R.dimen.compact_style_icon_container_width);
        ViewGroup.LayoutParams imgParams = holder.iconView.getLayoutParams();
        imgParams.width = (int)getContext().getResources().getDimension(R.dimen.compact_style_icon_width);

        holder.descriptionView.setVisibility(View.GONE);
    }

    /**
     * Writes back the sizes and description visibility the holder saved when it was inflated, so a
     * recycled holder that was once compacted looks normal again after the compact preference is
     * turned off.
     */
    private void applyDefaultStyle(ItemViewHolder holder) {
        holder.layoutMain.setMinimumHeight(holder.defaultMinHeight);
        ViewGroup.LayoutParams frameParams = holder.frameLayout.getLayoutParams();
        frameParams.width = holder.defaultFrameWidth;
        holder.frameLayout.setLayoutParams(frameParams);
        ViewGroup.LayoutParams imgParams = holder.iconView.getLayoutParams();
        imgParams.width = holder.defaultIconWidth;
        holder.iconView.setLayoutParams(imgParams);
        holder.descriptionView.setVisibility(holder.defaultDescriptionVisibility);
    }

    /**
     * Finds the first station whose uuid matches the playing one; if none matches,
     * selectedPosition keeps its old value. Example: highlight on row 2, playing station now at
     * index 5, so rows 2 and 5 are notified and nothing else is redrawn.
     */
    private void refreshSelection() {
        if (!PlaybackController.hasCurrentStation())
            return;
        if (stations==null)
            return;
        int selectedPosBefore = selectedPosition;
        String UUID = PlaybackController.getCurrentStationUuid();
        for (int n=0;n<stations.size();n++) {
            DataRadioStation s = stations.get(n);
            if (s.uuid.equals(UUID)) {
                selectedPosition = n;
                break;
            }
        }

        // Notification failures are recorded to Crashlytics rather than thrown, since this runs
        // from a broadcast.
        if (selectedPosition != selectedPosBefore) {
            try {
                if (selectedPosBefore > -1)
                    notifyItemChanged(selectedPosBefore);
                if (selectedPosition > -1)
                    notifyItemChanged(selectedPosition);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public void setOnStationSelectedListener(OnStationSelectedListener listener) {
        selectionListener = listener;
    }

    public void setLikeListener(LikeButtonView.OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    public void setActionListener(StationActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The same list becomes both filter source and shown list, so a later filter works on exactly
     * these stations.
     */
    public void setStations(Marker category, List<DataRadioStation> stations) {
        this.category = category;
        this.allStations = stations;
        this.stations = stations;
        reload();
    }

    /**
     * The mode is stored before setStations because its reload rebinds every row with the new
     * button layout.
     */
    public void setStationsWithMode(Marker category, List<DataRadioStation> stations, boolean mode) {
        this.showMoreButton = mode;
        setStations(category, stations);
    }

    @Override
    public void onChildDraw(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, double x, double y) {
        // do nothing
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return stations!=null?stations.size():0;
    }

    Context getContext(){
        return activity;
    }

    /**
     * Built once on first call; getSourceStations reads allStations at filter time, so later
     * setStations calls are still filtered correctly.
     */
    public StationSearch getFilter() {
        if (filter == null)
            filter = new StationSearch(getContext(), source, new StationSearch.FilterCallback() {

                @Override
                public List<DataRadioStation> getSourceStations() {
                    return allStations;
                }

                @Override
                public void onFiltered(StationSearch.FilterStatus status, List<DataRadioStation> stations) {
                    // The filtered list replaces the shown list and reload redraws it before the
                    // selection listener hears the filter status.
                    StationListAdapter2.this.stations = stations;
                    reload();
                    if (selectionListener!=null)
                        selectionListener.onFiltered(status);
                }
            });
        return filter;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Pairs with the registration in the constructor.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
    }

    /**
     * Scans the shown list and notifies only the first station with that uuid.
     */
    private void refreshStation(String UUID) {
        for (int n=0;n<stations.size();n++) {
            DataRadioStation s = stations.get(n);
            if (s.uuid.equals(UUID)) {
                if (n>-1) {
                    try {
                        notifyItemChanged(n);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                break;
            }
        }
    }

    /**
     * Both positions are cleared first, so refreshSelection searches from -1 and notifies only the
     * new row; notifyDataSetChanged then rebinds everything, picking up the freshly read showIcons
     * value.
     */
    private void reload() {
        pendingPosition = -1;
        selectedPosition = -1;
        showIcons = AppUtils.shouldLoadIcons(getContext());
        refreshSelection();
        notifyDataSetChanged();
    }

    /**
     * The holder is both the row's click listener and its favourite button's like listener, so
     * each needs getAdapterPosition to find its station.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ViewProvider, LikeButtonView.OnLikeListener {
        View foregroundView;
        LinearLayout layoutMain;
        FrameLayout frameLayout;
        ImageView iconView;
        TextView titleView;

        TextView descriptionView, tagsView;
        ImageButton moreButton;
        LikeButtonView favButton;
        ImageView playButton;
        View extraView;
        /**
         * Sizes captured from the freshly inflated layout so applyDefaultStyle can undo
         * applyCompactStyle on a recycled holder.
         */
        int defaultMinHeight, defaultFrameWidth, defaultIconWidth, defaultDescriptionVisibility;


        ItemViewHolder(View itemView) {
            super(itemView);
            foregroundView = itemView.findViewById(R.id.station_foreground);
            layoutMain = (LinearLayout) itemView.findViewById(R.id.layoutMain);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout);
            iconView = (ImageView) itemView.findViewById(R.id.imageViewIcon);
            titleView = (TextView) itemView.findViewById(R.id.textViewTitle);
            descriptionView = (TextView) itemView.findViewById(R.id.textViewShortDescription);
            tagsView = (TextView) itemView.findViewById(R.id.textViewTags);
            moreButton = (ImageButton) itemView.findViewById(R.id.buttonMore);
            favButton = (LikeButtonView) itemView.findViewById(R.id.buttonFav);
            favButton.setListener(this);
            playButton = (ImageView) itemView.findViewById(R.id.buttonPlay);
            itemView.setOnClickListener(this);
            // These defaults are captured only when the layout contains layoutMain; otherwise they
            // stay 0.
            if (layoutMain != null) {
                defaultMinHeight = layoutMain.getMinimumHeight();
                defaultFrameWidth = frameLayout.getLayoutParams().width;
                defaultIconWidth = iconView.getLayoutParams().width;
                defaultDescriptionVisibility = descriptionView.getVisibility();
            }
        }

        @Override
        public View getView() {
            return foregroundView;
        }

        @Override
        public void onChecked(boolean checked) {

            try {
                int pos = getAdapterPosition();
                // With no valid position the tap cannot be matched to a station, so the button is
                // flipped back and the store is left unchanged.
                if (pos == RecyclerView.NO_POSITION) {
                    favButton.setChecked(!checked);
                    return;
                }
                // The new state comes from the favourites store, not from checked, so a tap always
                // toggles whatever the store currently holds.
                if (favorites.containsStation(stations.get(pos).uuid)) {
                    FavoritesHelper.removeFavorite(App.instance, null, stations.get(pos));
                    ToastHelper.makeText(App.instance, App.instance.getResources().getString(R.string.notify_unstarred), Toast.LENGTH_SHORT).show();

                } else {
                    FavoritesHelper.addFavorite(App.instance, stations.get(pos));
                    ToastHelper.makeText(App.instance, App.instance.getResources().getString(R.string.notify_starred), Toast.LENGTH_SHORT).show();

                    // Only adding a favourite is logged; removal sends no event.
                    AdEventLogger.getInstance().logEventAndNewUser("history_add_favorite");
                }

            } catch (Exception e) {
            }

        }

        @Override
        public void onClick(View v) {
            if (actionListener == null)
                return;
            try {
                int pos = getAdapterPosition();
                // This check skips positions past the end of a list that shrank; the outer catch
                // drops any exception from the lookup or listener silently.
                if (pos < stations.size())
                    actionListener.onStationClicked(stations.get(pos), pos);
            } catch (Exception e) {
                // nothing
            }
        }
    }

    /**
     * Play button handler with the same position lookup and guards as the row's own onClick.
     */
    private void onItemClicked(ItemViewHolder holder, View view) {
        if (actionListener == null)
            return;
        try {
            int pos = holder.getAdapterPosition();
            if (pos < stations.size())
                actionListener.onStationClicked(stations.get(pos), pos);
        } catch (Exception e) {
            // nothing
        }
    }

    private void onMoreClicked(ItemViewHolder holder, DataRadioStation station, View view) {
        // The popup is anchored to the more button itself, whatever view was clicked.
        actionListener.onShowMore(holder.moreButton, station);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final DataRadioStation station = stations.get(position);
        // Preferences are read on each bind, so a change to compact_style shows on the next bind
        // without reload.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        // Compact or default sizing is applied only in the branch where icons are shown.
        if (!showIcons) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            String ss = station.name.toLowerCase();
            // The placeholder is set explicitly because a recycled holder would otherwise keep the
            // previous station's icon.
            if (station.hasIcon()) {
                PlaybackController.loadIcon(holder.iconView, station.iconUrl);
            } else {
                holder.iconView.setImageDrawable(placeholderIcon);
            }

            boolean compactStyle = prefs.getBoolean("compact_style", false);
            if (compactStyle) {
                applyCompactStyle(holder);
            } else {
                applyDefaultStyle(holder);
            }
        }
        // styling
        holder.tagsView.setVisibility(View.VISIBLE);
        // Without the more button the row shows a grey favourite button whose state is read from
        // the store on every bind, since holders are reused across stations.
        if (showMoreButton) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.tagsView.setVisibility(View.VISIBLE);

        }else {
            holder.moreButton.setVisibility(View.GONE);
            holder.favButton.setGreyIcon(true);

            if (favorites.containsStation(station.uuid)) {
                holder.favButton.setChecked(true);
            }else {
                holder.favButton.setChecked(false);
            }
        }

        // The play button's right margin is zeroed only when both the play and more buttons are
        // shown.
        if (showPlayButton)
        if (showMoreButton) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) holder.playButton.getLayoutParams();
            layoutParams.rightMargin = 0;
            holder.playButton.setLayoutParams(layoutParams);
        }
        if (showPlayButton) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton.setOnClickListener(view -> onItemClicked(holder, view));
        }
        // This listener captures the station at bind time, while the play button looks its station
        // up by adapter position at click time.
        holder.moreButton.setOnClickListener(view -> onMoreClicked(holder, station, view));

        // set ui content
        TypedValue typedValue = new TypedValue();

        // highlight search query
        if (TextUtils.isEmpty(searchQuery))
        holder.titleView.setText(station.name);
        else
            holder.titleView.setText(new KeywordHighlighter().highlightKeyword(station.name, searchQuery, false));

        holder.descriptionView.setText(station.getShortDescription(getContext()));

        // Tags split into known keywords, shown as localized strings and placed first, and other
        // tags, shown as written in lower case.
        StringBuffer sbTagMapped = new StringBuffer();
        StringBuffer sbTagUnmapped = new StringBuffer();
        String rawTags = "";
        if (!TextUtils.isEmpty(station.tags)){
            // rawTags is used only to test whether the station has any tags at all.
            rawTags = station.tags.replace(",", " | ");
            String[] arrTags = station.tags.toLowerCase().split(",");
            if (arrTags.length > 0){
                for (int i = 0; i <arrTags.length; i++) {
                    String s = "tag is: " + arrTags[i];

                    // Lookup uses the lower-cased tag, so keyword matching ignores case.
                    if (StationFilterLists.TAG_KEYWORD_LIST.contains(arrTags[i])){
                        int stringResId = StationFilterLists.TAG_TO_STRINGRES.get(arrTags[i]);
                        sbTagMapped.append(App.instance.getResources().getString(stringResId));
                        sbTagMapped.append(" | ");

                        s = "tag mapping is: " + App.instance.getResources().getString(stringResId);

                    }else if (!TextUtils.isEmpty(arrTags[i])){
                        sbTagUnmapped.append(arrTags[i]);
                        sbTagUnmapped.append(" | ");
                    }
                }
            }
        }

        // With no tags the row shows the default tag string instead.
        if (TextUtils.isEmpty(rawTags)) {
            holder.tagsView.setText(R.string.tag_default);
        } else {
            // Example with one known tag shown as A and an unmapped tag foo: "A | " + "|" + "foo |
            // " trims to "A | |foo |", the replace gives "A |foo |", and the trailing strip gives
            // "A |foo".
            String strTags = sbTagMapped.append("|").append(sbTagUnmapped.toString()).toString();
            if (!TextUtils.isEmpty(strTags)){
                strTags = strTags.trim();
                if (strTags.contains("| |")){
                    strTags= strTags.replace("| |", "|");
                }


                // strip the leading and trailing separators
                try {
                    strTags = strTags.trim();
                    if (strTags.startsWith("|")){
                        strTags = strTags.substring(1, strTags.length() -1);
                    }
                    if (strTags.endsWith("|")){
                        if (strTags.length() > 2){
                            strTags = strTags.substring(0, strTags.length() - 2);
                        }
                    }
                }catch (Exception ex){

                }

                if (TextUtils.isEmpty(searchQuery)) {
                    holder.tagsView.setText(strTags);
                }else
                    holder.tagsView.setText(new KeywordHighlighter().highlightKeyword(strTags, searchQuery, false));
            }
        }

        // country flag icon next to the description
        Drawable flagDrawable = FlagDrawables.getInstance().getFlagDrawable(activity, station.countryCode);
        if (flagDrawable != null) {
            // Scales the flag to the description's text height while keeping its aspect ratio: a
            // 48x32 drawable and 30px text give ratio 1.5 and bounds 45x30.
            float ratio = flagDrawable.getMinimumWidth() / (float) flagDrawable.getMinimumHeight();
            float size = holder.descriptionView.getTextSize();
            flagDrawable.setBounds(0,0, (int)(size*ratio), (int)(size));
            holder.descriptionView.setCompoundDrawablesRelative(flagDrawable, null, null, null);
        }else{
            // Passing null here clears any flag a recycled holder still shows from an earlier
            // station.
            holder.descriptionView.setCompoundDrawablesRelative(flagDrawable, null, null, null);
        }


        if (holder.extraView != null) {
            holder.extraView.setVisibility(View.GONE);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The inflated layout must contain buttonFav, because the holder constructor sets a
        // listener on it unconditionally.
        View view = inflater.inflate(layoutResId, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onDragClear(ItemViewHolder viewHolder) {
        // The end of a drag is reported through onDragStart.
        actionListener.onDragStart();
    }

    @Override
    public void onMove(ItemViewHolder viewHolder, int fromPosition, int toPosition) {
        // The listener updates its own data before the move animation is requested, so the
        // adapter's list order is left to that listener.
        actionListener.onStationMoved(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(ItemViewHolder viewHolder, int position) {
        // The station is read at the holder's current adapter position rather than the passed
        // position, and removing it from the list is left to the listener.
        DataRadioStation station = stations.get(viewHolder.getAdapterPosition());
        actionListener.onStationDismissed(station);
    }
}
