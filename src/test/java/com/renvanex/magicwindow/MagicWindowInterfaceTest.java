/*
 * Drives MagicWindowInterface through UserExecutor as the platform does. It builds an activity,
 * from a deep link if one is given, loads the executor with it and with a callback that records
 * code and message, then loads the plug-in. The tests cover the init report (1300) and the link
 * query through magicwindow_get_uri, which gives 1301 with the query string or 1302 when there is
 * none. They also check that a link arriving through onNewIntent before the query waits for it,
 * and that lifecycle calls reach the MWSession log only once the plug-in is loaded.
 */
package com.renvanex.magicwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvanex.platform.executor.UserExecutor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The platform loads MagicWindowInterface on the game's activity and asks for the link. */
@RunWith(RobolectricTestRunner.class)
public class MagicWindowInterfaceTest {

    private final List<String> heard = new ArrayList<>();
    private final MagicWindowInterface mw = new MagicWindowInterface();
    private UserExecutor platform;

    /** Starts the game's activity (from the link, if any) and loads the plug-in as the platform does. */
    private void start(String link) {
        Intent launch = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        Activity game = Robolectric.buildActivity(Activity.class, launch).setup().get();
        platform = new UserExecutor();
        // Each report is stored as "code msg", so a whole exchange compares as one list string.
        platform.load(game, (code, msg) -> heard.add(code + " " + msg));
        platform.load(mw);
    }

    @Test
    public void linkThatOpenedTheGame() {
        start("mwgame://open/room?room=7&from=ad");
        platform.callFunction("magicwindow_get_uri");
        // Only the link's query part is reported: room=7&from=ad, without scheme or path.
        assertEquals("[1300 MagicWindowSDK init success, 1301 room=7&from=ad]", heard.toString());
    }

    @Test
    public void noLinkThenOneLater() {
        start(null);
        platform.callFunction("magicwindow_get_uri");
        // An intent with no data adds no entry.
        mw.onNewIntent(new Intent());
        mw.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mwgame://open/room?room=9")));
        // A link without a query reports 1301 null, not 1302.
        mw.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mwgame://open/home")));
        assertEquals("[1300 MagicWindowSDK init success, 1302 uri is null, 1301 room=9, 1301 null]",
                heard.toString());
    }

    @Test
    public void linkBeforeTheCallbackIsDeferred() {
        start(null);
        mw.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mwgame://open/room?room=3")));
        // Only the init entry so far: the link waits until the uri is asked for.
        assertEquals(1, heard.size());
        platform.callFunction("magicwindow_get_uri");
        assertEquals("[1300 MagicWindowSDK init success, 1301 room=3]", heard.toString());
    }

    @Test
    public void lifecycleReachesSessionOnlyAfterInit() {
        MagicWindowInterface fresh = new MagicWindowInterface();
        fresh.onResume();
        fresh.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mwgame://open/room?room=1")));
        // fresh was never loaded, so neither resume nor a new intent logs anything under
        // MWSession.
        assertTrue(ShadowLog.getLogsForTag("MWSession").isEmpty());
        start(null);
        mw.onResume();
        mw.onPause();
        // Two MWSession entries after one onResume and one onPause on the loaded plug-in.
        assertEquals(2, ShadowLog.getLogsForTag("MWSession").size());
        assertTrue(mw.isSupportFunction("magicwindow_get_uri"));
        assertFalse(mw.isSupportFunction("sharesdk_show_share"));
    }
}
