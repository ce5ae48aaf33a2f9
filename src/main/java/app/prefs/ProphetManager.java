/*
 * Each accessor goes through sp(), which asks SpUtils for the "prophet" store on every call rather
 * than holding it, and reads or writes one key. getPullVersion returns 0 until setPullVersion
 * stores a value. The last pull time and the pull time are written to separate keys.
 */
package app.prefs;

/**
 * The remote-config switches and pull schedule of the "prophet" feature, kept in SpUtils storage.
 */
public class ProphetManager {

    private static final ProphetManager INSTANCE = new ProphetManager();

    public static ProphetManager getInstance() {
        return INSTANCE;
    }

    private SpUtils sp() {
        return SpUtils.getInstance("prophet");
    }

    public void setDisableAll(boolean disable) {
        sp().putBoolean("disable_all", disable);
    }

    public long getPullVersion() {
        return sp().getLong("pull_version", 0L);
    }

    public void setPullVersion(long version) {
        sp().putLong("pull_version", version);
    }

    public void setLastPullTime(long time) {
        sp().putLong("last_pull_time", time);
    }

    public void setPullTime(long time) {
        sp().putLong("pull_time", time);
    }
}
