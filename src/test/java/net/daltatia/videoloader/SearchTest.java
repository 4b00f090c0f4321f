/*
 * Drives the search screens against the local VideoGateServer, whose catalogue of three videos is
 * matched by case-insensitive substring of their names. search() builds a Search activity, types a
 * term into the focused box and clicks the search button. waitForRows then waits for the adapter
 * to fill, since results arrive from the network. Other tests cover the random tab, the intent for
 * the detail page, and the check that decides whether a video can be opened.
 */
package net.daltatia.videoloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import videogate.VideoGateServer;

public class SearchTest extends AppTest {

	private Search search(String term) throws Exception {
		final Search search = Robolectric.buildActivity(Search.class).setup().get();
		CustomSearchTextBox box = (CustomSearchTextBox) search.findViewById(R.id.video_search);
		shadowOf(search).setCurrentFocus(box);
		box.setText(term);
		search.findViewById(R.id.search_button).performClick();
		return search;
	}

	private static ListView waitForRows(final ListView list) throws Exception {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void searchListsTheMatchesWithTheirImages() throws Exception {
		startMain();
		// Of the three catalogue names only "Bosphorus Video Tour" contains this term, so exactly
		// one row is expected.
		Search search = search("bosphorus");
		ListView list = waitForRows((ListView) search.findViewById(R.id.search_result_listview));
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bosphorus Video Tour", ((TextView) row.findViewById(R.id.video_description)).getText().toString());
		final ImageView image = (ImageView) row.findViewById(R.id.video_image);
		// The server's images are 32 by 24 pixels, so a width of 32 shows the row's image was
		// replaced by the downloaded one.
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 32);
	}

	@Test
	public void aTermWithNoMatchShowsTheNoResultToast() throws Exception {
		startMain();
		search("nothing like this");
		waitFor(() -> "No result".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void randomTabListsTheRandomTermsMatches() throws Exception {
		startMain();
		SearchResult random = Robolectric.buildActivity(SearchResult.class).setup().get();
		ListView list = waitForRows((ListView) random.findViewById(R.id.search_result_listview2));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, random.findViewById(R.id.not_found_text).getVisibility());
	}

	@Test
	public void randomTabWithNoAnswerShowsNotFound() throws Exception {
		startMain();
		// stop() shuts both the HTTP and the TLS listener, so the random tab gets no answer; the
		// finally block restarts them, with HTTP on port 80, so later tests find the server up.
		VideoGateServer.stop();
		try {
			final SearchResult random = Robolectric.buildActivity(SearchResult.class).setup().get();
			waitFor(() -> random.findViewById(R.id.not_found_text).getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, random.findViewById(R.id.not_found_image).getVisibility());
		} finally {
			VideoGateServer.start(80);
		}
	}

	@Test
	public void clickingAResultOpensItsDetailPage() throws Exception {
		startMain();
		final Search search = search("cappadocia");
		ListView list = waitForRows((ListView) search.findViewById(R.id.search_result_listview));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(VideoDetailPage.class.getName(), detail.getComponent().getClassName());
		// The search answer carries only id, isim and resim, so the description and video URL
		// checked here must come from detay.php's answer for id 102.
		assertEquals("102", detail.getStringExtra("id"));
		assertEquals("Cappadocia Balloons Video", detail.getStringExtra("isim"));
		assertEquals("Balloons over the valleys at dawn.", detail.getStringExtra("aciklama"));
		assertEquals(VideoGateServer.BASE + "resim/102.png", detail.getStringExtra("resim"));
		assertEquals(VideoGateServer.BASE + "video/102.mp4", detail.getStringExtra("video"));
	}

	@Test
	public void onlyAVideoAnsweringHeadWith200CountsAsReachable() {
		AppController appController = AppController.getInstance();
		// The server answers a catalogue video with 200, and 999, absent from the catalogue, with
		// 404.
		assertTrue(appController.fileCheck(VideoGateServer.BASE + "video/101.mp4"));
		assertFalse(appController.fileCheck(VideoGateServer.BASE + "video/999.mp4"));
	}

	@Test
	public void aResultWhoseVideoCannotBeReachedGivesTheFailedToast() throws Exception {
		startMain();
		HashMap<String, String> gone = new HashMap<String, String>();
		gone.put("id", "999");
		gone.put("isim", "Withdrawn");
		// The entry goes into the shared list before the activity is built, so it shows as row 0
		// with no search run; 999 has neither a video nor details on the server.
		AppController.getInstance().list.add(gone);
		final Search search = Robolectric.buildActivity(Search.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.search_result_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor(() -> "The video could not be opened".equals(ShadowToast.getTextOfLatestToast()));
		// No detail page may start after the failed check.
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
