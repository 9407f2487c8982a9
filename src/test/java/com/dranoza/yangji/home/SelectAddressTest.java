/*
 * Launches SelectAddressActivity with no extras and checks its title and that its list adapter
 * holds five entries.
 */
package com.dranoza.yangji.home;

import android.widget.TextView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectAddressTest extends TestSupport {

    @Test
    public void opens() {
        SelectAddressActivity a = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        assertEquals("收货地址", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(5, a.recyclerView.getAdapter().getItemCount());
    }
}
