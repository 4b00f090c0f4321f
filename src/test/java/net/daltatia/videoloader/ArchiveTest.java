/*
 * Tests the Archive screen against rows and files written by AppTest.archive. It covers listing,
 * opening a row's detail page, deleting through the confirm dialog, the empty-archive view and the
 * password prompt. Each test starts the main activity before building Archive, as the tab screen
 * would.
 */
package net.daltatia.videoloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ArchiveTest extends AppTest {

	@Test
	public void archiveListsOpensAndDeletesDownloadedVideos() throws Exception {
		VideoLoaderNativeActivity main = startMain();
		// A title containing single quotes must be stored and shown unchanged.
		File file = archive("101", "Rock 'n' Roll Video");
		archive("102", "Cappadocia Balloons Video");
		Archive archive = Robolectric.buildActivity(Archive.class).setup().get();
		ListView list = (ListView) archive.findViewById(R.id.archive_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the first video archived, 101.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Rock 'n' Roll Video", ((TextView) row.findViewById(R.id.video_description)).getText().toString());

		row.performClick();
		// The detail intent is recorded on the main activity, so the row starts it through the
		// master context, not through Archive.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoDetailPage.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));

		row.findViewById(R.id.video_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the confirm button posted, so the deleted file, the removed row and
		// the refreshed list can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
		assertFalse(new ArchiveManager().videoExistsInDatabase("101"));
		// The list is looked up again because the delete may have refreshed its adapter.
		assertEquals(1, ((ListView) archive.findViewById(R.id.archive_listview)).getAdapter().getCount());
	}

	@Test
	public void anEmptyArchiveShowsNotFound() {
		startMain();
		Archive archive = Robolectric.buildActivity(Archive.class).setup().get();
		// With no rows, the not-found image and text are shown and the list is hidden, not
		// removed.
		assertEquals(View.VISIBLE, archive.findViewById(R.id.not_found_image).getVisibility());
		assertEquals(View.VISIBLE, archive.findViewById(R.id.not_found_text).getVisibility());
		assertEquals(View.INVISIBLE, archive.findViewById(R.id.archive_listview).getVisibility());
	}

	/**
	 * Types the password into the latest dialog, confirms it and runs the posted work. It returns
	 * that dialog so the caller can check whether a new one replaced it.
	 */
	private static AlertDialog enterPassword(String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.user_password)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void aProtectedArchiveAsksUntilTheRightPassword() throws Exception {
		startMain();
		archive("102", "Cappadocia Balloons Video");
		// Protection is turned on after the row exists and before Archive is built, so the screen
		// starts with the prompt and no rows.
		application.getSharedPreferences("xmlFile", Context.MODE_PRIVATE).edit().putBoolean("passwordProtect", true).putString("password", "1234").commit();
		Archive archive = Robolectric.buildActivity(Archive.class).setup().get();
		ListView list = (ListView) archive.findViewById(R.id.archive_listview);
		assertEquals(0, list.getAdapter().getCount());

		AlertDialog wrong = enterPassword("4321");
		// A wrong password brings up a fresh prompt instead of keeping the old one, and the list
		// stays empty.
		assertNotSame(wrong, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, list.getAdapter().getCount());
		enterPassword("1234");
		assertEquals(1, list.getAdapter().getCount());
		// The right password fills the list and records the verification on AppController.
		assertTrue(AppController.getInstance().passwordverified);
	}
}
