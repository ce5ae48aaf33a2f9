/*
 * Carries one event's id, along with an optional message, object and Bundle, set once in the
 * constructor and read through getters.
 */
package radio.fmradio.podcast.liveradio.radiostation.utils.EventBus;

import android.os.Bundle;

public class EventBean {

    private Bundle bundle;
    private int id;
    private Object obj;
    private String msg;

    /**
     * The argument order is id, msg, obj, bundle, which differs from the order the fields are
     * declared in.
     */
    public EventBean(int id, String msg, Object obj, Bundle bundle) {
        this.id = id;
        this.obj = obj;
        this.bundle = bundle;
        this.msg = msg;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }
}
