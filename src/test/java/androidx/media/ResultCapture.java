package androidx.media;

import java.util.List;

/** Test helper: a Result (package-private constructor) that keeps what the service sends. */
public final class ResultCapture {
    public static <T> MediaBrowserServiceCompat.Result<T> into(List<T> sent) {
        return new MediaBrowserServiceCompat.Result<T>("test") {
            @Override
            void onResultSent(T result) {
                sent.add(result);
            }
        };
    }
}
