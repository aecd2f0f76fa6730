/*
 * Robolectric tests of the photo-search flow. A PNG drawn from text is picked on the home screen
 * and confirmed in the popup, then read by the server's OCR and shown as one row per line, and
 * those rows start a question search. await polls a condition while idling the main looper,
 * started scans an Activity's launches for one class, and pick returns a file as the picker's
 * result. popupChoices checks how the popup's radio buttons map to its confirm arguments.
 */
package com.garrodex.searchtopic.photograph;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.searchtopic.APP.Config;
import com.garrodex.searchtopic.MainActivity;
import com.garrodex.searchtopic.R;
import com.garrodex.searchtopic.activity.SearchTopicListActivity;
import com.garrodex.searchtopic.adapters.TopicListViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoSearchTest {
    @BeforeClass
    public static void server() {
        stubserver.Launcher.ensureRunning();
    }

    static void await(Callable<Boolean> c) throws Exception {
        // Runs up to 400 rounds of 50 ms, about 20 seconds, and returns quietly on timeout,
        // leaving the caller's assertion to fail.
        for (int i = 0; i < 400 && !c.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static File png(Context c, String name, String... lines) throws Exception {
        String f = "J72222icAehhvhhhVhhhhha4Puhhuggg" + "Yhha4444Tv444444HhhhvhhhOehhhhheNhpljhhh";
        // Each line takes 60 pixels of height plus 24 overall, so two lines give 144; AiCallsTest
        // renders its sample through this too.
        int w = 184, h = lines.length * 60 + 24;
        int[] px = new int[w * h];
        Arrays.fill(px, Color.WHITE);
        for (int l = 0; l < lines.length; l++) for (int i = 0; i < lines[l].length(); i++) {
            // Glyph data starts just after the character's position in f; pixel row y reads the
            // character y/6 places on as a base-32 digit, and bit 4 - x/4 turns a 4-pixel-wide
            // column black.
            int g = f.indexOf(lines[l].charAt(i)) + 1;
            // Each glyph cell is 20 by 42 pixels at x 8 + 28i, y 12 + 60l; for example, the second
            // character of the first line starts at x 36, y 12.
            for (int y = 0; y < 42; y++) for (int x = 0; x < 20; x++)
                if ((Integer.parseInt(f.substring(g + y / 6, g + 1 + y / 6), 32) >> (4 - x / 4) & 1) == 1)
                    px[(12 + l * 60 + y) * w + 8 + i * 28 + x] = Color.BLACK;
        }
        File out = new File(c.getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(out)) {
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return out;
    }

    static void pick(MainActivity main, Intent pick, File f) {
        // Answers the picker intent with RESULT_OK and the file's Uri, then confirms the popup
        // that the answer opens.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    static Intent started(Activity a, Class<?> c) throws Exception {
        // An array holds the match because the lambda can only capture effectively final locals.
        Intent[] got = new Intent[1];
        await(() -> {
            // Started intents are used up as they are checked, so earlier launches of other
            // classes are dropped.
            for (Intent i; got[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    // home iv_soTopic -> picked image -> popup -> OCR -> one row per line -> row / 复制 -> question search
    @Test
    public void photoSearch() throws Exception {
        // Cleared so the later Keyword checks can only pass if this run sets them.
        Config.Keyword = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_soTopic).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        pick(main, pick, png(main, "q.png", "JAVA", "PYTHON"));
        Intent next = started(main, CommonWordDetectResultActivity.class);
        CommonWordDetectResultActivity res = Robolectric.buildActivity(CommonWordDetectResultActivity.class, next).setup().get();
        RecyclerView rv = res.findViewById(R.id.recyclerView);
        // Measured and laid out by hand so view holders exist for
        // findViewHolderForAdapterPosition.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bodyLayout).performClick();
        assertEquals("PYTHON", Config.Keyword);
        Intent search = started(res, SearchTopicListActivity.class);
        SearchTopicListActivity list = Robolectric.buildActivity(SearchTopicListActivity.class, search).setup().get();
        RecyclerView lv = list.findViewById(R.id.topic_recycler_view);
        await(() -> lv.getAdapter().getItemCount() > 0);
        // The server answers the PYTHON search; its first question has qid 1006.
        assertEquals("1006", ((TopicListViewAdapter) lv.getAdapter()).getData().get(0).getQid());

        // Copy joins all lines with a space, sets Keyword, starts a search and puts the text on
        // the clipboard.
        res.findViewById(R.id.copy).performClick();
        assertEquals("JAVA PYTHON", Config.Keyword);
        assertNotNull(started(res, SearchTopicListActivity.class));
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("JAVA PYTHON", cm.getPrimaryClip().getItemAt(0).getText().toString());

        File bad = new File(main.getCacheDir(), "bad.png");
        try (FileOutputStream o = new FileOutputStream(bad)) {
            o.write("not an image".getBytes());
        }
        // The same picker intent is reused; the text file fails at the server, and its error JSON
        // reaches the user as a toast.
        pick(main, pick, bad);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("216201"));
        assertEquals("image format error", new JSONObject(ShadowToast.getTextOfLatestToast()).getString("error_msg"));
    }

    // Popup: 是 and the language labels map through baidu.aip.imageprocess.util.UtilsExtend
    @Test
    public void popupChoices() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String[] got = new String[1];
        AccurateBasicPopup popup = new AccurateBasicPopup(a, new AccurateBasicPopup.OnConfirmListener() {
            public void confirm(boolean d, String l) { got[0] = d + l; }
            public void cancel() { got[0] = "cancel"; }
        });
        popup.show();
        // Selections carry over between cases, and 0 leaves direction as it was, so the third case
        // keeps directionRadio1 from the second and confirms false.
        int[][] cases = {{0, R.id.languageRadio2}, {R.id.directionRadio1, R.id.languageRadio10}, {0, R.id.languageRadio12}, {R.id.directionRadio2, R.id.languageRadio1}};
        // Each expected string is the boolean argument followed by the language code.
        String[] want = {"trueCHN_ENG", "falseITA", "falseDAN", "trueauto_detect"};
        for (int i = 0; i < cases.length; i++) {
            for (int id : cases[i]) if (id != 0) ((RadioButton) popup.findViewById(id)).setChecked(true);
            popup.findViewById(R.id.confirm).performClick();
            assertEquals(want[i], got[0]);
        }
        popup.findViewById(R.id.cancel).performClick();
        assertEquals("cancel", got[0]);
    }
}
