package app.lib.more;

/**
 * Layout ids of the more-apps dialogs, taken from the R that aapt makes.
 */
public final class Layouts {
    public static final int dialog_more_apps = R.layout.dialog_more_apps;
    public static final int dialog_native_ads = R.layout.dialog_native_ads;
    public static final int item_more_app = R.layout.item_more_app;
    public static final int admob_native_ad_view = R.layout.admob_native_ad_view;
    public static final int startapp_native_ad_view = R.layout.startapp_native_ad_view;
}
