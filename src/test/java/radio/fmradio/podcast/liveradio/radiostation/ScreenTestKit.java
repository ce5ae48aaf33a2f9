package radio.fmradio.podcast.liveradio.radiostation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.shape.MaterialShapeDrawable;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import stubs.server.StationServer;

/**
 * Shared steps of the screen tests: the directory stand-in, waiting for loads, reading list rows,
 * screenshots and whether the texts shown stand out from what is behind them.
 */
public final class ScreenTestKit {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the activity; closeAll() destroys it again (screens hold the playback binding until then). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Starts the stand-in directory on a free port and points the app at it. */
    public static HttpServer startDirectory() throws Exception {
        HttpServer server = StationServer.start(0, "stubs/server/stations.tsv");
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("station_server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }

    /**
     * Runs the main looper until the condition holds (background loads post their results there).
     * The looper runs before each check, so a state that a queued message is about to change
     * cannot pass it.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The station names the list shows, top to bottom. */
    public static List<String> titles(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewTitle)).getText().toString());
        }
        return names;
    }

    public static DataRadioStation station(String uuid, String name, String tags) {
        DataRadioStation s = new DataRadioStation();
        s.uuid = uuid;
        s.name = name;
        s.tags = tags;
        s.streamUrl = "http://127.0.0.1:9/stream/" + uuid;
        return s;
    }

    /**
     * Writes a PNG of the activity's window to target/screens/NAME.png, laid out at 720x1280 when it
     * has no size yet. The test (or its class) needs @GraphicsMode(NATIVE) for the PNG to show anything.
     */
    public static void screenshot(Activity activity, String name) throws IOException {
        screenshot(activity.getWindow(), name);
    }

    /** The same for a window of its own, such as a dialog's. */
    public static void screenshot(Window window, String name) throws IOException {
        View root = window.getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /**
     * The texts shown under root (non-empty ones) whose colour has a contrast ratio below minRatio
     * (WCAG: 4.5 for body text) against the colour behind them, each as "text (ratio)". Texts over
     * a background that is not a plain colour (an image, a card, an ad's button) are not judged.
     */
    public static List<String> unreadableTexts(View root, double minRatio) {
        List<String> unreadable = new ArrayList<>();
        collectUnreadable(root, minRatio, unreadable);
        return unreadable;
    }

    private static void collectUnreadable(View view, double minRatio, List<String> unreadable) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && colorBehind(view) != null) {
            double ratio = contrast((TextView) view);
            if (ratio < minRatio) {
                unreadable.add(((TextView) view).getText() + String.format(" (%.1f)", ratio));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectUnreadable(((ViewGroup) view).getChildAt(i), minRatio, unreadable);
            }
        }
    }

    /** The WCAG contrast ratio of the text's current colour against the plain colour behind it. */
    public static double contrast(TextView text) {
        int behind = colorBehind(text);
        return ColorUtils.calculateContrast(text.getCurrentTextColor(), behind);
    }

    /**
     * The opaque colour painted behind the view's content: its own background or, where that is
     * absent or transparent, its parents' up to the window's, with the theme's
     * android:colorBackground below them all; null where a background on the way is not a plain
     * colour.
     */
    public static Integer colorBehind(View view) {
        Integer color = colorOf(view.getBackground());
        if (color == null || Color.alpha(color) == 255) {
            return color;
        }
        Integer below;
        if (view.getParent() instanceof View) {
            below = colorBehind((View) view.getParent());
        } else {
            TypedValue value = new TypedValue();
            view.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
            below = ColorUtils.compositeColors(value.data, Color.WHITE);
        }
        return below == null ? null : ColorUtils.compositeColors(color, below);
    }

    /**
     * The colour a drawable paints in its current state: 0 (transparent) for none, the top painted
     * layer's for layers (a ripple's mask aside), null for anything but plain colours and shapes.
     */
    private static Integer colorOf(Drawable drawable) {
        if (drawable == null) {
            return 0;
        } else if (drawable instanceof DrawableContainer) {
            return colorOf(drawable.getCurrent());
        } else if (drawable instanceof DrawableWrapper) {
            return colorOf(((DrawableWrapper) drawable).getDrawable());
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = layers.getNumberOfLayers() - 1; i >= 0; i--) {
                Integer color = layers.getId(i) == android.R.id.mask ? Integer.valueOf(0) : colorOf(layers.getDrawable(i));
                if (color == null || Color.alpha(color) > 0) {
                    return color;
                }
            }
            return 0;
        } else if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        } else if (drawable instanceof GradientDrawable) {
            return colorFor(((GradientDrawable) drawable).getColor(), drawable);
        } else if (drawable instanceof MaterialShapeDrawable) {
            return colorFor(((MaterialShapeDrawable) drawable).getFillColor(), drawable);
        }
        return null;
    }

    private static int colorFor(ColorStateList fill, Drawable drawable) {
        return fill == null ? 0 : fill.getColorForState(drawable.getState(), fill.getDefaultColor());
    }
}
