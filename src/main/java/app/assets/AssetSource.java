package app.assets;

import java.io.InputStream;

/** Opens a bundled file by path; null when it cannot be opened. */
public interface AssetSource {
    InputStream openStream(String assetPath);
}
