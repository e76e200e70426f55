/*
 * Drives MainActivity and AboutActivity under Robolectric while a local HTTP server serves the
 * rows of DATA, then checks the grid, the detail dialog, search and clear, recreation, the menu
 * items and the failure path with no server. StartLoaded starts the server before building the
 * activity and returns only once AwaitLoad sees the progress dialog dismissed, so most tests begin
 * with a loaded grid. The server is kept in mService so the @After hook can stop it.
 */
package com.midano.dealsfornordstrom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import service.PromotionService;

/** The app's jobs, run in Robolectric against the promotions stand-in serving its data file. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Read both by the server and by LaunchLoadsPromotions, relative to the directory the tests
     * run in; other tests hard-code facts about its rows, such as four promotions, one matching
     * boots and one matching jeans.
     */
    static final Path DATA = Path.of("stubs/service/promotions.tsv");

    HttpServer mService;

    /**
     * Stops the server at once so the next test can bind the same address; it stays null in tests
     * that never start one.
     */
    @After
    public void StopService() {
        if (mService != null) {
            mService.stop(0);
        }
    }

    /**
     * The server starts before setup() so it is already listening when the activity is created;
     * the controller is returned so callers can recreate the activity.
     */
    ActivityController<MainActivity> StartLoaded() throws Exception {
        mService = PromotionService.Start(DATA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AwaitLoad(controller.get());
        return controller;
    }

    // DataTask reads on a real thread; idle the main looper until onPostExecute dismisses the dialog,
    // then let a frame pass so that the grid lays out its cells.
    static void AwaitLoad(MainActivity activity) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep, about ten seconds, each idling the main looper so
        // a finished load can post its result; the assertion below fails the test if the dialog is
        // still up.
        for (int i = 0; i < 1000 && activity.mProgressDialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.mProgressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static GridView Grid(MainActivity activity) {
        return activity.findViewById(R.id.promotionGrid);
    }

    static String Text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Opens the search dialog, types into its box and presses Go; the dialog must then be closed,
     * or the test fails here.
     */
    static void Search(MainActivity activity, String text) {
        activity.findViewById(R.id.buttonSearch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.searchTextBox)).setText(text);
        dialog.findViewById(R.id.searchDialogButtonGo).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, the item must be
     * reported as handled, and the intent the activity started is returned, null if none.
     */
    static Intent ClickMenuItem(MainActivity activity, int id) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void LaunchLoadsPromotions() throws Exception {
        MainActivity activity = StartLoaded().get();
        List<String> lines = Files.readAllLines(DATA);
        GridView grid = Grid(activity);
        // One cell per line, which holds only while DATA has no blank lines, since the server
        // skips those.
        assertEquals(lines.size(), grid.getAdapter().getCount());
        for (int i = 0; i < lines.size(); i++) {
            // The -1 limit keeps trailing empty fields so indexes stay aligned; in the server's
            // key order index 1 is the click URL and index 4 the offer description.
            String[] fields = lines.get(i).split("\t", -1);
            Promotion promotion = (Promotion) grid.getAdapter().getItem(i);
            assertEquals(fields[1], promotion.URL);
            assertEquals(fields[4], promotion.Text);
        }
        assertEquals(lines.size() + " offers", Text(activity.getWindow().getDecorView(), R.id.textCount));
    }

    @Test
    public void GridCellsShowPromotions() throws Exception {
        GridView grid = Grid(StartLoaded().get());
        // Expected icons for the first four rows of DATA in order, so editing or reordering those
        // rows means changing this array.
        int[] icons = {R.drawable.coat, R.drawable.high_boot, R.drawable.trousers, R.drawable.bank_account};
        for (int i = 0; i < icons.length; i++) {
            Promotion promotion = (Promotion) grid.getAdapter().getItem(i);
            // Child i matches adapter position i only because the grid sits at the top and
            // AwaitLoad let it lay out.
            View cell = grid.getChildAt(i);
            assertEquals(Util.ShortenText(promotion.Text, 70), Text(cell, R.id.gridItemPromotionText));
            ImageView icon = cell.findViewById(R.id.gridItemIcon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(String.valueOf(i + 1), Text(cell, R.id.gridItemSequenceNumber));
            assertEquals(promotion.Text, Text(cell, R.id.gridItemPromotionTextHidden));
            assertEquals(promotion.OfferStartDate, Text(cell, R.id.gridItemStartDateHidden));
            assertEquals(promotion.OfferEndDate, Text(cell, R.id.gridItemEndDateHidden));
            assertEquals(promotion.URL, Text(cell, R.id.gridItemUrlHidden));
        }
    }

    @Test
    public void CellOpensDetailsWhoseButtonsViewAndClose() throws Exception {
        MainActivity activity = StartLoaded().get();
        Promotion promotion = (Promotion) Grid(activity).getAdapter().getItem(0);
        Grid(activity).getChildAt(0).findViewById(R.id.gridItemContainer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals(promotion.Text, Text(root, R.id.dialogPromotionText));
        // The expected wording comes from the first row's start and end dates as stored in DATA.
        assertEquals("Offer valid from 12/01/2026 until 12/31/2026", Text(root, R.id.dialogOfferValidText));

        dialog.findViewById(R.id.dialogButtonView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(promotion.URL), intent.getData());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialogButtonClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void UnreachableServiceShowsErrorAndLeavesGridEmpty() throws Exception {
        // No server is started, so the load fails; AwaitLoad still waits for the progress dialog
        // to go away.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AwaitLoad(activity);
        assertEquals(activity.getString(R.string.message_error_getting_data), ShadowToast.getTextOfLatestToast());
        assertNull(Grid(activity).getAdapter());
    }

    @Test
    public void SearchShowsMatchesIgnoringCase() throws Exception {
        MainActivity activity = StartLoaded().get();
        // Upper-case input must still match the one row whose text has lower-case boots.
        Search(activity, "BOOTS");
        assertEquals(1, Grid(activity).getAdapter().getCount());
        assertEquals("UGG boots for the whole family", ((Promotion) Grid(activity).getAdapter().getItem(0)).Text);
        assertEquals("1 offers", Text(activity.getWindow().getDecorView(), R.id.textCount));
    }

    @Test
    public void ClearSearchShowsAllAgain() throws Exception {
        MainActivity activity = StartLoaded().get();
        Search(activity, "jeans");
        activity.findViewById(R.id.buttonSearchClear).performClick();
        assertEquals(4, Grid(activity).getAdapter().getCount());
        assertEquals("4 offers", Text(activity.getWindow().getDecorView(), R.id.textCount));
    }

    @Test
    public void RecreateKeepsListsWithoutReload() throws Exception {
        ActivityController<MainActivity> controller = StartLoaded();
        Search(controller.get(), "jeans");
        // The dialog is checked without idling the looper; the count of one after recreation and
        // of four after clearing show that both the filtered and the full list survived.
        controller.recreate();
        MainActivity activity = controller.get();
        assertFalse(activity.mProgressDialog.isShowing());
        assertEquals(1, Grid(activity).getAdapter().getCount());
        assertEquals("1 offers", Text(activity.getWindow().getDecorView(), R.id.textCount));
        activity.findViewById(R.id.buttonSearchClear).performClick();
        assertEquals(4, Grid(activity).getAdapter().getCount());
    }

    @Test
    public void RefreshRestartsAndLoadsAgain() throws Exception {
        MainActivity activity = StartLoaded().get();
        // Refresh finishes this activity and starts a new MainActivity; that one is built from the
        // returned intent, and mService is still serving, so it loads the four rows again.
        Intent intent = ClickMenuItem(activity, R.id.action_refresh);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AwaitLoad(restarted);
        assertEquals(4, Grid(restarted).getAdapter().getCount());
    }

    @Test
    public void AboutShowsVersionAndLabels() throws Exception {
        Intent intent = ClickMenuItem(StartLoaded().get(), R.id.action_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        View root = about.getWindow().getDecorView();
        assertEquals("Version 1.0", Text(root, R.id.text_build_number));
        assertEquals(about.getString(R.string.text_cc_label), Text(root, R.id.text_cc_label));
    }
}
