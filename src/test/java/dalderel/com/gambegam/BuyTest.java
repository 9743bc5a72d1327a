/*
 * Drives the buy page through its real entry points, with preferences seeded as the splash stores
 * them. The entry points are the menu tile, the practice offer dialog and the restore link. Each
 * test checks labels, dialog texts, the requests and orders the local API server recorded, stored
 * preferences and the intents started. Billing results go in through onActivityResult. Purchase
 * signatures pass only after Security.acceptForTest(true). settle pumps the main looper so that
 * Volley answers arrive before the assertions run.
 */
package dalderel.com.gambegam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Security;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.buy.ui.PriceResponseListener;
import app.listeners.BuyListener;
import cn.pedant.SweetAlert.SweetAlertDialog;
import dalderel.com.gambegam.activities.BookActivity;
import dalderel.com.gambegam.activities.BuyActivity;
import dalderel.com.gambegam.activities.MainActivity;
import dalderel.com.gambegam.activities.PracticesActivity;
import dalderel.com.gambegam.activities.SplashActivity;

/** The buy page: prices and device id, registration, the buy button, restore and billing results. */
public class BuyTest extends AppTest {
    /**
     * These are the labels seeded into the preferences. Matching them shows that the page displays
     * the stored values rather than its defaults.
     */
    private static final String PRICE = "۲۹۰ هزار تومان", OFF = "۳۵۰ هزار تومان";

    /**
     * Signature acceptance is static state, so it is switched off after each test to keep it from
     * leaking into the next one.
     */
    @After
    public void refusePurchases() {
        Security.acceptForTest(false);
    }

    /**
     * Buy state, prices and referral values all live in this preferences file. Mode 0 is private
     * mode.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("buy_shared_pref", 0);
    }

    /** What the splash stores: the device id, the store and the server's prices. */
    private void started(boolean registered) {
        context.getSharedPreferences("user_id_shared_pref", 0).edit().putString("uid", DEVICE).commit();
        // registered sets is_register. With false, the page opens its registration dialog on
        // start, as the registration and back-key tests rely on. main_price 290000 later shows up
        // in the payment URL and in the recorded order.
        prefs().edit().putString("active_store", "bazar").putString("price_label", PRICE).putString("off_price_label", OFF)
                .putInt("main_price", 290000).putBoolean("is_register", registered).commit();
    }

    private BuyActivity page() {
        return open(BuyActivity.class);
    }

    /**
     * The tests clear this list before acting, so contains checks only events the action just
     * recorded.
     */
    private static List<String> events() {
        return FirebaseAnalytics.getInstance().measurement.events;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Collects every visible text of the most recent dialog's window, both title and content.
     */
    private static List<String> dialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The buy page as the main menu's buy tile opens it. */
    private ActivityController<BuyActivity> fromMenu() {
        MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("once_visit", 1));
        main.findViewById(R.id.buy_quadrangle).performClick();
        // The intent the tile actually started is reused, so whatever extras the menu adds reach
        // the page.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the page through create, start and resume. The controller is returned so a
        // test can later pause, stop and destroy it.
        return Robolectric.buildActivity(BuyActivity.class, intent).setup();
    }

    @Test
    public void buyTileOpensThePageWithPricesAndDeviceId() {
        started(true);
        Activity page = fromMenu().get();
        assertEquals("خرید نسخه کامل-بازار", text(page, R.id.buy_label));
        assertEquals(PRICE, text(page, R.id.txtPrice));
        assertEquals(OFF, text(page, R.id.txtOffPrice));
        // Only the strike-through bit is tested, so other paint flags do not affect the result.
        assertTrue((((TextView) page.findViewById(R.id.txtOffPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("شناسه دستگاه : " + DEVICE, text(page, R.id.txtDeviceId));

        page.findViewById(R.id.txtDeviceId).performClick();
        assertTrue(dialog().contains("شناسه دستگاه : " + DEVICE));
        // The copied clip and the toast match what BaseBuy.Dialogs.onSecondAction produces.
        page.findViewById(R.id.txtDeviceInfo).performClick();
        assertEquals(DEVICE, context.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("شناسه دستگاه کپی شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void labelsFollowTheStoreThePricesAndTheBuyStatus() {
        started(true);
        // With empty labels and buy_status 1, the page falls back to the default price string,
        // hides the old price and disables the buy button. The button then shows the paid-access
        // label. No dialog appears because the user is registered.
        prefs().edit().putString("active_store", "myket").putString("price_label", "").putString("off_price_label", "")
                .putInt("buy_status", 1).commit();
        BuyActivity page = page();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("خرید نسخه کامل-مایکت", text(page, R.id.buy_label));
        assertEquals(page.getString(R.string.default_price), text(page, R.id.txtPrice));
        assertEquals(View.GONE, page.findViewById(R.id.txtOffPrice).getVisibility());
        assertFalse(page.findViewById(R.id.btn_buy).isEnabled());
        assertEquals(page.getString(R.string.paid_access_granted), text(page, R.id.btn_buy));
        // The labels are read when the page is created, so a fresh page is opened to see the
        // changed store. An empty store gives the site label.
        prefs().edit().putString("active_store", "").commit();
        assertEquals("خرید نسخه کامل-سایت", text(page(), R.id.buy_label));
    }

    @Test
    public void freeDialogsOfferOpensThePageWithTheAffiliateDialog() {
        started(true);
        // The affiliate text asserted below is built from ref_code R1 and ref_count 0.
        prefs().edit().putInt("visit_count", 8).putString("ref_code", "R1").putString("ref_count", "0").commit();
        PracticesActivity practices = open(PracticesActivity.class, new Intent(context, PracticesActivity.class)
                .putExtra("chapter_id", 1).putExtra("book_name", "ریاضی"));
        ((RecyclerView) practices.findViewById(R.id.question_list_in_practice)).getChildAt(0).performClick();
        // Clicking the first practice shows an offer dialog, and its discount link starts the buy
        // page.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDiscountOffer).performClick();
        assertTrue(follow(practices) instanceof BuyActivity);
        assertTrue(dialog().contains("کد معرف شما: R1 تعداد معرفی ها: 0 موجودی: 0"));
    }

    @Test
    public void registrationSendsTheNumberAndReferralAndStoresTheAnswer() {
        started(false);
        // The referral code typed below is derived from device-2's hash. The final balance of 1000
        // for device-2 checks that this referrer is credited.
        server.mobiles.put("device-2", "09120000000");
        // The stored price is 290000. Reading 250000 at the end shows that the registration answer
        // overwrote it.
        server.start.put("main_price", 250000);
        page();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.register_input)).setText("09121234567");
        ((EditText) dialog.findViewById(R.id.register_second_input))
                .setText("R" + Integer.toHexString("device-2".hashCode() & 0xFFFFF));
        dialog.findViewById(R.id.dialog_submit).performClick();
        // The dialog is already closed before the answer arrives, matching register, which
        // dismisses right after queuing the request.
        assertFalse(dialog.isShowing());
        assertTrue(settle(() -> prefs().getBoolean("is_register", false)));
        assertEquals("09121234567", server.mobiles.get(DEVICE));
        assertEquals(1000, (int) server.balances.get("device-2"));
        assertEquals(250000, prefs().getInt("main_price", 0));
    }

    @Test
    public void registrationByKeyboardChecksTheNumberAndShowsItsError() {
        started(false);
        page();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText mobile = dialog.findViewById(R.id.register_input);
        TextView error = dialog.findViewById(R.id.dialog_message);
        // Ten digits without the leading 0 fail the format check. The dialog stays open and the
        // error line becomes visible.
        mobile.setText("9121234567");
        mobile.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("شماره موبایل را درست وارد کنید، مانند 09121234567", error.getText().toString());

        // With the server closed, a valid number still closes the dialog. The failure arrives only
        // as a toast, and is_register stays false.
        server.close();
        mobile.setText("09121234567");
        mobile.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(dialog.isShowing());
        assertTrue(settle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(" خطا ")));
        assertFalse(prefs().getBoolean("is_register", false));
    }

    @Test
    public void backInTheRegistrationDialogLeavesThePage() {
        started(false);
        BuyActivity page = page();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ACTION_DOWN alone leaves the page open. Only the key release finishes it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void priceAnswerKeepsStoredValuesWhereItIsEmpty() throws Exception {
        started(false);
        prefs().edit().putString("ref_count", "3").putInt("ref_price", 3000).commit();
        // This answer has status 0, empty strings and -1 values. Every stored value must survive
        // it: for example, ref_price stays 3000 rather than becoming -1.
        new PriceResponseListener(page().baseBuy).onResponse(new JSONObject().put("status", 0).put("price_label", "")
                .put("main_price", -1).put("off_price_label", "").put("ref_count", "").put("ref_price", -1));
        assertFalse(prefs().getBoolean("is_register", false));
        assertEquals(PRICE, prefs().getString("price_label", ""));
        assertEquals(290000, prefs().getInt("main_price", 0));
        assertEquals(OFF, prefs().getString("off_price_label", ""));
        assertEquals("3", prefs().getString("ref_count", ""));
        assertEquals(3000, prefs().getInt("ref_price", 0));
    }

    @Test
    public void buyButtonSendsTheRequestAndOpensThePaymentPage() {
        started(true);
        BuyActivity page = page();
        // The events are cleared after opening the page, so begin_checkout must come from the
        // click.
        events().clear();
        page.findViewById(R.id.btn_buy).performClick();
        assertTrue(events().contains("begin_checkout"));
        assertTrue(prefs().getBoolean("reset_init_request_cache", false));
        // This waits until the payment page has been started. By then the server has seen request
        // 34, and the progress dialog was shown and has already been dismissed.
        assertTrue(settle(() -> shadowOf(page).peekNextStartedActivity() != null));
        assertTrue(server.requests.contains("34"));
        assertTrue(ShadowDialog.getShownDialogs().contains(page.alertDialog));
        assertFalse(page.alertDialog.isShowing());
        Intent payment = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payment.getAction());
        // The payment URL carries the device id, the stored main price and the stored store name.
        assertEquals(server.base() + "pay/34?device_id=" + DEVICE + "&price=290000&store=bazar", payment.getDataString());
    }

    @Test
    public void buyAnswersErrorsAndNoNetwork() throws Exception {
        started(true);
        // When the server reports the purchase, the page stores buy_status 1 and opens
        // BookActivity with paid_access "1". It then finishes.
        server.buyStatus = 1;
        BuyActivity page = page();
        page.findViewById(R.id.btn_buy).performClick();
        assertTrue(settle(page::isFinishing));
        assertEquals(1, prefs().getInt("buy_status", 0));
        Intent books = shadowOf(page).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), books.getComponent().getClassName());
        assertEquals("1", books.getStringExtra("paid_access"));
        // An answer with status -1 only toasts its message and starts no page.
        new BuyListener(page).onResponse(new JSONObject().put("status", -1).put("message", "M"));
        settle();
        assertEquals("M", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        // With the server closed, the Volley error's text is written into txtError, and the
        // progress dialog is hidden again.
        server.close();
        BuyActivity third = page();
        third.findViewById(R.id.btn_buy).performClick();
        assertTrue(settle(() -> text(third, R.id.txtError).startsWith("error : com.android.volley.")));
        assertFalse(third.alertDialog.isShowing());

        BuyActivity offline = page();
        // With no active network, the click toasts no_internet instead of sending a request.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        offline.findViewById(R.id.btn_buy).performClick();
        assertEquals(offline.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreAsksTheServerAfreshThroughTheSplash() {
        started(true);
        server.buyStatus = 1;
        BuyActivity page = page();
        // The restore link sets the cache-reset flag and starts the splash. Once the splash has
        // asked the server again, buy_status becomes 1 and the flag is cleared.
        page.findViewById(R.id.free_buy_link).performClick();
        assertTrue(prefs().getBoolean("reset_init_request_cache", false));
        assertTrue(follow(page) instanceof SplashActivity);
        assertTrue(settle(() -> prefs().getInt("buy_status", 0) == 1));
        // The default here is true, so passing proves the flag was written as false rather than
        // just left missing.
        assertFalse(prefs().getBoolean("reset_init_request_cache", true));
    }

    private static Intent purchase(String sku) {
        // A well-formed purchase: response code 0, purchase JSON with the given productId, and
        // signature "s", which passes only once acceptance is on.
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}").putExtra("INAPP_DATA_SIGNATURE", "s");
    }

    private static void result(BuyActivity page, int code, Intent data) {
        shadowOf(page).callOnActivityResult(BuyActivity.IAB_REQUEST_CODE, code, data);
    }

    @Test
    public void billingSuccessRecordsTheOrderAndShowsTheSuccessDialog() {
        started(true);
        // The success case pairs the stored product_id 3 with sku full-access3.
        prefs().edit().putInt("level", 1).putInt("product_id", 3).commit();
        BuyActivity page = fromMenu().get();
        Security.acceptForTest(true);
        events().clear();
        result(page, Activity.RESULT_OK, purchase("full-access3"));
        assertEquals(1, prefs().getInt("buy_status", 0));
        assertTrue(events().contains("purchase"));
        // The order for DEVICE is recorded on the server at the stored price of 290000.
        assertTrue(settle(() -> Integer.valueOf(290000).equals(server.orders.get(DEVICE))));
        assertTrue(dialog().contains("خرید شما با موفقیت انجام شد."));
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(page.isFinishing());
        assertEquals(BookActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void billingFailuresShowTheErrorAndRecordNothing() {
        started(true);
        BuyActivity page = fromMenu().get();
        int ok = Activity.RESULT_OK;
        // Each row gives the result code, the intent and the code expected at the end of the first
        // BuyActivity log line. A canceled result gives -1005. A long RESPONSE_CODE of 6 is still
        // read as 6. Result code 5 gives -1006. Null data or broken JSON gives -1002. An intent
        // with only empty purchase JSON gives -1008. A valid purchase whose signature is refused
        // gives -1003.
        Object[][] cases = {{Activity.RESULT_CANCELED, purchase("full-access"), -1005},
                {ok, new Intent().putExtra("RESPONSE_CODE", 6L), 6}, {5, new Intent().putExtra("RESPONSE_CODE", 6), -1006},
                {ok, null, -1002}, {ok, purchase("x").putExtra("INAPP_PURCHASE_DATA", "{"), -1002}, {ok, new Intent().putExtra("INAPP_PURCHASE_DATA", "{}"), -1008},
                {ok, purchase("full-access"), -1003}};
        for (Object[] c : cases) {
            ShadowLog.clear();
            result(page, (int) c[0], (Intent) c[1]);
            String logged = ShadowLog.getLogsForTag("BuyActivity").get(0).msg;
            assertTrue(logged, logged.endsWith("(" + c[2] + ")"));
            assertTrue(dialog().contains("خطا در اتصال به درگاه پرداخت !"));
        }
        // Even with acceptance on, an unmatched sku shows no dialog, stores nothing and sends no
        // order.
        Security.acceptForTest(true);
        ShadowDialog.reset();
        result(page, ok, purchase("other"));
        assertNull(ShadowDialog.getLatestDialog());
        settle();
        assertEquals(0, prefs().getInt("buy_status", 0));
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void billingResultsNeedALiveSetUpHelper() {
        started(true);
        ActivityController<BuyActivity> controller = fromMenu();
        BuyActivity page = controller.get();
        IabHelper helper = page.getIabHelper();
        // After setup, helper.a is true. Each field change below makes handleActivityResult throw
        // with the message that is checked.
        assertTrue(helper.a);
        helper.a = false;
        assertEquals("IAB helper is not set up. Can't perform operation: handleActivityResult", failure(page));
        helper.b = true;
        assertEquals("IabHelper was disposed of, so it cannot be used.", failure(page));

        helper.a = true;
        helper.b = false;
        shadowOf(page).callOnActivityResult(1, Activity.RESULT_OK, purchase("full-access"));
        // Destroying the page drops its helper. A later billing result then logs nothing, shows
        // nothing and stores nothing, even with acceptance on.
        controller.pause().stop().destroy();
        assertNull(page.getIabHelper());
        Security.acceptForTest(true);
        ShadowDialog.reset();
        result(page, Activity.RESULT_OK, purchase("full-access"));
        assertTrue(ShadowLog.getLogsForTag("BuyActivity").isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, prefs().getInt("buy_status", 0));
    }

    private static String failure(BuyActivity page) {
        // A RESULT_OK result with null data is used to reach the helper's state check and return
        // the exception's message.
        return assertThrows(IllegalStateException.class, () -> result(page, Activity.RESULT_OK, null)).getMessage();
    }
}
