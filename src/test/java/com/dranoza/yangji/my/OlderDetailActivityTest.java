package com.dranoza.yangji.my;

import android.widget.TextView;

import com.dranoza.yangji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The two screens nothing starts: the older order detail and the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class OlderDetailActivityTest extends OrderTestSupport {

    @Test
    public void taskPayOpens() {
        TaskPayActivity activity = Robolectric.buildActivity(TaskPayActivity.class).setup().get();
        assertEquals("支付", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
