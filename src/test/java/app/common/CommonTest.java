/*
 * Robolectric tests for three common helpers. FeedbackApi is checked against a local MockWebServer
 * by pointing its shared static Retrofit at that server. The raw resource held in
 * ResourceIds.feedback is checked by opening it. AppBarOffsetListener is driven by scrolling a
 * real AppBarLayout inside a CoordinatorLayout. The feedback test resets the static retrofit field
 * in finally, whatever the assertions do, so later tests do not keep the mock server's URL.
 */
package app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.TestActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void feedbackIsPostedFormEncoded() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse());
            // Port 0 lets the system choose a free port, and server.url then carries that port
            // into the base URL.
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            FeedbackApi.retrofit = new Retrofit.Builder().baseUrl(server.url("/")).build();
            assertTrue(FeedbackApi.getService()
                    .submitFeedback("Ann", "Lee", "ann@example.com", "Acme", "NZ", "Hi there").execute().isSuccessful());

            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertEquals("/YOUR_FORM_ID/formResponse", request.getPath());
            // Each of the six arguments goes to its own entry field in the order given,
            // URL-encoded, so @ becomes %40 and the space becomes %20.
            assertEquals("entry.490487531=Ann&entry.2038304398=Lee&entry.1743568336=ann%40example.com"
                    + "&entry.1714725428=Acme&entry.517043849=NZ&entry.1734910345=Hi%20there", request.getBody().readUtf8());
        } finally {
            FeedbackApi.retrofit = null;
        }
    }

    @Test
    public void feedbackResourceId() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(ResourceIds.feedback)) {
            // A first byte above zero shows that the resource opens and is not empty, since read
            // returns -1 at the end of the stream.
            assertTrue(in.read() > 0);
        }
    }

    @Test
    public void appBarStates() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        CoordinatorLayout root = new CoordinatorLayout(activity);
        AppBarLayout bar = new AppBarLayout(activity);
        AppBarLayout.LayoutParams scrolling = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
        scrolling.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        bar.addView(new View(activity), scrolling);
        root.addView(bar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<Integer> states = new ArrayList<>();
        bar.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, int state) {
                states.add(state);
            }
        });
        activity.setContentView(root);
        // Running the main looper lets layout happen, and the first EXPANDED state in the expected
        // list comes from the bar at offset 0.
        shadowOf(Looper.getMainLooper()).idle();

        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior();
        // Three pre-scrolls of 100 px on a 200 px bar. The first moves the offset from 0 to -100,
        // which is part-way and gives IDLE. The second reaches -200, which gives COLLAPSED. The
        // third can move no further, and the expected list holds only one COLLAPSED.
        for (int i = 0; i < 3; i++) {
            behavior.onNestedPreScroll(root, bar, bar, 0, 100, new int[2], ViewCompat.TYPE_TOUCH);
        }
        bar.setExpanded(true, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Each state is recorded once, in the order it is reached: at layout, part-way, fully
        // collapsed, then expanded again at once by setExpanded without animation.
        assertEquals(Arrays.asList(AppBarOffsetListener.STATE_EXPANDED, AppBarOffsetListener.STATE_IDLE,
                AppBarOffsetListener.STATE_COLLAPSED, AppBarOffsetListener.STATE_EXPANDED), states);
    }
}
