/*
 * Holds a string value together with an AdAdapter. The value can be set and read, but the adapter
 * is only stored.
 */
package app.model;

import app.ads.adapter.AdAdapter;

/**
 * 将一个值与其广告适配器封装在一起
 */
public class ValueHolder {

    private AdAdapter provider;
    private String value;

    public String getValue() {
        return value;
    }

    public void setProvider(AdAdapter provider) {
        this.provider = provider;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
