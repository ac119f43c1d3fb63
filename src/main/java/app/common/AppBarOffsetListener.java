package app.common;

import com.google.android.material.appbar.AppBarLayout;

/**
 * A {@link AppBarLayout.OnOffsetChangedListener} which has 3 available states once the offset changes: {@link
 * #STATE_EXPANDED}, {@link #STATE_COLLAPSED} and {@link #STATE_IDLE}.
 */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Because it starts as IDLE, a first offset strictly between the ends triggers no callback.
     */
    public int currentState = STATE_IDLE;

    /**
     * The {@link AppBarLayout} is expanded.
     */
    public static final int STATE_EXPANDED = 0;

    /**
     * The {@link AppBarLayout} is collapsed (i.e. its minimum height).
     */
    public static final int STATE_COLLAPSED = 1;

    /** The {@link AppBarLayout} is not expanded or collapsed, it is currently idle. */
    public static final int STATE_IDLE = 2;

    /**
     * Called when the {@link AppBarLayout} changes from one state to another.
     *
     * @param appBarLayout the {@link AppBarLayout} whose offset has changed.
     * @param state the current state of the {@link AppBarLayout}, can be {@link #STATE_EXPANDED},
     *     {@link #STATE_COLLAPSED} or {@link #STATE_IDLE}.
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, int state);

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means fully expanded, and offsets turn negative as the bar scrolls up.
        if (verticalOffset == 0) {
            // onStateChanged fires only on transitions, not on every offset.
            if (currentState != STATE_EXPANDED) {
                onStateChanged(appBarLayout, STATE_EXPANDED);
            }
            currentState = STATE_EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            // For example, an offset of -200 with a range of 200 counts as collapsed.
            if (currentState != STATE_COLLAPSED) {
                onStateChanged(appBarLayout, STATE_COLLAPSED);
            }
            currentState = STATE_COLLAPSED;
        } else {
            if (currentState != STATE_IDLE) {
                onStateChanged(appBarLayout, STATE_IDLE);
            }
            currentState = STATE_IDLE;
        }
    }
}
