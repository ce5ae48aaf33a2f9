/*
 * Opens files from the Android asset store for AssetSource callers. The first character of the
 * requested path is dropped. Null is returned instead of an IOException when the asset cannot be
 * opened.
 */
package app.assets;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * assets工具类
 *
 */

public class AssetStreamProvider implements AssetSource {
    private final AssetManager assets;

    public AssetStreamProvider(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public InputStream openStream(String assetPath) {
        String cleanPath = assetPath.substring(1);
        InputStream is;

        try {
            is = this.assets.open(cleanPath);
        } catch (IOException e) {
            is = null;
        }

        return is;
    }
}
