/*
 * Exercises SearchByValueActivity in its three entries: a category, all videos and free search.
 * The tests cover paging on scroll, the sort filter panel, typed suggestions from the local
 * VideoStore, searching by suggestion and by submit, and a failed first page that is asked for
 * again on scroll. The last test drops replies that belong to a list replaced by a sort change,
 * using a local socket that holds requests unanswered. Helpers open the screen with the matching
 * extras, read a row's title after scrolling to it, and drag at the list's end to ask for the next
 * page.
 */
package com.torvavel.task.fullscreen.work.home.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.SearchByValueActivity;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.e.VideoStore;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchByValueTest extends AppTest {

    /** The screen as the category cell (12), "All videos" (13) or the search card (no identifier) opens it. */
    private static SearchByValueActivity open(Integer identifier, String value, String title) {
        // extra_video_indentifyer 1 is set for every entry; without an identifier, nothing else is
        // added and the screen opens in free search.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchByValueActivity.class)
                .putExtra("extra_video_indentifyer", 1);
        if (identifier != null) {
            intent.putExtra("extra_identifyer", (int) identifier).putExtra("extra_search_value", value)
                    .putExtra("extra_searched_image_title", title);
        }
        return Robolectric.buildActivity(SearchByValueActivity.class, intent).setup().visible().get();
    }

    private static String row(RecyclerView list, int position) {
        // Idling before and after the scroll lets the list bind the row, so its holder can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtTitle))
                .getText().toString();
    }

    private static boolean storeHasWords(Context context) {
        // The try block closes the store; a hit for "love" means the store is filled, which the
        // suggestions test waits for before typing.
        try (VideoStore store = new VideoStore(context)) {
            return !store.searchSuggestions("love", 1).isEmpty();
        }
    }

    private static void toBottom(RecyclerView list) {
        // Jumps to the last item, then drags 100 px upward so the list scrolls at its end and asks
        // for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Steps.drag(list, 100, 300, 100, 200);
    }

    @Test
    public void categoryPagesOnScrollAndSortsByTheFilter() {
        SearchByValueActivity screen = open(12, "love", "Love");
        RecyclerView list = screen.findViewById(R.id.recyclerSearchedVideo);
        awaitMain(() -> list.getAdapter().getItemCount() == 29, 5000); // 24 videos, an ad after every 5th
        assertEquals("Love", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // A category entry hides the search action.
        assertFalse(toolbar.getMenu().findItem(R.id.action_search).isVisible());
        // The sixth slot, right after the first five videos, has view type 4.
        assertEquals(4, list.getAdapter().getItemViewType(5));
        assertEquals("Marathi Love Song", row(list, 0));

        toBottom(list);
        awaitMain(() -> list.getAdapter().getItemCount() == 31, 5000); // 26 in all: page 2 holds 2
        // After scrolling down, the back-to-top button shows.
        assertTrue(screen.findViewById(R.id.imgTotheTop).isShown());
        // With all 26 videos loaded, another drag at the end adds nothing.
        toBottom(list);
        assertEquals(31, list.getAdapter().getItemCount());

        View overlay = screen.findViewById(R.id.viewSearchDisable);
        // The filter menu opens the panel and an overlay; back then closes them within 200 ms of
        // looper time instead of finishing the activity.
        shadowOf(screen).clickMenuItem(R.id.menu_filter);
        assertTrue(screen.findViewById(R.id.clFillter).isShown());
        assertTrue(overlay.isShown());
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(overlay.isShown());
        assertFalse(screen.isFinishing());

        shadowOf(screen).clickMenuItem(R.id.menu_filter);
        // Most popular reloads from page 1, so the count returns to 29 with "Hindi Love Song 3"
        // first and its radio button checked.
        screen.findViewById(R.id.viewMostPopular).performClick();
        awaitMain(() -> list.getAdapter().getItemCount() == 29, 5000);
        assertEquals("Hindi Love Song 3", row(list, 0));
        assertTrue(((RadioButton) screen.findViewById(R.id.rbMostPopular)).isChecked());
        // Tapping the option already chosen leaves the list alone: the count is still 29 right
        // after the tap.
        screen.findViewById(R.id.viewMostPopular).performClick();
        assertEquals(29, list.getAdapter().getItemCount());
    }

    @Test
    public void suggestionsWhileTypingThenSearchBySuggestionAndBySubmit() {
        SearchByValueActivity screen = open(null, null, null);
        RecyclerView list = screen.findViewById(R.id.recyclerSearchedVideo);
        RecyclerView suggestions = screen.findViewById(R.id.recyclerSuggestion);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        TextView title = screen.findViewById(R.id.txtTitle);
        EditText query = (EditText) ((ViewGroup) screen.findViewById(R.id.search_view)).getChildAt(0);
        // Both the first list and the suggestion store must be ready, or typing could find no
        // suggestions.
        awaitMain(() -> list.getAdapter().getItemCount() == 29
                && storeHasWords(screen), 5000);

        // Opening search hides the toolbar and shows the suggestion list.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertFalse(toolbar.isShown());
        assertTrue(suggestions.isShown());
        query.setText("love");
        awaitMain(() -> suggestions.getAdapter().getItemCount() > 0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        TextView first = suggestions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtSuggestion);
        Spanned text = (Spanned) first.getText();
        assertEquals("Bhojpuri Love Song", text.toString());
        // The bold span starts at index 9, just past "Bhojpuri ", so it covers the match of the
        // typed "love" rather than the whole title.
        assertEquals(9, text.getSpanStart(text.getSpans(0, text.length(), StyleSpan.class)[0]));
        // Clearing the query empties the suggestions at once, with no wait.
        query.setText("");
        assertEquals(0, suggestions.getAdapter().getItemCount());

        query.setText("love");
        awaitMain(() -> suggestions.getAdapter().getItemCount() > 0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a suggestion sets the title, closes search and loads only that video.
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Bhojpuri Love Song", title.getText().toString());
        assertTrue(toolbar.isShown());
        awaitMain(() -> list.getAdapter().getItemCount() == 1, 5000);
        assertEquals("Bhojpuri Love Song", row(list, 0));

        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        query.setText("sad song");
        // Submitting from the keyboard searches the typed text and shows it as the title.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("sad song", title.getText().toString());
        awaitMain(() -> list.getAdapter().getItemCount() == 7, 5000); // 6 and an ad
        assertTrue(row(list, 0).endsWith("Sad Song"));
    }

    @Test
    public void failedPageShowsTheMessageAndIsAskedAgainOnScroll() throws Exception {
        // The dead port makes the first page fail with a connection message.
        AppPreferences2.getInstance().putString("baseUrl", Steps.deadServer());
        SearchByValueActivity screen = open(13, null, "All videos");
        TextView error = screen.findViewById(R.id.txtError);
        awaitMain(error::isShown, 5000);
        assertTrue(error.getText().toString().startsWith("Failed to connect"));

        AppPreferences2.getInstance().putString("baseUrl", baseUrl());
        RecyclerView list = screen.findViewById(R.id.recyclerSearchedVideo);
        // With the working URL back, a drag on the list asks for the page again.
        Steps.drag(list, 100, 300, 100, 200);
        awaitMain(() -> list.getAdapter().getItemCount() == 29, 5000);
        assertFalse(error.isShown());
        assertEquals("Marathi Attitude Song", row(list, 1)); // page 1 of all landscape videos
    }

    @Test
    public void aReplyToTheListBeforeASortChangeIsDropped() throws Exception {
        // the first list's requests reach a server that holds them until the sorted list is shown
        List<Socket> held = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port; the accepting thread keeps every connection open and
        // unanswered, and it ends when closing the server makes accept throw.
        try (ServerSocket server = new ServerSocket(0)) {
            Thread accepting = new Thread(() -> {
                try {
                    while (true) held.add(server.accept());
                } catch (Exception closed) {
                }
            });
            accepting.start();
            AppPreferences2.getInstance().putString("baseUrl", "http://127.0.0.1:" + server.getLocalPort());
            SearchByValueActivity screen = open(12, "love", "Love");
            // At least one request for the first list is now held.
            awaitMain(() -> !held.isEmpty(), 5000);
            // The sort change goes to the working server and replaces the list with its 29 items.
            AppPreferences2.getInstance().putString("baseUrl", baseUrl());
            shadowOf(screen).clickMenuItem(R.id.menu_filter);
            screen.findViewById(R.id.viewMostPopular).performClick();
            RecyclerView list = screen.findViewById(R.id.recyclerSearchedVideo);
            awaitMain(() -> list.getAdapter().getItemCount() == 29, 5000);

            // The late replies report failure; if the screen applied them to the current list, the
            // error would show.
            String body = "{\"status\":false,\"message\":\"Server busy\"}";
            for (Socket s : held) {
                // Content-Length uses the character count, which equals the byte count because the
                // body is ASCII.
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                        + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
            }
            // One second of wall time passes while the main looper runs, so the held replies can
            // arrive and be handled.
            long end = System.currentTimeMillis() + 1000;
            awaitMain(() -> System.currentTimeMillis() >= end, 2000);
            assertFalse(screen.findViewById(R.id.txtError).isShown());
            toBottom(list);
            // Paging still follows the sorted list.
            awaitMain(() -> list.getAdapter().getItemCount() == 31, 5000); // page 2 of the sorted list
            assertEquals("Hindi Love Song 3", row(list, 0));
        } finally {
            // The held sockets are closed here; the try block closes the server socket.
            for (Socket s : held) s.close();
        }
    }
}
