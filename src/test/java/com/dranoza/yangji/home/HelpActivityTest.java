/*
 * Drives HelpActivity through Robolectric with a help_type extra and an optional title extra, then
 * reads the title view and the content text. getHelpText is checked as a plain map from a type
 * number to a string resource id. Type 0 with no title is checked against the default title and
 * the general text.
 */
package com.dranoza.yangji.home;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dranoza.yangji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Builds the launch intent the way callers do. A null title leaves the extra out entirely, so
     * the activity's own title is what shows.
     */
    private HelpActivity open(int helpType, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
        intent.putExtra("help_type", helpType);
        if (title != null) {
            intent.putExtra("title", title);
        }
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    private static String title(HelpActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void bannerHelpShowsItsTitleAndText() {
        HelpActivity activity = open(1000, "新人指南");
        assertEquals("新人指南", title(activity));
        // tvContent is read straight from the activity field and compared with the string that
        // help_type 1000 selects.
        assertEquals(activity.getString(R.string.help_guide), activity.tvContent.getText().toString());
    }

    @Test
    public void eachCallerTypeHasItsText() {
        // These compare resource ids only, so no activity has to be started for them.
        assertEquals(R.string.help_command_link, HelpActivity.getHelpText(200));
        assertEquals(R.string.help_upload_data, HelpActivity.getHelpText(400));
        assertEquals(R.string.help_bind_account, HelpActivity.getHelpText(900));
        assertEquals(R.string.help_brand, HelpActivity.getHelpText(1100));
        HelpActivity plain = open(0, null);
        assertEquals(plain.getString(R.string.help_title), title(plain));
        assertEquals(plain.getString(R.string.help_general), plain.tvContent.getText().toString());
    }
}
