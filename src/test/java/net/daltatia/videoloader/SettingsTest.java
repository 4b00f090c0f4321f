/*
 * Checks that the Settings screen writes its toggles to the "xmlFile" preferences. It also checks
 * that the password dialog, opened by turning protection on, either stores the password or turns
 * protection back off.
 */
package net.daltatia.videoloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {

	@Test
	public void settingsStoreAutoplayAndThePassword() {
		startMain();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		SharedPreferences preferences = application.getSharedPreferences("xmlFile", Context.MODE_PRIVATE);

		settings.findViewById(R.id.settings_auto_play).performClick();
		assertTrue(preferences.getBoolean("autoPlay", false));

		ToggleButton protect = (ToggleButton) settings.findViewById(R.id.setting_password_protect);
		protect.performClick();
		// passwordProtect is written on the click itself, before the dialog is answered.
		assertTrue(preferences.getBoolean("passwordProtect", false));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.user_password)).setText("1234");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button listeners run through a message on the main looper, so it must be idled
		// before reading what they stored.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1234", preferences.getString("password", null));
		assertTrue(protect.isChecked());
	}

	@Test
	public void cancellingThePasswordTurnsProtectionOff() {
		startMain();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		ToggleButton protect = (ToggleButton) settings.findViewById(R.id.setting_password_protect);
		protect.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With a default of true, a false result can only come from a value actually written.
		assertFalse(application.getSharedPreferences("xmlFile", Context.MODE_PRIVATE).getBoolean("passwordProtect", true));
		assertFalse(protect.isChecked());
	}
}
