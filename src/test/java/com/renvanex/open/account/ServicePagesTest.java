/*
 * Checks the user-agreement screen opened from the login pages, and PagerActivity's
 * customer-service page. The agreement test walks three login pages in one loop, moving on through
 * each page's other-login panel, so the array order must match where those panels lead. The
 * customer-service test starts PagerActivity directly on that page through the default-page extra.
 */
package com.renvanex.open.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvanex.open.account.ui.PageId;
import com.renvanex.open.account.ui.PagerActivity;
import com.renvanex.open.account.ui.UserAgreementActivity;
import com.renvanex.opensdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.util.Scanner;

/** The user agreement screen from the WOA, CY and BF pages, and the customer service page (11). */
public class ServicePagesTest extends AccountTestSupport {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void agreementLinksOpenTheAgreement() throws Exception {
        AccountApi.login(callback);
        PagerActivity pager = accountSetPage();
        // WOA page, then each page's first other login type: CY, then BF
        for (int id : new int[] {PageId.PAGE_ID_WOA_LOGIN, PageId.PAGE_ID_CY_LOGIN, PageId.PAGE_ID_BF_LOGIN}) {
            View page = pager.findViewById(id);
            assertEquals(View.VISIBLE, page.getVisibility());
            // The agreement WebView must load a bundled asset. That file is opened from the
            // assets, read whole through the \A delimiter, and must contain the agreement title.
            page.findViewById(R.id.userAgreementTvRight).performClick();
            UserAgreementActivity agreement = startNext(UserAgreementActivity.class);
            WebView web = agreement.findViewById(R.id.userAgreementWv);
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith("file:///android_asset/"));
            try (InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
            }
            agreement.findViewById(R.id.closeBtn).performClick();
            assertTrue(agreement.isFinishing());
            // Opening the other-login panel and clicking its first switch button leads to the next
            // page checked by the loop.
            page.findViewById(R.id.otherLoginBtn).performClick();
            page.findViewById(R.id.addOtherLoginContent).findViewById(R.id.changeToLoginBtn).performClick();
        }
    }

    @Test
    public void customerServiceShowsTheContacts() {
        // Built directly with Robolectric so the intent can carry the default-page extra; setup
        // runs the activity through to resumed.
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, new Intent(app, PagerActivity.class)
                .putExtra(PageId.EXTRA_KEY_DEFAULT_PAGE, PageId.PAGE_ID_CUSTOM_SERVICE)).setup().get();
        View page = pager.findViewById(PageId.PAGE_ID_CUSTOM_SERVICE);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("联系客服", text(pager.getWindow().getDecorView(), R.id.tvTitle));

        // from the forgot-password page's contact link and back
        pager.findViewById(R.id.btnLeft).performClick();
        View forgot = pager.findViewById(PageId.PAGE_ID_FORGOT_PASSWORD);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.findViewById(R.id.contactsTv).performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
    }
}
