/*
 * Loads two JSON resources from res/raw through readRaw, which parses the whole stream into the
 * requested type with Gson. The app list needs a TypeToken because a generic List type is erased
 * at runtime, while the ads config parses straight into its class. shouldShowDialog reads the
 * config again on every call and asks it whether its dateShowMoreApps has passed. openApp sends a
 * view intent for the market scheme carrying the package name.
 */
package app.lib.more;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.more.model.AdsConfig;
import app.more.model.MoreApp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads the app list and the ads config from res/raw, and opens an app's store page.
 */
public final class AppHelper {

    public static List<MoreApp> getMoreApps(Context context) {
        return readRaw(context, R.raw.more_apps, new TypeToken<List<MoreApp>>() {}.getType());
    }

    public static AdsConfig getAdsConfig(Context context) {
        return readRaw(context, R.raw.ads_config, AdsConfig.class);
    }

    /**
     * The more-apps dialog may show once the dateShowMoreApps of the ads config has passed.
     */
    public static boolean shouldShowDialog(Activity activity) {
        AdsConfig config = getAdsConfig(activity);
        return config.isDatePassed(config.dateShowMoreApps);
    }

    public static void openApp(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the market intent, the failure is only printed and
            // nothing opens.
            e.printStackTrace();
        }
    }

    private static <T> T readRaw(Context context, int id, Type type) {
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(id), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            // An IOException from reading or closing the resource is rethrown unchecked, so
            // callers never have to handle a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
