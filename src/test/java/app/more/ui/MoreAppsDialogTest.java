/*
 * Robolectric tests for MoreAppsDialog and AdsConfig. Both stub ad networks are set to no fill
 * before each test and back to fill after it, so their static flags never leak from one test to
 * another. The show helper runs the main looper both before and after showIfNeeded. The first run
 * lets the posted ad callbacks settle, and the second lets the dialog actually appear.
 */
package app.more.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.AdNetwork;
import app.TestActivity;
import app.lib.more.R;
import app.more.model.AdsConfig;
import app.more.model.MoreApp;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsDialogTest {

    @Before
    public void noFill() {
        AdNetwork.ADMOB.noFill = true;
        AdNetwork.STARTAPP.noFill = true;
    }

    @After
    public void fill() {
        AdNetwork.ADMOB.noFill = false;
        AdNetwork.STARTAPP.noFill = false;
    }

    private static TestActivity activity() {
        return Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    /**
     * Builds count apps named "App i" with package com.example.app followed by i, where i counts
     * from 0.
     */
    private static List<MoreApp> apps(int count) {
        List<MoreApp> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MoreApp app = new MoreApp();
            app.appName = "App " + i;
            app.packageName = "com.example.app" + i;
            apps.add(app);
        }
        return apps;
    }

    private static MoreAppsDialog show(MoreAppsDialog dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.showIfNeeded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.dialog.isShowing());
        return dialog;
    }

    @Test
    public void appsDialogOpensAnAppAndFinishes() {
        TestActivity activity = activity();
        MoreAppsDialog dialog = show(new MoreAppsDialog(activity, apps(8)));
        RecyclerView grid = dialog.dialog.findViewById(R.id.recycler_view);
        // Eight apps are passed but the adapter exposes six, so the dialog caps the grid, and all
        // six are laid out as children.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(6, grid.getChildCount());

        // Clicking the first cell starts a market intent for that app and finishes the activity.
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected package comes from the adapter's visibleApps, the apps that are actually on
        // screen.
        assertEquals("market://details?id=" + dialog.appsAdapter.visibleApps.get(0).packageName,
                intent.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yesFinishesAndNoCancels() {
        TestActivity activity = activity();
        MoreAppsDialog dialog = show(new MoreAppsDialog(activity, apps(2)));
        // The No button only dismisses the dialog; the activity keeps running.
        dialog.dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The same dialog can be shown again after No, and Yes then finishes the activity.
        show(dialog).dialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingToShow() {
        MoreAppsDialog dialog = new MoreAppsDialog(activity(), new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        // With an empty list there is nothing to show, and no dialog object is created.
        assertFalse(dialog.showIfNeeded());
        assertNull(dialog.dialog);
    }

    @Test
    public void oneArgumentConstructorShowsTheListedApps() {
        MoreAppsDialog dialog = show(new MoreAppsDialog(activity()));
        // The one-argument constructor reads the bundled app list, which holds three apps here,
        // the first being com.example.one.
        assertEquals(3, dialog.appsAdapter.getItemCount());
        assertEquals("com.example.one", dialog.apps.get(0).packageName);
    }

    @Test
    public void nativeAdFromAdmobThenStartApp() {
        // Only AdMob fills at first, so its layout is used. In the second dialog AdMob is empty
        // and StartApp fills, so the StartApp layout appears instead.
        AdNetwork.ADMOB.noFill = false;
        MoreAppsDialog dialog = show(new MoreAppsDialog(activity(), apps(3)));
        ViewGroup container = dialog.dialog.findViewById(R.id.fl_native_ads);
        assertNotNull(container.findViewById(R.id.admob_ad_view));
        assertEquals("AdMob test ad", ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());

        AdNetwork.ADMOB.noFill = true;
        AdNetwork.STARTAPP.noFill = false;
        dialog = show(new MoreAppsDialog(activity(), apps(3)));
        container = dialog.dialog.findViewById(R.id.fl_native_ads);
        assertNotNull(container.findViewById(R.id.startapp_ad_view));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeIsForcedToPortraitAndRestoredOnCancel() {
        TestActivity activity = activity();
        MoreAppsDialog dialog = new MoreAppsDialog(activity, apps(3));
        // In landscape, showIfNeeded first requests portrait and shows the dialog only after a
        // delay, which one second of looper time covers; cancelling restores the landscape
        // request.
        assertTrue(dialog.showIfNeeded());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(dialog.dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog.dialog.isShowing());

        dialog.cancelDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void adsConfigDates() {
        // Dates read as day, month, year. 01012020 lies in the past and canShowAds is true;
        // 31122999 is still ahead, so it has not passed; a string that is not a date counts as
        // passed.
        AdsConfig config = new AdsConfig("01012020", "31122999", "not a date");
        assertTrue(config.canShowAds());
        assertFalse(config.isDatePassed(config.dateShowMoreApps));
        assertTrue(config.isDatePassed(config.dateShowOther));
    }
}
