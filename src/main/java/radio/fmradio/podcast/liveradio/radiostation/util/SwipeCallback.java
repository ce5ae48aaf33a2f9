/*
 * Draws swipe-to-delete feedback for RecyclerView rows and forwards finished swipes to a
 * SwipeListener. The constructor fixes drag and swipe directions, reads a themed background color,
 * and builds the delete icon only when a horizontal swipe direction is set. onChildDraw paints the
 * colored strip and the icon behind the row, then lets the default UI util move the row.
 * Selection, clearing and overlay drawing act on the view from ViewProvider.getView, while the
 * swipe strip is measured from the holder's itemView.
 */
package radio.fmradio.podcast.liveradio.radiostation.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.IconicsColor;
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;

/**
 * icon exists only when a left or right swipe direction is set. drawSwipe dereferences it, so it
 * must run only under swipeEnabled, as onChildDraw does.
 */
public abstract class SwipeCallback <ViewHolderType extends ViewProvider> extends androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback {
    private SwipeListener<ViewHolderType> swipeListener;
    private final ColorDrawable background;
    private com.mikepenz.iconics.IconicsDrawable icon;
    private boolean swipeEnabled;
    public SwipeCallback(Context context, int dragDirs, int swipeDirs, SwipeListener<ViewHolderType> listener) {
        super(dragDirs, swipeDirs);
        this.swipeListener = listener;

        // 4 and 8 are the left and right swipe directions
        swipeEnabled = (swipeDirs & 4) > 0 || (swipeDirs & 8) > 0;
        // Color.RED and Color.WHITE are passed as the defaults for the two theme attributes.
        background = new ColorDrawable(
                AppUtils.getThemeColor(R.attr.swipeDeleteBackgroundColor, context, Color.RED));
        // Example: swipeDirs of 12 sets both bits and builds the icon; with swipeDirs 0 no icon is
        // built and drawSwipe never runs.
        if (swipeEnabled) {
            icon = new com.mikepenz.iconics.IconicsDrawable(context, GoogleMaterial.Icon.gmd_delete_sweep)
                    .size(com.mikepenz.iconics.IconicsSize.dp(48))
                    .color(IconicsColor
                            .colorInt(AppUtils.getThemeColor(R.attr.swipeDeleteIconColor, context, Color.WHITE)));
        }
    }

    @Override
    public float getSwipeThreshold(@NotNull RecyclerView.ViewHolder viewHolder) {
        // A row must be moved 35% of its width before the swipe counts.
        return 0.35f;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        // Replaces the default passed in with a fixed 1.0, so the default value is ignored.
        return 1.0f;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when a drag or swipe ends, so selection styling is applied only to a
        // real holder.
        if (viewHolder != null) {
            View itemView = ((ViewHolderType) viewHolder).getView();
            androidx.recyclerview.widget.ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(itemView);
        }

    }

    @Override
    public void clearView(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
        // The superclass's clearView is not called; only the default UI util resets the row view.
        View itemView = ((ViewHolderType) viewHolder).getView();
        androidx.recyclerview.widget.ItemTouchHelper.Callback.getDefaultUIUtil().clearView(itemView);
    }

    private void drawSwipe(@NotNull Canvas c, @NotNull View itemView, float dX, float dY) {
        // padding is the vertical gap that centers the icon. Example: row height 120 and icon
        // height 96 give padding 12, itemTop = top + 12 and itemBottom = top + 108.
        int padding = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int itemTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int itemBottom = itemTop + icon.getIntrinsicHeight();
        // Shifts the icon along with the swipe while the revealed area is narrower than the icon slot
        int offset = 0;
        // Right swipe: the icon sits padding away from the left edge, and while the revealed width
        // is narrower than icon plus both paddings a negative offset slides it in. Example:
        // padding 12, icon 96, dX 60 gives offset 60 - 96 - 24 = -60, so the icon spans left - 48
        // to left + 48.
        if (dX > 0) {
            int itemRight = (itemView.getLeft() + padding) + icon.getIntrinsicWidth();
            int itemLeft = itemView.getLeft() + padding;
            if (itemView.getLeft() + (int) dX < itemRight + padding) {
                offset = (int) dX - icon.getIntrinsicWidth() - padding * 2;
            }
            icon.setBounds(itemLeft + offset, itemTop, itemRight + offset, itemBottom);
            // The strip covers exactly the revealed area from the row's left edge to left + dX.
            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int)dX, itemView.getBottom());
        }  else if (dX < 0) {
            int itemRight = (itemView.getRight() - padding);
            int itemLeft = itemView.getRight() - padding - icon.getIntrinsicWidth();
            // Left swipe mirrors the right case: the offset is positive and shifts the icon right
            // until the revealed width fits icon plus both paddings.
            if (itemView.getRight() + (int) dX > itemLeft - padding) {
                offset = icon.getIntrinsicWidth() + padding * 2 + (int) dX;
            }
            icon.setBounds(itemLeft + offset, itemTop, itemRight + offset, itemBottom);
            background.setBounds(itemView.getRight(), itemView.getTop(), itemView.getRight() + (int)dX, itemView.getBottom());
        } else {
            // With no horizontal offset both bounds are emptied, so the draws below paint nothing.
            icon.setBounds(0, 0, 0, 0);
            background.setBounds(0, 0, 0, 0);
        }
        // The background is drawn first so the icon appears on top of it.
        background.draw(c);
        icon.draw(c);
    }

    @Override
    public void onChildDraw(@NotNull Canvas canvas,
                  @NotNull RecyclerView recyclerView,
                  @NotNull RecyclerView.ViewHolder viewHolder,
                  float dX, float dY,
                  int actionState, boolean isCurrentlyActive) {
        View itemView = ((ViewHolderType) viewHolder).getView();
        // Background and icon are drawn first, before the default UI util call.
        if (swipeEnabled) {
            drawSwipe(canvas, viewHolder.itemView, dX, dY);
        }
        // The default UI util draws the row itself, after the strip and icon behind it.
        androidx.recyclerview.widget.ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(canvas, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(@NotNull Canvas canvas, @NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = ((ViewHolderType) viewHolder).getView();
        // Overlay drawing is delegated unchanged to the default UI util for the provided row view.
        androidx.recyclerview.widget.ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(canvas, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
        ViewHolderType holder = (ViewHolderType) viewHolder;
        // The swipe direction is passed to the listener as ItemTouchHelper reports it; removing
        // the item is left to the listener.
        swipeListener.onSwiped(holder, direction);
    }

    public interface SwipeListener <ViewHolderType> {
        void onSwiped(ViewHolderType holder, int direction);
    }
}
