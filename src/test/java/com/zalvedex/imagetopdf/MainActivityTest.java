package com.zalvedex.imagetopdf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void starts() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Frontech.class, activity.getApplication().getClass());
    }
}
