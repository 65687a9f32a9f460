/*
 * Launches MainActivity against the stub server and waits until the rv_content list's adapter
 * holds more than one item, which needs the feed request to have been answered.
 */
package com.brarazo.toutu;

import android.support.v7.widget.RecyclerView;

import com.brarazo.toutu.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ServerTest {

    @Test
    public void launcherShowsRecommendedPostsFromServer() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            RecyclerView list = view(activity, R.id.rv_content);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
    }
}
