/*
 * Exercises the feedback form: the suggestion text, contact field and picture grid. Pictures are
 * picked by calling the picture picker's static result listener directly. The submit must upload
 * them before posting the feedback, which carries their served URLs joined by '#'. The second test
 * covers the 200-character counter and the order of the required-field checks.
 */
package com.dranoza.yangji.my;

import android.widget.TextView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.TestSupport;
import com.dranoza.yangji.stub.Store;
import com.dranoza.yangji.widgets.TextNumLimitLayout;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends TestSupport {

    private static FeedBackActivity open() {
        return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    /**
     * Writes into the EditText inside TextNumLimitLayout, so the layout's own counter and length
     * limit react as they do to typing.
     */
    private static void type(FeedBackActivity screen, int id, String text) {
        ((TextNumLimitLayout) screen.findViewById(id)).etContent.setText(text);
    }

    /** Taps the add cell of the picture grid and picks these files in the picker. */
    private static void pickPictures(FeedBackActivity screen, String... paths) {
        // Position 0 of the grid is the add cell. The tap only works once the RecyclerView has
        // laid it out, hence the wait.
        waitFor(() -> screen.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        screen.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv).performClick();
        // Each file becomes a LocalMedia with both paths set and a PNG mime type, which is what
        // the picker would hand back.
        List<LocalMedia> picked = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setRealPath(path);
            media.setMimeType("image/png");
            picked.add(media);
        }
        // Stands in for the user confirming in the picker; this only works after the add-cell tap
        // has opened the picker and so set the static listener.
        PictureSelectionConfig.listener.onResult(picked);
    }

    /**
     * Writes a five-byte temp file whose last byte is the name's last character, so shot1 and
     * shot2 differ and each URL can be matched to its file.
     */
    private static String picture(String name) throws IOException {
        File file = File.createTempFile(name, ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) name.charAt(name.length() - 1)});
        return file.getAbsolutePath();
    }

    /**
     * Downloads the whole body at the given URL.
     */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void textContactAndPicturesAreSent() throws IOException {
        FeedBackActivity screen = open();
        type(screen, R.id.my_feedback_et1, "任务详情页的图片加载太慢");
        type(screen, R.id.my_feedback_et2, "13912345678");
        String first = picture("shot1");
        String second = picture("shot2");
        pickPictures(screen, first, second);
        screen.findViewById(R.id.my_feedback_btn).performClick();
        waitForToast("感谢您的反馈");
        assertEquals(true, screen.isFinishing());
        JsonObject sent = Store.get().feedbacks.get(0);
        assertEquals("任务详情页的图片加载太慢", sent.get("proposal").getAsString());
        assertEquals("13912345678", sent.get("liaison").getAsString());
        // the pictures are uploaded first, and the feedback carries the URLs that serve them
        String[] urls = sent.get("pics").getAsString().split("#");
        // Splitting on '#' must give exactly the two URLs in pick order, each serving the same
        // bytes as the file picked.
        assertEquals(2, urls.length);
        assertArrayEquals(Files.readAllBytes(new File(first).toPath()), fetch(urls[0]));
        assertArrayEquals(Files.readAllBytes(new File(second).toPath()), fetch(urls[1]));
    }

    @Test
    public void theCounterItsLimitAndTheRequiredFields() {
        FeedBackActivity screen = open();
        TextNumLimitLayout proposal = screen.findViewById(R.id.my_feedback_et1);
        // tv_total shows the limit before anything is typed.
        assertEquals("200", ((TextView) proposal.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("请写下您的建议或遇到的问题", proposal.etContent.getHint().toString());
        type(screen, R.id.my_feedback_et1, "好用");
        assertEquals("2", ((TextView) proposal.findViewById(R.id.tv_num)).getText().toString());
        StringBuilder tooLong = new StringBuilder();
        // 205 characters, five over the limit; the field keeps the first 200 and the counter shows
        // 200.
        for (int i = 0; i < 205; i++) {
            tooLong.append('字');
        }
        type(screen, R.id.my_feedback_et1, tooLong.toString());
        assertEquals(200, proposal.getContent().length());
        assertEquals("200", ((TextView) proposal.findViewById(R.id.tv_num)).getText().toString());
        // an edit once the limit is reached tells the limit
        type(screen, R.id.my_feedback_et1, tooLong + "再");
        assertEquals("最多可输入200个字", ShadowToast.getTextOfLatestToast());
        assertEquals(200, proposal.getContent().length());

        // An empty suggestion is refused even with a valid contact, and an empty contact is
        // refused with a valid suggestion; neither post reaches the server.
        type(screen, R.id.my_feedback_et1, "");
        type(screen, R.id.my_feedback_et2, "13912345678");
        screen.findViewById(R.id.my_feedback_btn).performClick();
        assertEquals("产品建议不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.my_feedback_et1, "好用");
        type(screen, R.id.my_feedback_et2, "");
        screen.findViewById(R.id.my_feedback_btn).performClick();
        assertEquals("请填写手机号或邮箱", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Store.get().feedbacks.size());
    }
}
