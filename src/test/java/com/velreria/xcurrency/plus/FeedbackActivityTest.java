/*
 * Drives FeedbackActivity through its text and contact fields, the picture picker, the character
 * counter, leaving with unsaved text, and sending to the server that StandInServerRule runs for
 * each test. The server appends each feedback it receives as one JSON line to feedback.jsonl under
 * RECEIVED and keeps uploads under uploads/feedback, and the send tests read those back. The
 * outcome of a send is waited for with await, which sleeps and idles the main looper until the
 * result dialog or toast shows.
 */
package com.velreria.xcurrency.plus;

import static com.velreria.xcurrency.plus.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackActivityTest {

    @Rule
    public final AppTestSupport.StandInServerRule standIn = new AppTestSupport.StandInServerRule();
    private FeedbackActivity activity;
    private EditText content;
    private EditText contact;
    private TextView submit;

    @Before
    public void openFeedback() {
        // Granted before the activity is built, so the permission already holds from onCreate on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        content = activity.findViewById(R.id.content);
        contact = activity.findViewById(R.id.contact_way);
        submit = activity.findViewById(R.id.submit);
    }

    @Test
    public void feedbackWithAPictureReachesTheServer() throws Exception {
        content.setText("Rates were late today");
        contact.setText("me@example.com");
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.add_img).performClick();
        // The add control starts a GET_CONTENT pick for a result, which the test answers itself
        // below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 40 by 30 JPEG on disk, so the activity has a decodable file to upload.
        File picture = File.createTempFile("picture", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries a file URI to that JPEG, as a picker would return it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Path stored = StandInServer.RECEIVED.resolve("feedback.jsonl");
        // Lines left by earlier tests are counted first so that only this send's line is checked;
        // a missing file counts as 0.
        long before = Files.exists(stored) ? Files.readAllLines(stored).size() : 0;

        submit.performClick();
        // The dialog with a title_tv is what the test waits on: no dialog, a hidden one, or one
        // without that view means the send has not finished.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.title_tv) != null);

        assertEquals(activity.getString(R.string.plus_dialog_feedback_succeed_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
        List<String> lines = Files.readAllLines(stored);
        // Exactly one new line means exactly one feedback was received.
        assertEquals(before + 1, lines.size());
        JsonObject received = JsonParser.parseString(lines.get(lines.size() - 1)).getAsJsonObject();
        assertEquals(1, received.get("status").getAsInt());
        JsonObject feedback = received.getAsJsonObject("feedback");
        assertEquals("Rates were late today", feedback.get("message").getAsString());
        assertEquals("me@example.com", feedback.get("contact").getAsString());
        JsonArray images = feedback.getAsJsonArray("images");
        assertEquals(1, images.size());
        String url = images.get(0).getAsString();
        // The stored name is 32 hex digits plus the picked file's .jpg extension. The next test
        // shows that a name without a dot gets no extension.
        assertTrue(url, url.matches("https://public\\.files\\.example/android/feedback/[0-9a-f]{32}\\.jpg"));
        // The URL's path after the host gives where the upload lies under uploads/feedback, and
        // that file must not be empty.
        assertTrue(Files.size(StandInServer.RECEIVED.resolve("uploads/feedback")
                .resolve(url.substring("https://public.files.example/".length()))) > 0);
    }

    @Test
    public void aDownloadNamedByItsPathIsSentThoughItsNameHasNoDot() throws Exception {
        // Newer Downloads pickers name the file in the document id ("raw:" and its path).
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // DocumentsContract treats a URI as a document URI only when its authority resolves to a
        // provider answering PROVIDER_INTERFACE, so one is registered for the downloads authority.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        // The file is named picture, with no extension, so only the path in the document id can
        // locate it.
        File picture = Files.createTempDirectory("Download").resolve("picture").toFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        content.setText("hi");
        contact.setText("me");
        activity.findViewById(R.id.add_img).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(
                "com.android.providers.downloads.documents", "raw:" + picture.getPath())));
        // Two items: the picture plus the add cell. The refused-pick test shows the add cell alone
        // as a count of 1.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.horizontal_recycleview)).getAdapter().getItemCount());

        submit.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.title_tv) != null);
        List<String> lines = Files.readAllLines(StandInServer.RECEIVED.resolve("feedback.jsonl"));
        JsonObject received = JsonParser.parseString(lines.get(lines.size() - 1)).getAsJsonObject();
        assertEquals(1, received.get("status").getAsInt());
        String url = received.getAsJsonObject("feedback").getAsJsonArray("images").get(0).getAsString();
        // No extension follows the 32 hex digits because the file name has no dot.
        assertTrue(url, url.matches("https://public\\.files\\.example/android/feedback/[0-9a-f]{32}"));
    }

    @Test
    public void counterCountsWideCharactersTwiceAndWarnsPast200() {
        // 100 wide characters, each counted twice, fill the 200 limit exactly. At the limit the
        // counter stays grey and no toast shows.
        content.setText(new String(new char[100]).replace('\0', '汇'));
        TextView wordSum = activity.findViewById(R.id.word_sum);
        assertEquals("200/200", wordSum.getText().toString());
        assertEquals(Color.parseColor("#a1a7ab"), wordSum.getCurrentTextColor());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // One narrow character more makes 201, which turns the counter red and shows the warning
        // toast.
        content.append("a");
        assertEquals("201/200", wordSum.getText().toString());
        assertEquals(Color.parseColor("#ff6872"), wordSum.getCurrentTextColor());
        assertEquals(activity.getString(R.string.feedback_content_more_than_200), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitNeedsBothFieldsWithinTheirLimits() {
        content.setText("hi");
        // Content alone is not enough: an empty contact keeps submit off.
        assertFalse(submit.isEnabled());
        // 30 characters is the longest contact allowed; the 31st disables submit.
        contact.setText("123456789012345678901234567890");
        assertTrue(submit.isEnabled());
        contact.append("1");
        assertFalse(submit.isEnabled());
        contact.setText("me");
        // 201 narrow characters exceed the content limit even though the contact is valid.
        content.setText(new String(new char[201]).replace('\0', 'a'));
        assertFalse(submit.isEnabled());
    }

    @Test
    public void backWithTextAsksBeforeLeaving() {
        content.setText("hi");
        // With text entered, back shows a confirmation dialog instead of finishing; its yes button
        // finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPickWithoutAFileIsRefusedNotAdded() {
        activity.findViewById(R.id.add_img).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An https URI is not a local file, so the pick is refused with a toast and the list keeps
        // only its add cell.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("https://example.com/a.jpg")));
        assertEquals(activity.getString(R.string.plus_add_picture_fail_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.horizontal_recycleview)).getAdapter().getItemCount());
    }

    @Test
    public void failedSubmitShowsTheNetworkError() {
        // With the server stopped, the request cannot connect, and the activity reports that with
        // the network error toast.
        standIn.stop();
        content.setText("hi");
        contact.setText("me");
        submit.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.plus_error_network_tips), ShadowToast.getTextOfLatestToast());
    }
}
