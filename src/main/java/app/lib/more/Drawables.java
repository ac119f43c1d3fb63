package app.lib.more;

/**
 * Drawable ids of the more-apps dialog, taken from the R that aapt makes.
 */
public final class Drawables {
    public static final int ma_dialog_bg_dark = R.drawable.ma_dialog_bg_dark;
}
