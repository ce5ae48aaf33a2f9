/*
 * RemoteViewsService whose factory supplies the item views for a collection widget.
 * onGetViewFactory creates a GridRemoteViewsFactory, which reads the widget id from the intent.
 * The factory's onCreate seeds its list with one blank DataRadioStation, so getCount returns 1
 * until onDestroy clears it. Each item is inflated from new_app_gridwidget and gets a fill-in
 * intent carrying the station's uuid under com.radio.COLLECTION_VIEW_EXTRA.
 */
package radio.fmradio.podcast.liveradio.radiostation.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

/**
 * Service controlling the data shown in the Grid Widget.
 */
public class GridWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new factory is built per call from the intent that carries the widget id.
        return new GridRemoteViewsFactory(this,intent);
    }


    private class GridRemoteViewsFactory implements RemoteViewsFactory    {

        private ArrayList<DataRadioStation> stations = new ArrayList<>();
        private DataRadioStation emptyStation = new DataRadioStation();
        private Context context = null;
        private int appWidgetId;
        private String imageItemKey = "imgage_item";
        private String textItemKey = "text_item";
        public GridRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            // Falls back to INVALID_APPWIDGET_ID when the intent has no widget id extra.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            String selectedSts = (String) (Object) intent.getParcelableExtra("station");
            String msg = "GridRemoteViewsFactory mAppWidgetId:" + appWidgetId;

        }

        private void addEmptyStation() {
            // The same emptyStation object is added on each call.
            stations.add(emptyStation);
        }

        public void onCreate() {
            addEmptyStation();
        }

        public void onDestroy() {
            // After clearing, getCount returns 0 until onCreate adds the blank entry again.
            stations.clear();
        }

        public int getCount() {
            return stations.size();
        }

        /*
        *Similar to getView of Adapter whenever notifyDataSetChanged is called
        */
        public RemoteViews getViewAt(int position) {
            String msg = "GridRemoteViewsFactory getViewAt:"+position;
            RemoteViews remoteView = new RemoteViews(
                    context.getPackageName(), R.layout.new_app_gridwidget);

            // position must be below getCount; with only the blank entry seeded, that is position
            // 0.
            DataRadioStation station = stations.get(position);
            Intent i = new Intent();

            // The platform merges this fill-in intent into the collection's pending intent
            // template, so only this extra tells items apart.
            i.putExtra("com.radio.COLLECTION_VIEW_EXTRA", station.uuid);
            // Make it possible to distinguish the individual on-click
            // action of a given item
            remoteView.setOnClickFillInIntent(R.id.itemLayout, i);

            // Return the remote view object.
            return remoteView;
        }
        public RemoteViews getLoadingView() {
            // Returning null makes the platform show its default loading view.
            return null;
        }
        public int getViewTypeCount() {
            return 1;
        }
        public long getItemId(int position) {
            // The item id is the position itself.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }



        @Override
        public void onDataSetChanged() {
        }



    }

}
