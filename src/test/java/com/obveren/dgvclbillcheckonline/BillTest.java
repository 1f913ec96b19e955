/*
 * Runs the real activities against the local DgvclServer, so bill pages, payments, tokens and
 * E-Bill pages follow the rows of consumers.txt. The constants name those rows by what each one
 * exercises: paid after the bill, paid before it, never paid, absent and billless. The server is
 * started before every test but starts only once, and it is stopped after the class. Network
 * answers arrive on Volley's threads and are posted to the main looper, so every wait goes through
 * waitFor, which keeps idling that looper until a condition holds.
 */
package com.obveren.dgvclbillcheckonline;

import static com.obveren.dgvclbillcheckonline.AppTest.dialogText;
import static com.obveren.dgvclbillcheckonline.AppTest.next;
import static com.obveren.dgvclbillcheckonline.AppTest.open;
import static com.obveren.dgvclbillcheckonline.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.neeloy.lib.data.storage.StorageUtility;
import com.obveren.dgvclbillcheckonline.Utils.PrefManager;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.jsoup.Jsoup;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.DgvclServer;

/** The bill look-ups, through the real activities against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    static final String PAID = "29101000011", PAID_BEFORE_BILL = "29101000022", NEVER_PAID = "29101000033";
    static final String UNKNOWN = "29101099999", NO_BILL = "29101000044";

    @Before
    public void startServer() throws Exception {
        // start returns at once while the server runs, so only the first test, or the one after
        // failedLookupOpensBillDownload stopped it, actually starts it.
        DgvclServer.start(); // after Robolectric has installed its security provider
    }

    @AfterClass
    public static void stopServer() {
        DgvclServer.stop();
    }

    /**
     * Each pass runs the tasks posted to the main looper, such as Volley callbacks, then sleeps 10
     * ms so the network threads can progress; after 10 s the final assertion fails with "timed
     * out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static BillDetailActivity detail(String number) throws InterruptedException {
        BillDetailActivity detail = open(BillDetailActivity.class, "consumer_number", number);
        // Done when the due amount is filled, meaning the lookup succeeded, or any dialog with a
        // message is showing, meaning it failed.
        waitFor(() -> !text(detail, R.id.due_amt).isEmpty() || dialogText() != null);
        return detail;
    }

    static Intent started(Activity activity) throws InterruptedException {
        // peek leaves the intent queued, so a later next() on the same activity can still check
        // and pop it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).peekNextStartedActivity();
    }

    @Test
    public void billDetailShowsTheBillAndSavesTheConsumerOnce() throws Exception {
        BillDetailActivity detail = detail(PAID);
        assertEquals("RAMESH PATEL", text(detail, R.id.con_name));
        assertEquals(PAID, text(detail, R.id.con_no));
        assertEquals("05-11-2026", text(detail, R.id.bill_date_bd));
        assertEquals("20-11-2026", text(detail, R.id.due_date_bd));
        assertEquals("1,250.00", text(detail, R.id.total_bill_amount_bd));
        // The same consumer is looked up a second time, and the stored lists below still hold one
        // entry each, so a repeat lookup does not add a duplicate.
        detail(PAID);
        // The StorageUtility stub keeps its preferences in a static field, so the test initialises
        // it before reading what the activity saved.
        StorageUtility.initLibrary(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList(PAID), StorageUtility.getListObject(PrefManager.CONSUMER, String.class));
        assertEquals(Arrays.asList(PAID + ";;RAMESH PATEL"), StorageUtility.getListObject(PrefManager.CONSUMER_NAME, String.class));
    }

    @Test
    public void lastPaymentAndAmountDue() throws Exception {
        BillDetailActivity paid = detail(PAID);
        assertEquals("10-11-2026", text(paid, R.id.last_payment_date));
        assertEquals("1,200.00", text(paid, R.id.last_paid_amount));
        assertEquals("UPI", text(paid, R.id.last_payment_mode));
        // The payment of 1,200.00 on 10-11-2026 falls after the bill of 05-11-2026 for 1,250.00,
        // so 1,250.00 - 1,200.00 leaves 50.00 due.
        assertEquals("50.00", text(paid, R.id.due_amt));

        // The last payment, on 01-11-2026, is older than the bill, so it is shown but does not
        // reduce the amount due.
        BillDetailActivity paidBefore = detail(PAID_BEFORE_BILL);
        assertEquals("01-11-2026", text(paidBefore, R.id.last_payment_date));
        assertEquals("860.50", text(paidBefore, R.id.due_amt));

        BillDetailActivity neverPaid = detail(NEVER_PAID);
        // A consumer with no payments shows "No Details" in both payment fields.
        assertEquals("No Details", text(neverPaid, R.id.last_paid_amount));
        assertEquals("No Details", text(neverPaid, R.id.last_payment_date));
        assertEquals("430.00", text(neverPaid, R.id.due_amt));
    }

    @Test
    public void unknownNumberIsWrong() throws Exception {
        BillDetailActivity detail = detail(UNKNOWN);
        assertEquals("Wrong Consumer Number...Try again", dialogText());
        // A bill page without a bill date counts as a wrong number, just as a page with no record
        // does.
        detail(NO_BILL); // the bill page has no bill date
        assertEquals("Wrong Consumer Number...Try again", dialogText());
        StorageUtility.initLibrary(detail);
        // Neither failed lookup stored anything, so the saved-number list is empty.
        assertEquals(0, StorageUtility.getListObject(PrefManager.CONSUMER, String.class).size());
    }

    @Test
    public void failedLookupOpensBillDownload() throws Exception {
        // With the server down the request fails, and the detail screen both shows the
        // wrong-number dialog and forwards the number to the download screen.
        DgvclServer.stop();
        BillDetailActivity detail = open(BillDetailActivity.class, "consumer_number", PAID);
        started(detail);
        assertEquals("Wrong Consumer Number...Try again", dialogText());
        assertEquals(PAID, next(detail, BillDownloadActivity.class).getStringExtra("consumer_number"));
    }

    static void assertEBillOpens(Activity from, String number) throws Exception {
        Intent pdf = started(from);
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(number, pdf.getStringExtra("num"));
        // A new PdfActivity is opened with the issued token, and its WebView must load the E-Bill
        // page for exactly that token.
        WebView web = open(PdfActivity.class, "xid", pdf.getStringExtra("xid")).findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://www.dgvcl.com/consumer/billview/gprsBillDisplay.php?tid=" + pdf.getStringExtra("xid"), url);
        // The page is then fetched from the test JVM with Jsoup; the token maps to a number only
        // on the server that issued it, so finding the number proves the round trip.
        assertTrue(Jsoup.connect(url).get().text().contains(number));
    }

    @Test
    public void eBillFromBillDetail() throws Exception {
        BillDetailActivity detail = detail(PAID);
        detail.findViewById(R.id.download_bill_bd).performClick();
        assertEBillOpens(detail, PAID);

        for (String number : new String[] {UNKNOWN, NO_BILL}) {
            detail(number).findViewById(R.id.download_bill_bd).performClick();
            // String.valueOf turns a missing dialog text into "null", so startsWith cannot throw
            // while polling.
            waitFor(() -> String.valueOf(dialogText()).startsWith("Unable to get E-Bill"));
        }
    }

    @Test
    public void billDownloadGetsTheEBill() throws Exception {
        BillDownloadActivity download = open(BillDownloadActivity.class, "consumer_number", NEVER_PAID);
        assertEquals(NEVER_PAID, text(download, R.id.con_no));
        download.findViewById(R.id.download_bill_bd).performClick();
        assertEBillOpens(download, NEVER_PAID);

        // The unknown number gets a 404 and takes the error callback, while the billless one gets
        // 200 without "xid"; both must end in the same message.
        for (String number : new String[] {UNKNOWN, NO_BILL}) {
            download = open(BillDownloadActivity.class, "consumer_number", number);
            download.findViewById(R.id.download_bill_bd).performClick();
            waitFor(() -> String.valueOf(dialogText()).startsWith("Unable to get E-Bill"));
        }
    }

    @Test
    public void lastFivePaymentsNewestFirstOrNoDetails() throws Exception {
        ListView list = open(LastFivePaymentsActivity.class, "num", PAID_BEFORE_BILL).findViewById(R.id.payments_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        // Rows read "date   Rs. amount   mode", newest first; item 4 is the oldest of the five
        // shown.
        assertEquals("01-11-2026   Rs. 700.00   UPI", list.getAdapter().getItem(0));
        assertEquals("02-07-2026   Rs. 610.00   Card", list.getAdapter().getItem(4));

        ListView none = open(LastFivePaymentsActivity.class, "num", NEVER_PAID).findViewById(R.id.payments_list);
        waitFor(() -> none.getAdapter() != null);
        assertEquals(1, none.getAdapter().getCount());
        assertEquals("No Details", none.getAdapter().getItem(0));
    }

    static String clipboard() {
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // Reads the first item of the primary clip, where the copy buttons leave the consumer
        // number.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void payBillCopiesTheNumberAndOpensQuickPay() throws Exception {
        BillDetailActivity detail = detail(PAID);
        detail.findViewById(R.id.pay_bill).performClick();
        assertEquals(PAID, clipboard());
        assertTrue(dialogText().startsWith("Consumer Number " + PAID + " Copy to Clipboard"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        // Only after the dialog's button is clicked does the pay link open, and it is directed to
        // the Chrome package.
        assertEquals("https://mpay.guvnl.in/paytm/QuickPay.php?&company=DGVCL", pay.getDataString());
        assertEquals("com.android.chrome", pay.getPackage());
    }

    @Test
    public void updateMobileCopiesTheNumberAndOpensRegistrationInACustomTab() throws Exception {
        BillDetailActivity detail = detail(PAID);
        detail.findViewById(R.id.update_mobile).performClick();
        assertEquals(PAID, clipboard());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog).performClick();
        Intent tab = shadowOf(detail).getNextStartedActivity();
        assertEquals("https://www.dgvcl.com/consumerregisterCurl.php", tab.getDataString());
        // The session extra marks an intent built by CustomTabsIntent, which is how this link
        // differs from the plain Chrome intent used for payment.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
