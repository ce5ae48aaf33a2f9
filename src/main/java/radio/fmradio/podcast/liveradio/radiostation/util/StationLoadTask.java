/*
 * Resolves a station's stream URL on a background thread and then starts playback on a
 * RadioService. Context and service are held through weak references, so if the context is gone no
 * URL is produced, and if the service is gone nothing plays. The HTTP client is taken from the
 * application object at construction, so the task can be built only from a context whose
 * application context is App.
 */
package radio.fmradio.podcast.liveradio.radiostation.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.RadioService;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

public class StationLoadTask extends AsyncTask<Void, Void, String> {
	private WeakReference<Context> contextRef;
	private OkHttpClient httpClient;
	private WeakReference<RadioService> serviceRef;
	private DataRadioStation station;

	public StationLoadTask(Context context, DataRadioStation station, RadioService service) {
		super();
		this.contextRef = new WeakReference<Context>(context);
		this.station = station;
		this.serviceRef = new WeakReference<RadioService>(service);
		// Casts the application context to App; any other application class throws
		// ClassCastException here.
		httpClient = ((App)context.getApplicationContext()).getHttpClient();
	}

	@Override
	protected String doInBackground(Void... params) {
		Context context = contextRef.get();
		if (context != null) {
			// A non-empty streamUrl is used as is. Otherwise the URL is resolved by uuid on
			// the background thread.
			if (TextUtils.isEmpty(station.streamUrl)) {
				// Whatever resolveStreamUrl returns is passed on; a null result skips playback in
				// onPostExecute.
				String link = AppUtils.resolveStreamUrl(httpClient, context.getApplicationContext(), station.uuid);
				return link;
			} else {
				return station.streamUrl;
			}
		}
		
		// Reached only when the context has been collected; the null result stops onPostExecute
		// from playing.
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		RadioService service = serviceRef.get();
		// Playback needs all three: a URL, a live service and a task that was not cancelled.
		if (result != null && service != null && !isCancelled()) {
			try {
				// The URL is written back into the shared station object, so a later task for the
				// same object skips the lookup.
				station.streamUrl = result;
				service.playStation(station);
				// Repeat is switched off only after playStation returns without a RemoteException.
				service.setRepeat(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}
}
