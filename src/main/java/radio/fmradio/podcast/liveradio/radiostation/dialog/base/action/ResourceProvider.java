/*
 * A contract that gives a component its context, strings, resources and typed system services.
 */
package radio.fmradio.podcast.liveradio.radiostation.dialog.base.action;

import android.content.Context;
import android.content.res.Resources;

public interface ResourceProvider {
    Context getContext();

    String getString(int resId);

    Resources getResources();

    <S> S getSystemService(Class<S> service);
}
