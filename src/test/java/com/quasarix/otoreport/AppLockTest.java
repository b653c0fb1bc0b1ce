/*
 * Drives the Settings tile on home tab two under different lock preferences and checks what each
 * tap produces. On the password prompt the negative button is Masuk; on the wrong-password error
 * the negative button retries. The positive button on either dialog restarts MainActivity so that
 * it closes. The last test sets the lock through SettingsActivity itself, to show that both sides
 * share one store.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.otoreport.pinxmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The app lock on the Settings tile and the Settings screen that sets it. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private StubServer server;
    private View settingsTile;

    @Before
    public void setUp() throws Exception {
        TestApp.login("PX0001");
        server = TestApp.server(TestApp.SERVER_DATA);
        // The session comes first and the server second, because starting MainActivity sends the
        // home request with the stored member to the address server() sets.
        settingsTile = TestApp.tab(TestApp.start().get(), HomeFragment2.class).getView().findViewById(R.id.menu36232);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes both keys with commit so that the next tile tap reads them.
     */
    private static void lock(boolean on, String password) {
        PreferenceManager.getDefaultSharedPreferences(TestApp.context()).edit()
                .putBoolean("gunakanapplock", on).putString("setpassword", password).commit();
    }

    /** Types password into the prompt and presses Masuk; returns the activity that this started. */
    private static Intent enter(AlertDialog prompt, String password) {
        ((EditText) prompt.findViewById(R.id.password)).setText(password);
        // NEGATIVE is the prompt's Masuk button; null comes back when the password is refused.
        return TestApp.click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    private static void assertKeluar(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("keluar", false));
        // Building MainActivity with this intent must end in finish, which is the "keluar" branch.
        assertTrue(Robolectric.buildActivity(MainActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void settingsOpenDirectlyWhenTheLockIsOffOrHasNoPassword() {
        lock(false, "1234");
        assertEquals(SettingsActivity.class.getName(), TestApp.click(settingsTile).getComponent().getClassName());
        // An empty password counts as no lock, even with the switch on.
        lock(true, "");
        assertEquals(SettingsActivity.class.getName(), TestApp.click(settingsTile).getComponent().getClassName());
    }

    @Test
    public void passwordPromptOpensSettingsOnlyForTheRightPassword() {
        lock(true, "1234");
        // Null means no activity started, because the prompt was shown instead.
        assertNull(TestApp.click(settingsTile));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // 9999 is refused, and the error dialog with the passwordsalah text becomes the latest
        // dialog.
        assertNull(enter(prompt, "9999"));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(TestApp.context().getString(R.string.passwordsalah), shadowOf(error).getMessage().toString());

        // Ulangi asks again with a new prompt, where the right password opens Settings.
        assertNull(TestApp.click(error.getButton(DialogInterface.BUTTON_NEGATIVE)));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Retry builds a new dialog rather than showing the first prompt again.
        assertNotSame(prompt, again);
        assertEquals(SettingsActivity.class.getName(), enter(again, "1234").getComponent().getClassName());
    }

    @Test
    public void cancelOnTheErrorOrThePromptRestartsMainActivityToClose() {
        lock(true, "1234");
        TestApp.click(settingsTile);
        // An empty password is refused too, which brings up the error dialog whose positive button
        // is tested next.
        enter(ShadowAlertDialog.getLatestAlertDialog(), "");
        assertKeluar(TestApp.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)));

        TestApp.click(settingsTile);
        // The second case presses positive on the prompt itself, with no wrong entry first.
        assertKeluar(TestApp.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)));
    }

    @Test
    public void valuesSetOnTheSettingsScreenAreTheOnesTheLockReads() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.getListView();
        // Item 0 flips the lock switch, which the prompt below shows is now on; item 1 opens the
        // password dialog.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        Dialog passwordDialog = ShadowDialog.getLatestDialog();
        ((EditTextPreference) settings.findPreference("setpassword")).getEditText().setText("4321");
        // The positive button saves the typed 4321 under "setpassword".
        TestApp.click(((AlertDialog) passwordDialog).getButton(DialogInterface.BUTTON_POSITIVE));

        // settingsTile was found before these changes, so the tile must read the preferences when
        // it is tapped.
        assertNull(TestApp.click(settingsTile));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(SettingsActivity.class.getName(), enter(prompt, "4321").getComponent().getClassName());
    }
}
