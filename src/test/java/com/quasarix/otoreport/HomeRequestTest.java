/*
 * Starts MainActivity against the test server, with data written into a temporary folder for each
 * test. It then checks the home request and each outcome of its reply: slides in the carousel and
 * what a tap on each opens, an update notice below the server's minimum version, logout of an
 * inactive member, and the cell fields sent with and without location and phone permissions.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.ImageView;

import com.otoreport.pinxmobile.R;
import com.quasarix.otoreport.library.SessionManager;
import com.synnapps.carouselview.CarouselView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import server.StubServer;

/** The home request against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeRequestTest {
    /**
     * One slide per line: image file, type and an optional URL. Type 1 does nothing on tap, type 2
     * opens its URL with ACTION_VIEW and type 3 opens it in WebViewActivity, as
     * slideTapsFollowTheirType checks.
     */
    private static final String SLIDES = "promo1.png 1\npromo2.png 2 https://promo.test/a\npromo3.png 3 https://promo.test/b\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity start(String member, int minVersion) throws Exception {
        TestApp.login(member);
        // members.txt marks PX0001 active (1) and PX0002 inactive (0); a minimum version of 1
        // shows the slides, while 2 brings up the update notice.
        server = TestApp.server(TestApp.data(folder.getRoot().toPath(), "PX0001 1\nPX0002 0\n", SLIDES, minVersion));
        return TestApp.start().get();
    }

    @Test
    public void carouselShowsTheSlidesAndTheirImagesFromTheServer() throws Exception {
        CarouselView carousel = start("PX0001", 1).findViewById(R.id.carouselView1);
        // The adapter exists and counts three as soon as start returns; the images load later,
        // hence the wait.
        assertEquals(3, carousel.getAdapter().getCount());
        TestApp.waitFor(() -> carousel.getChildCount() == 3
                && ((ImageView) carousel.getChildAt(0)).getDrawable() != null
                && ((ImageView) carousel.getChildAt(1)).getDrawable() != null
                && ((ImageView) carousel.getChildAt(2)).getDrawable() != null);
        // The first recorded request is the home request: cmd sldr, sent for the logged-in member.
        Map<String, String> request = server.requests.get(0);
        assertEquals("sldr", request.get("cmd"));
        assertEquals("PX0001", request.get("idmember"));
    }

    @Test
    public void slideTapsFollowTheirType() throws Exception {
        CarouselView carousel = start("PX0001", 1).findViewById(R.id.carouselView1);
        TestApp.waitFor(() -> carousel.getChildCount() == 3);
        // A type 1 slide starts nothing.
        assertNull(TestApp.click(carousel.getChildAt(0)));
        Intent link = TestApp.click(carousel.getChildAt(1));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://promo.test/a"), link.getData());
        Intent web = TestApp.click(carousel.getChildAt(2));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://promo.test/b", web.getStringExtra("target"));
    }

    @Test
    public void updateNoticeOpensTheStorePageOrTheWebPageWithoutAStore() throws Exception {
        start("PX0001", 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update aplikasi", shadowOf(dialog).getTitle().toString());
        // A minimum of 2 brings the notice while 1 does not, so the version sent is 1, the number
        // this message quotes.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Versi 1 sudah tidak dilayani"));
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The first tap tries the store app's intent, which resolves because nothing checks
        // activities yet.
        Intent store = TestApp.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Uri.parse("market://details?id=com.otoreport.pinxmobile"), store.getData());

        // With no store app, the market intent finds no activity and the https page opens.
        Application application = (Application) TestApp.context();
        // checkActivities makes startActivity throw when nothing resolves an intent, as on a
        // device with no store app.
        shadowOf(application).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.otoreport.pinxmobile"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.test";
        browser.activityInfo.name = "Browser";
        // Only the https page resolves, to a registered browser entry, so the second tap's
        // fallback is what starts.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(page, browser);
        assertEquals(page.getData(), TestApp.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE)).getData());
    }

    @Test
    public void inactiveMemberIsLoggedOut() throws Exception {
        start("PX0002", 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sesi berakhir", shadowOf(dialog).getTitle().toString());
        assertEquals("Member PX0002 tidak aktif.", shadowOf(dialog).getMessage().toString());
        // The positive button sends MainActivity a "logout" intent; building that activity below
        // runs the logout branch.
        Intent intent = TestApp.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("logout", false));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertTrue(main.get().isFinishing());
        // The session is empty once that MainActivity has finished.
        assertNull(SessionManager.getInstance(TestApp.context()).getUserDetails().get("idmem"));
    }

    @Test
    public void cellDataIsSentOnlyWithThePermissionsOnAGsmPhone() throws Exception {
        start("PX0001", 1);
        Map<String, String> request = server.requests.get(0);
        // Without the permissions, the cell ids are sent as 0 and the operator codes as empty
        // strings.
        assertEquals("0", request.get("cid"));
        assertEquals("0", request.get("lac"));
        assertEquals("", request.get("mcc"));
        assertEquals("", request.get("mnc"));

        shadowOf((Application) TestApp.context()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) TestApp.context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // The operator string splits into a three-digit mcc, 510, and the rest, 10, as the mnc.
        shadowOf(telephony).setNetworkOperator("51010");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(70000, 1234);
        shadowOf(telephony).setCellLocation(cell);
        // A second start sends a second home request, which is read at index 1.
        TestApp.start();
        request = server.requests.get(1);
        assertEquals("1234", request.get("cid"));
        // Only the low 16 bits of the area code are expected: 70000 & 0xffff = 4464.
        assertEquals(String.valueOf(70000 & 0xffff), request.get("lac"));
        assertEquals("510", request.get("mcc"));
        assertEquals("10", request.get("mnc"));
    }
}
