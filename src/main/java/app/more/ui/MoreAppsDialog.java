/*
 * Builds and shows an exit confirmation dialog that holds either a native ad or a list of promoted
 * apps; yes finishes the activity and no cancels the dialog. showIfNeeded is the entry point: it
 * checks AppHelper's gate and that there is something to show, builds the dialog once through
 * createNativeAdDialog or createMoreAppsDialog, and shows it through showWithDelay. The styling
 * fields are read only while building, so they must be set before the first showIfNeeded call,
 * since later calls reuse the built dialog.
 */
package app.more.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.more.model.MoreApp;
import app.more.ui.MoreAppAdapter.MoreAppClickListener;
import app.lib.more.AppHelper;
import app.lib.more.R;
import app.lib.more.ads.NativeAdHelper;

import java.util.List;
import java.util.Random;

public class MoreAppsDialog implements View.OnClickListener, MoreAppClickListener {

    public final Activity activity;
    public final List<MoreApp> apps;

    /**
     * When true, showIfNeeded overwrites giftIndex with a random value from 1 to 5 before
     * building.
     */
    public boolean randomGift = true;
    /**
     * -1 keeps the layout's own gift image and button tint; any other value selects the ma_gift_N
     * image and ma_button_N color by name.
     */
    public int giftIndex = -1;
    public boolean finishOnConfirm = true;

    /**
     * These overrides are null when unset and are applied after the gift and theme choices, so a
     * set value wins over them.
     */
    public Integer giftOverride;
    public Integer backgroundTint;
    public Integer backgroundRes;
    public Integer textColor;
    public Integer confirmTextColor;
    public boolean darkTheme;

    /**
     * Stays null when the native ad path builds the dialog, which is why showWithDelay checks it
     * before refreshing.
     */
    public MoreAppAdapter appsAdapter;

    public AlertDialog dialog;
    public final NativeAdHelper nativeAdHelper;

    public Handler handler;
    /**
     * When set, app taps go only here, and the dialog neither opens the app nor closes.
     */
    public MoreAppClickListener clickListener;

    public MoreAppsDialog(@NonNull Activity activity) {
        this(activity, AppHelper.getMoreApps(activity));
    }

    public MoreAppsDialog(@NonNull Activity activity, @NonNull List<MoreApp> apps) {
        this.activity = activity;
        this.apps = apps;
        nativeAdHelper = new NativeAdHelper(activity);
    }

    /**
     * Runs on cancel to put the activity back in landscape; the dialog argument is not read.
     */
    private void setLandscape(DialogInterface dialog) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void showDialog() {
        dialog.show();
    }

    /**
     * Without clickListener the app is opened, and with finishOnConfirm the dialog is dismissed
     * and the activity finished, the same as pressing yes.
     */
    @Override
    public void onMoreAppClick(MoreApp app) {
        if (clickListener != null) clickListener.onMoreAppClick(app);
        else {
            AppHelper.openApp(activity, app.getPackageName());
            if (finishOnConfirm) {
                dismissDialog();
                activity.finish();
            }
        }
    }

    public final void createMoreAppsDialog() {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_more_apps, null, false);
        ConstraintLayout dialogBody = dialogView.findViewById(R.id.ma_background);
        ImageView giftImage = dialogView.findViewById(R.id.iv_gift);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
        MaterialButton positiveButton = dialogView.findViewById(R.id.btn_yes);
        MaterialButton negativeButton = dialogView.findViewById(R.id.btn_no);
        TextView confirmExitText = dialogView.findViewById(R.id.tv_confirm_exit);

        // Set the dark theme
        if (darkTheme) {
            dialogBody.setBackgroundResource(R.drawable.ma_dialog_bg_dark);
        }

        // Set recycler view
        appsAdapter = new MoreAppAdapter(apps, this);
        recyclerView.setAdapter(appsAdapter);
        recyclerView.setHasFixedSize(true);

        // Set click listeners
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // Set the gift image and button colors
        if (giftIndex != -1) {
            // For giftIndex 3 this looks up ma_gift_3 and ma_button_3; a name with no resource
            // gives id 0.
            giftImage.setImageResource(activity.getResources().getIdentifier("ma_gift_" + giftIndex, "drawable", activity.getPackageName()));
            int color = activity.getResources().getIdentifier("ma_button_" + giftIndex, "color", activity.getPackageName());
            positiveButton.setBackgroundTintList(ContextCompat.getColorStateList(activity, color));
            negativeButton.setBackgroundTintList(ContextCompat.getColorStateList(activity, color));
        }

        // Custom colors
        if (backgroundTint != null) {
            // Comes after the giftIndex tint, so an explicit tint replaces it.
            positiveButton.setBackgroundTintList(ColorStateList.valueOf(backgroundTint));
            negativeButton.setBackgroundTintList(ColorStateList.valueOf(backgroundTint));
        }

        if (textColor != null) {
            positiveButton.setTextColor(textColor);
            negativeButton.setTextColor(textColor);
        }

        if (backgroundRes != null) {
            // Comes after the darkTheme background, so backgroundRes replaces it.
            dialogBody.setBackgroundResource(backgroundRes);
        }

        if (giftOverride != null) {
            giftImage.setImageResource(giftOverride);
        }

        if (confirmTextColor != null) {
            confirmExitText.setTextColor(confirmTextColor);
            // The same color goes to each app name in the list.
            appsAdapter.setTextColor(confirmTextColor);
        }

        // Set the dialog
        dialog = new MaterialAlertDialogBuilder(activity).setView(dialogView).create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void createNativeAdDialog() {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_native_ads, null, false);
        ViewGroup nativeAdsContainer = dialogView.findViewById(R.id.fl_native_ads);

        // When the helper places no ad, the more-apps dialog is built instead and this inflated
        // view is dropped.
        if (!nativeAdHelper.showNativeAd(nativeAdsContainer, R.layout.admob_native_ad_view, R.layout.startapp_native_ad_view)) {
            createMoreAppsDialog();
            return;
        }

        MaterialButton positiveButton = dialogView.findViewById(R.id.btn_yes);
        MaterialButton negativeButton = dialogView.findViewById(R.id.btn_no);

        // Set click listeners
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // Set the button colors
        if (giftIndex != -1) {
            int color = activity.getResources().getIdentifier("ma_button_" + giftIndex, "color", activity.getPackageName());
            positiveButton.setBackgroundTintList(ContextCompat.getColorStateList(activity, color));
            negativeButton.setBackgroundTintList(ContextCompat.getColorStateList(activity, color));
        }

        // Custom colors
        if (backgroundTint != null) {
            positiveButton.setBackgroundTintList(ColorStateList.valueOf(backgroundTint));
            negativeButton.setBackgroundTintList(ColorStateList.valueOf(backgroundTint));
        }

        if (textColor != null) {
            positiveButton.setTextColor(textColor);
            negativeButton.setTextColor(textColor);
        }

        // Set the dialog
        dialog = new MaterialAlertDialogBuilder(activity).setView(dialogView).create();
    }

    @Override
    public void onClick(View view) {
        // Yes dismisses, which skips the cancel listener because the activity is finishing anyway.
        if (view.getId() == R.id.btn_yes) {
            dismissDialog();
            activity.finish();
        } else {
            // Cancel rather than dismiss, so the OnCancelListener set in showIfNeeded runs and
            // landscape is restored.
            cancelDialog();
        }
    }

    public void cancelDialog() {
        if (dialog != null) dialog.cancel();
    }

    public void destroyNativeAd() {
        nativeAdHelper.destroy();
    }

    public void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

    public void setFinishOnConfirm(boolean finishOnConfirm) {
        this.finishOnConfirm = finishOnConfirm;
    }

    public boolean showIfNeeded() {
        // Shows only when AppHelper allows it and there is at least one app or a loaded ad.
        // Returns true once a show has started or been scheduled, false otherwise.
        if (AppHelper.shouldShowDialog(activity) && (!apps.isEmpty() || nativeAdHelper.isAdLoaded())) {
            // force portrait while the dialog is shown, landscape is restored on cancel
            boolean isLandscapeMode = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLandscapeMode)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Built once, so a later call only refreshes and shows again, and an ad that loads
            // afterwards does not change which kind of dialog is used.
            if (dialog == null) {
                if (randomGift) {
                    giftIndex = new Random().nextInt(5) + 1;
                }

                if (nativeAdHelper.isAdLoaded()) createNativeAdDialog();
                else createMoreAppsDialog();
            }

            DialogInterface.OnCancelListener cancelListener = null;
            if (isLandscapeMode) {
                cancelListener = this::setLandscape;
            }

            // Passing null when in portrait also clears a landscape listener left by an earlier
            // call.
            dialog.setOnCancelListener(cancelListener);
            // In landscape the show is posted 1000 ms after the portrait request; otherwise it
            // shows at once.
            showWithDelay(isLandscapeMode ? 1000 : 0);
            return true;
        }

        return false;
    }

    public final void showWithDelay(long delayMills) {
        // Does nothing when the dialog is not built or already visible. Each show first draws a
        // new random set of up to six apps.
        if (dialog != null && !dialog.isShowing()) {
            // refresh list
            if (appsAdapter != null)
                appsAdapter.refresh();

            if (delayMills == 0) {
                dialog.show();
            } else {
                if (handler == null)
                    handler = new Handler();
                // The handler is created on the calling thread's looper, so showIfNeeded must run
                // on a looper thread when a delay is used.
                handler.postDelayed(this::showDialog, delayMills);
            }
        }
    }
}
