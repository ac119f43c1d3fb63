package app.lib.more;

/**
 * View ids of the more-apps layouts, taken from the R that aapt makes.
 */
public final class Ids {
    public static final int ma_background = R.id.ma_background;
    public static final int iv_gift = R.id.iv_gift;
    public static final int recycler_view = R.id.recycler_view;
    public static final int btn_yes = R.id.btn_yes;
    public static final int btn_no = R.id.btn_no;
    public static final int tv_confirm_exit = R.id.tv_confirm_exit;
    public static final int fl_native_ads = R.id.fl_native_ads;
    public static final int ma_app_icon = R.id.ma_app_icon;
    public static final int ma_app_name = R.id.ma_app_name;
    public static final int ad_headline = R.id.ad_headline;
    public static final int ad_body = R.id.ad_body;
    public static final int ad_call_to_action = R.id.ad_call_to_action;
}
