/*
 * Tests CommetActivity. Typing updates a trimmed length counter and toggles whether submit is
 * clickable, and submitting sends the comment with the saved UUID to the test server. The test
 * finds that request as a line in reply.jsonl under TestSupport.serverData(). Submission completes
 * asynchronously, so the checks poll with TestSupport.waitFor.
 */
package com.huawei.intelligentwizard.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 意见反馈页面：写下意见提交到服务器，空的意见不能提交
 */
@RunWith(RobolectricTestRunner.class)
public class CommetActivityTest {

    /**
     * 输入意见后点提交：意见和设备标识作为 JSON 到达服务器，提示成功并关闭页面
     */
    @Test
    public void submitComment() throws Exception {
        // A UUID is created first so the request carries a known uuid field to compare against.
        Utils.createAndSaveUUID();
        CommetActivity activity = Robolectric.buildActivity(CommetActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_comment);
        TextView submit = activity.findViewById(R.id.tv_submit);
        // The nanoTime suffix makes the text unique, so a reply line left by an earlier submission
        // cannot match.
        String comment = "字太小了，希望能放大 " + System.nanoTime();

        // Surrounding spaces show that both the counter and the sent text use the trimmed comment:
        // the counter reads the comment length over 200, not that length plus four.
        input.setText("  " + comment + "  ");
        assertEquals(comment.length() + "/200", ((TextView) activity.findViewById(R.id.tv_input_lenght)).getText());
        assertTrue(submit.isClickable());
        submit.performClick();

        File reply = new File(TestSupport.serverData(), "reply.jsonl");
        // The check is a substring match on this exact JSON, so the field order (comment, then
        // uuid) and the absence of spaces must match the logged line.
        String expected = "{\"comment\":\"" + comment + "\",\"uuid\":\"" + Utils.getSavedUUID() + "\"}";
        TestSupport.waitFor(() -> read(reply).contains(expected));
        TestSupport.waitFor(() -> activity.getString(R.string.toast_commet_success).equals(ShadowToast.getTextOfLatestToast()));
        // Finishing the page comes after the success toast, following a delay.
        TestSupport.idle(1000);
        assertTrue(activity.isFinishing());
    }

    /**
     * 没有输入或只输入空格时提交按钮不可点；输入后再清空又变回不可点
     */
    @Test
    public void emptyCommentRefused() {
        ActivityController<CommetActivity> controller = Robolectric.buildActivity(CommetActivity.class).setup();
        CommetActivity activity = controller.get();
        EditText input = activity.findViewById(R.id.et_comment);
        TextView submit = activity.findViewById(R.id.tv_submit);
        TextView length = activity.findViewById(R.id.tv_input_lenght);
        // Submit is unclickable while the box is empty.
        assertFalse(submit.isClickable());

        input.setText("   ");
        assertFalse(submit.isClickable());
        // Spaces alone count as 0, so the counter uses the trimmed length.
        assertEquals("0/200", length.getText().toString());

        input.setText("好用");
        assertTrue(submit.isClickable());
        input.setText("");
        assertFalse(submit.isClickable());
        assertEquals("0/200", length.getText().toString());
    }

    /**
     * Returns an empty string until the server creates the file, so waitFor keeps polling instead
     * of failing with an IOException.
     */
    private static String read(File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
