/*
 * Builds one shared Retrofit client on first use and returns a service whose single call posts six
 * non-null text fields as a form-encoded body to a fixed forms endpoint; the result type is
 * Call<Void>, so only the response status comes back.
 */
package app.common;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class FeedbackApi  {
    public static Retrofit retrofit;

    public static FeedbackService getService() {
        if(retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://docs.google.com/forms/d/e/")
                    .build();
        }
        // The client is reused, but a new service proxy is created on every call.
        return retrofit.create(FeedbackService.class);
    }

    public interface FeedbackService {

        @POST("YOUR_FORM_ID/formResponse")
        @FormUrlEncoded
        Call<Void> submitFeedback(
                @Field("entry.490487531") @NonNull String firstName,
                @Field("entry.2038304398") @NonNull String lastName,
                @Field("entry.1743568336") @NonNull String email,
                @Field("entry.1714725428") @NonNull String company,
                @Field("entry.517043849") @NonNull String country,
                @Field("entry.1734910345") @NonNull String message
        );
    }
}
