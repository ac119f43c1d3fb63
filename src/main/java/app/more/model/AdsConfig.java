/*
 * Gson model holding date strings that gate what is shown. In this class only dateShowAds drives a
 * decision: canShowAds turns true once that date is in the past.
 */
package app.more.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdsConfig {
    @SerializedName("dateShowAds")
    public String dateShowAds;

    @SerializedName("dateShowMoreApps")
    public String dateShowMoreApps;

    @SerializedName("dateShowOther")
    public String dateShowOther;

    public AdsConfig(String dateShowAds, String dateShowMoreApps, String dateShowOther) {
        this.dateShowAds = dateShowAds;
        this.dateShowMoreApps = dateShowMoreApps;
        this.dateShowOther = dateShowOther;
    }

    /**
     * Parses day, month and year digits in the default time zone, so "01022020" is midnight on 1
     * February 2020 and counts as passed from that moment. Any exception while parsing, such as on
     * an unreadable string, returns true, so a bad date allows showing.
     */
    public boolean isDatePassed(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
        try {
            Date date = format.parse(dateString);
            return date.before(new Date());
        } catch (Exception e) {
            return true;
        }
    }

    public boolean canShowAds() {
        return isDatePassed(dateShowAds);
    }

    @NonNull
    @Override
    public String toString() {
        return "AdsConfig{" +
                "dateShowAds='" + dateShowAds + '\'' +
                ", dateShowMoreApps=" + dateShowMoreApps +
                ", dateShowOther=" + dateShowOther +
                '}';
    }
}
