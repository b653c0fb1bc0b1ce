/*
 * Starts MainActivity with the shipped server data and a logged-in member, then checks both home
 * tabs. For tab one it checks the member line, the flash news filled from the session and
 * refreshed on resume, and the product tiles. For tab two it checks the account figures and where
 * every shortcut and tile leads, including the WebView target.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.otoreport.pinxmobile.R;
import com.quasarix.otoreport.library.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestApp.login("PX0001");
        server = TestApp.server(TestApp.SERVER_DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startShowsBothHomeTabs() {
        MainActivity activity = TestApp.start().get();
        // getItem is called directly here, so each call builds a fresh fragment for the type
        // checks rather than returning the pager's own.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof HomeFragment);
        // The index passed to newInstance comes back as the "home" argument.
        assertEquals(1, pages.getItem(1).getArguments().getInt("home"));
        assertTrue(pages.getItem(1) instanceof HomeFragment2);
        // Tab one is the current page and is shown; tab two is built off screen, so its view
        // exists but need not be shown.
        assertTrue(TestApp.tab(activity, HomeFragment.class).getView().isShown());
        assertNotNull(TestApp.tab(activity, HomeFragment2.class).getView());
    }

    @Test
    public void tab1ShowsMemberAndFlashNewsAgainOnResume() {
        ActivityController<MainActivity> controller = TestApp.start();
        View tab = TestApp.tab(controller.get(), HomeFragment.class).getView();
        assertEquals("PX0001", text(tab, R.id.infokodeagen));
        assertEquals("Budi", text(tab, R.id.infonama));
        // The flashnews from login has its [nama], [idmember], [saldo], [komisi] and [poin]
        // placeholders replaced by the session values.
        assertEquals("Halo Budi PX0001, saldo 150000, komisi 2500, poin 12", text(tab, R.id.flashnews1));

        TestApp.context().getSharedPreferences(SessionManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString("saldo", "90000").putString("poin", "13").commit();
        // After saldo and poin change in the session, a pause and resume must redraw the news from
        // the new values.
        controller.pause().resume();
        assertEquals("Halo Budi PX0001, saldo 90000, komisi 2500, poin 13", text(tab, R.id.flashnews1));
    }

    @Test
    public void tab1TilesOpenTheirProductScreens() throws Exception {
        View tab = TestApp.tab(TestApp.start().get(), HomeFragment.class).getView();
        Set<String> kinds = new HashSet<>();
        // tiles finds every menu id inside tab one's view; each click then takes exactly one
        // started intent.
        List<Integer> tiles = TestApp.tiles(tab);
        for (int tile : tiles) {
            Intent intent = TestApp.click(tab.findViewById(tile));
            // PilihKategoriActivity always gets flowmenu 4 and PilihProdukActivity flowmenu 2.
            String screen = intent.getComponent().getClassName();
            // A tile that opens any other screen passes only if it sends flowmenu "none".
            assertEquals(screen, screen.equals(PilihKategoriActivity.class.getName()) ? "4"
                    : screen.equals(PilihProdukActivity.class.getName()) ? "2" : "none", intent.getStringExtra("flowmenu"));
            assertEquals("0", intent.getStringExtra("subkategori"));
            assertEquals("", intent.getStringExtra("tujuan"));
            kinds.add(intent.getStringExtra("jenis"));
        }
        assertEquals(28, tiles.size());
        // 28 tiles with 28 distinct jenis values means no two tiles open the same product type.
        assertEquals(28, kinds.size());

        Intent plane = TestApp.click(tab.findViewById(R.id.menu40608));
        assertEquals(PilihKategoriActivity.class.getName(), plane.getComponent().getClassName());
        assertEquals("TIKET PESAWAT", plane.getStringExtra("jenis"));
        // The plane tile asks for input style 1, unlike the token tile's 0.
        assertEquals("1", plane.getStringExtra("styleinput"));
        Intent token = TestApp.click(tab.findViewById(R.id.menu36216));
        assertEquals("PLN", token.getStringExtra("jenis"));
        assertEquals("ID Pelanggan:", token.getStringExtra("descnotujuan"));
        assertEquals("0", token.getStringExtra("styleinput"));
        // PilihProdukActivity is a TitleActivity, so this reads back the title the token tile
        // sends.
        assertEquals("Token PLN", screenText(Robolectric.buildActivity(PilihProdukActivity.class, token).setup().get()));
    }

    @Test
    public void tab2ShowsAccountFigures() {
        View tab = TestApp.tab(TestApp.start().get(), HomeFragment2.class).getView();
        assertEquals("PX0001", text(tab, R.id.infokodeagen));
        assertEquals("Budi", text(tab, R.id.infonama));
        assertEquals("150000", text(tab, R.id.infosaldo));
        assertEquals("2500", text(tab, R.id.infokomisi));
        // These are the strings login stored, shown as they are, with no number formatting.
        assertEquals("12", text(tab, R.id.infopoin));
    }

    @Test
    public void tab2ShortcutsAndTilesOpenTheirScreens() throws Exception {
        // Each row holds a tile id, the simple class name of the screen it opens and its expected
        // title, where null means no title extra is sent.
        String[][] expected = {
                {"menutukarkomisi", "TukarKomisiActivity", null}, {"menutambahsaldo", "TiketDepositActivity", null},
                {"menutukarpoin", "TukarPoinActivity", null}, {"menu36224", "CekSaldoActivity", "Info Akun"},
                {"menu36229", "HistoryInboxActivity", "Messenger"}, {"menu36239", "PriceListActivity", "Price List"},
                {"menu36226", "TiketDepositActivity", "Tambah Saldo"}, {"menu36227", "TransferSaldoActivity", "Transfer Saldo"},
                {"menu36228", "DaftarkanAgenActivity", "Daftarkan Agen"}, {"menu36231", "ListDownlineActivity", "List Downline"},
                {"menu36235", "TransaksiDownlineActivity", "Jml Transaksi Downline"}, {"menu36233", "CsoActivity", "Hubungi CS"},
                {"menu36234", "ListPengirim", "List Paralel"}, {"menu36230", "StrukActivity", "Cetak Struk"},
                {"menu36232", "SettingsActivity", null}, {"menu118842", "WebViewActivity", null},
                {"menu118843", "WebViewActivity", null}, {"menu118846", "CsoActivity", "Konfirmasi Deposit"},
                {"menu119077", "VerifikasiAkunActivity", "Verifikasi akun"}};
        View tab = TestApp.tab(TestApp.start().get(), HomeFragment2.class).getView();
        // Equal counts mean no tile on the tab is left out of the table.
        assertEquals(expected.length, TestApp.tiles(tab).size());
        for (String[] tile : expected) {
            // Looks the id up by field name through reflection, so the table can hold names;
            // menu36232 opens Settings directly because these tests set no lock.
            Intent intent = TestApp.click(tab.findViewById(R.id.class.getField(tile[0]).getInt(null)));
            // The tile id is the failure message, naming the row that broke.
            assertEquals(tile[0], "com.quasarix.otoreport." + tile[1], intent.getComponent().getClassName());
            // assertEquals treats two nulls as equal, so a null row requires the extra to be
            // absent.
            assertEquals(tile[0], tile[2], intent.getStringExtra("title"));
            if (tile[1].equals("WebViewActivity")) {
                // Both WebView tiles send the same target.
                assertEquals("http://Progres", intent.getStringExtra("target"));
            }
        }
    }

    @Test
    public void webViewLoadsTheTargetItIsSent() {
        View tab = TestApp.tab(TestApp.start().get(), HomeFragment2.class).getView();
        Intent intent = TestApp.click(tab.findViewById(R.id.menu118842));
        Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is the only child of the content frame, where setContentView placed it.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView records the URL rather than fetching it.
        assertEquals("http://Progres", shadowOf(view).getLastLoadedUrl());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String screenText(Activity screen) {
        // The same lookup finds TitleActivity's single TextView.
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
