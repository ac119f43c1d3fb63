/*
 * Gson model for one promoted app: the name shown in the list, the package name used to open it,
 * and the icon URL loaded by the adapter.
 */
package app.more.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class MoreApp {
    @SerializedName("appName")
    public String appName;

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("iconUrl")
    public String iconUrl;

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    @NonNull
    @Override
    public String toString() {
        return "MoreApp{" +
                "appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
