/*
 * Drives the screens under Robolectric with no server behind them, so only navigation, input
 * checks, stored consumers, help text and toolbar arrows are exercised. The static helpers are
 * shared with BillTest: open builds an activity through its full start-up with one string extra,
 * next pops the next started intent and checks its target, and dialogText reads the message of the
 * newest dialog. Stored consumers go through the StorageUtility stub, which must be initialised
 * before any list is written.
 */
package com.obveren.dgvclbillcheckonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.neeloy.lib.data.storage.StorageUtility;
import com.obveren.dgvclbillcheckonline.Utils.PrefManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start, the bill checker screen, saved consumers, help and the back arrows: no web service needed. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * setup() runs create, start, resume and makes the window visible, so dialogs shown in
     * onCreate are already on screen when this returns.
     */
    static <T extends Activity> T open(Class<T> activity, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity).putExtra(key, value);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the
        // following one; it returns null when nothing was started, and then the check fails with a
        // NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays out the whole screen, as a 480 x 800 phone shows it. */
    static void layOut(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // RecyclerView makes its rows only during layout, so without this measure and layout
        // findViewHolderForAdapterPosition returns null and view heights stay 0.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
    }

    static String dialogText() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog);
        // Gives null when the newest dialog has no message view, for example the no-connection
        // dialog with only an exit button.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void mainOpensBillCheckerAndHelpWithMaintenanceSetting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_bill_checker).performClick();
        Intent checker = next(main, BillCheckerActivity.class);
        // MainActivity forwards its maintenance setting; with nothing else configured the value
        // reaching both screens is "off".
        assertEquals("off", checker.getStringExtra("maintenance_1"));
        Robolectric.buildActivity(BillCheckerActivity.class, checker).setup();
        main.findViewById(R.id.btn_help).performClick();
        Intent help = next(main, Help.class);
        assertEquals("off", help.getStringExtra("maintenance_1"));
        Robolectric.buildActivity(Help.class, help).setup();
    }

    @Test
    public void checkBillWantsElevenDigitsAndOpensDetailOrDownload() {
        BillCheckerActivity checker = open(BillCheckerActivity.class, "maintenance_1", "off");
        // Opening the checker with a working network must not raise any dialog, so the later
        // dialog can only come from the short input.
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) checker.findViewById(R.id.et_number)).setText("2910100001");
        checker.findViewById(R.id.btn_details).performClick();
        assertEquals("Enter 11 Digit Consumer Number", dialogText());
        assertNull(shadowOf(checker).getNextStartedActivity());

        ((EditText) checker.findViewById(R.id.et_number)).setText("29101000011");
        checker.findViewById(R.id.btn_details).performClick();
        assertEquals("29101000011", next(checker, BillDetailActivity.class).getStringExtra("consumer_number"));

        // The same valid number with maintenance "on" goes to the E-Bill download instead of the
        // bill detail.
        checker = open(BillCheckerActivity.class, "maintenance_1", "on");
        ((EditText) checker.findViewById(R.id.et_number)).setText("29101000011");
        checker.findViewById(R.id.btn_details).performClick();
        assertEquals("29101000011", next(checker, BillDownloadActivity.class).getStringExtra("consumer_number"));
    }

    @Test
    public void savedConsumersShowNameAndNumberAndOpenTheirBill() {
        StorageUtility.initLibrary(RuntimeEnvironment.getApplication());
        StorageUtility.setListObject(PrefManager.CONSUMER, new ArrayList<>(Arrays.asList("29101000011", "29101000022")));
        // The names are stored in the opposite order to the numbers, so row 0 showing RAMESH PATEL
        // with 29101000011 proves that names are matched by the number before ";;", not by
        // position.
        StorageUtility.setListObject(PrefManager.CONSUMER_NAME, new ArrayList<>(Arrays.asList("29101000022;;SITA SHAH", "29101000011;;RAMESH PATEL")));
        for (String maintenance : new String[] {"off", "on"}) {
            BillCheckerActivity checker = open(BillCheckerActivity.class, "maintenance_1", maintenance);
            RecyclerView list = checker.findViewById(R.id.consumer_rv);
            layOut(checker);
            assertEquals(2, list.getAdapter().getItemCount());
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("RAMESH PATEL", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
            assertEquals("29101000011", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
            row.performClick();
            // The checker picks the adapter from the maintenance flag: the plain one opens the
            // bill detail, the subclass opens the download screen.
            Class<?> opens = maintenance.equals("off") ? BillDetailActivity.class : BillDownloadActivity.class;
            assertEquals("29101000011", next(checker, opens).getStringExtra("consumer_number"));
        }
    }

    @Test
    public void noConnectionDialogExitClosesTheChecker() {
        // A null active network makes the checker show its no-connection dialog during start-up.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        BillCheckerActivity checker = open(BillCheckerActivity.class, "maintenance_1", "off");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The exit button both closes the dialog and finishes the checker, as the next two
        // assertions require.
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(checker.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpShowsFourStepsOrThreeInMaintenance() {
        Help help = open(Help.class, "maintenance_1", "off");
        assertEquals(help.getString(R.string.msg11), text(help, R.id.first_msg));
        assertEquals(help.getString(R.string.msg222), text(help, R.id.second_msg));
        assertEquals(help.getString(R.string.msg22), text(help, R.id.third_msg));
        assertEquals(help.getString(R.string.msg4), text(help, R.id.four_msg));
        assertEquals(View.VISIBLE, help.findViewById(R.id.card3).getVisibility());
        layOut(help);
        // A height above 1 pixel after layout shows that the first picture actually loads and
        // takes space on a 480 x 800 screen.
        assertTrue("the first step's picture shows", help.findViewById(R.id.first_img).getHeight() > 1);

        help = open(Help.class, "maintenance_1", "on");
        assertEquals(help.getString(R.string.msg11), text(help, R.id.first_msg));
        // In maintenance the second step takes the text normally shown third, and card3 is hidden,
        // which leaves three steps.
        assertEquals(help.getString(R.string.msg22), text(help, R.id.second_msg));
        assertEquals(help.getString(R.string.msg4), text(help, R.id.four_msg));
        assertEquals(View.GONE, help.findViewById(R.id.card3).getVisibility());
    }

    @Test
    public void toolbarBackArrowClosesEachScreen() {
        // Each screen gets just enough of an extra to start; with no server here, lookups that
        // these screens begin simply never answer during the check.
        Activity[] screens = {
                open(BillCheckerActivity.class, "maintenance_1", "off"),
                open(Help.class, "maintenance_1", "off"),
                open(BillDetailActivity.class, "consumer_number", ""),
                open(BillDownloadActivity.class, "consumer_number", "29101000011"),
                open(PdfActivity.class, "xid", "x"),
                open(LastFivePaymentsActivity.class, "num", ""),
        };
        for (Activity screen : screens) {
            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                // The toolbar's navigation arrow is its ImageButton child, so clicking every such
                // child presses the arrow whatever its position.
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
