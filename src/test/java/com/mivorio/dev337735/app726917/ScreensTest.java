package com.mivorio.dev337735.app726917;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void everyScreenOpens() {
        Class<?>[] screens = {Dashboard.class, Html70255.class, Gallery121015.class, Gallery121016.class, Gallery121017.class,
                Gallery121015_Content.class, Gallery121016_Content.class, Gallery121017_Content.class};
        for (Class<?> screen : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("index_position", 1);
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            assertFalse(activity.isFinishing());
        }
    }
}
