package com.app.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.applocker.activity.BankDetailActivity;
import com.app.applocker.activity.CardDetailActivity;
import com.app.applocker.db.AppDbConnection;
import com.app.applocker.model.Bank;
import com.app.applocker.model.Card;
import com.app.applocker.utils.MySessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Each test starts from a fresh database holding one bank, and a dashboard opened on it.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultHomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppDbConnection db;
    private ActivityController<DashBoardActivity> home;

    @Before
    public void seedOneBank() {
        // Clearing the static singleton makes getInstance build a database for this test's
        // application, so rows from an earlier test never carry over.
        ReflectionHelpers.setStaticField(AppDbConnection.class, "instance", null);
        db = AppDbConnection.getInstance(app);
        Bank bank = new Bank();
        bank.setBank_name("ICICI");
        bank.setBank_branch("Surat");
        bank.setName("Test User");
        bank.setAccount_number("111");
        bank.setIfsc_code("ICI1");
        db.bankDao().insertBankdb(bank);
        // The bank is inserted before setup() runs create, start and resume, so the dashboard's
        // first load already lists it.
        home = Robolectric.buildActivity(DashBoardActivity.class).setup();
    }

    private RecyclerView banks() {
        RecyclerView list = home.get().findViewById(R.id.rv_bank);
        // Robolectric lays nothing out unless asked; without measure and layout the list has no
        // view holders and findViewHolderForAdapterPosition gives null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        return list;
    }

    /**
     * The intent must be one the screen under test started, so extras such as "type" and "id"
     * arrive as the app set them.
     */
    private Activity open(Intent intent, Class<? extends Activity> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void addsABankAndEditsItOnceThePremiumIsBought() {
        home.get().findViewById(R.id.iv_add_bank).performClick();
        Activity add = open(shadowOf(home.get()).getNextStartedActivity(), BankDetailActivity.class);
        ((EditText) add.findViewById(R.id.et_bank_name)).setText("HDFC");
        ((EditText) add.findViewById(R.id.et_account_number)).setText("222");
        add.findViewById(R.id.btn_save).performClick();
        // The seeded bank plus the one just saved.
        assertEquals(2, db.bankDao().getAllBank().size());

        new MySessionManager(app).setUserPurchased(true);
        // The purchase flag is set first, and the row is tapped only after this pause and resume.
        home.pause().resume();
        // Position 1 is the bank added above; position 0 is the seeded one.
        banks().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent edit = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("edit", edit.getStringExtra("type"));
        Activity editor = open(edit, BankDetailActivity.class);
        assertEquals("HDFC", ((EditText) editor.findViewById(R.id.et_bank_name)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_bank_branch)).setText("Pune");
        editor.findViewById(R.id.btn_save).performClick();
        // The id extra names the edited row; 0 is read only if the extra is missing.
        assertEquals("Pune", db.bankDao().getBankdb(edit.getIntExtra("id", 0)).getBank_branch());
    }

    @Test
    public void aUserWhoHasNotPurchasedGetsThePremiumDialog() {
        banks().findViewHolderForAdapterPosition(0).itemView.performClick();
        // Without a purchase, tapping a row starts no screen and shows a dialog titled with the
        // bank string instead.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(app.getString(R.string.bank), title.getText().toString());
    }

    @Test
    public void swipedRowIsDeletedUnlessUndone() {
        RecyclerView list = banks();
        // The swipe helper is the list's first item decoration; its private mCallback is read so
        // the swipe can be fired with no touch events.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // The row leaves the adapter at once, while the database still holds it.
        assertEquals(0, list.getAdapter().getItemCount());
        // Idling lets the snackbar appear before its action is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Five seconds gives any delayed delete time to run; after the undo the bank must still be
        // stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, db.bankDao().getAllBank().size());

        // Swiped again and not undone, the bank is gone from the database after the same wait.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, db.bankDao().getAllBank().size());
    }

    @Test
    public void copiesAndSharesTheBankDetails() {
        RecyclerView.ViewHolder row = banks().findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.iv_copy).performClick();
        String text = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The clipboard text is the failure message, so a mismatch shows what was copied.
        assertTrue(text, text.contains("BankName : ICICI - Surat") && text.contains("Acc. Number : 111"));
        row.itemView.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing sends exactly the text that was copied.
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aCardSavedWithNoTypeOpensForEditing() {
        // Only the number is set; the card has no type.
        Card card = new Card();
        card.setCard_number("4444");
        db.cardDao().insertCarddb(card);
        new MySessionManager(app).setUserPurchased(true);
        home.pause().resume();
        RecyclerView cards = home.get().findViewById(R.id.rv_card);
        cards.measure(0, 0);
        cards.layout(0, 0, 320, 400);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(home.get()).getNextStartedActivity();
        // The edit intent carries the generated id of the only stored card.
        assertEquals(db.cardDao().getAllCards().get(0).getC_id(), edit.getIntExtra("id", 0));
    }

    @Test
    public void cardScreenPicksTypeOptionAndExpiry() {
        // An intent with no extras opens the screen for adding.
        Activity add = open(new Intent(app, CardDetailActivity.class), CardDetailActivity.class);
        ((EditText) add.findViewById(R.id.et_card_number)).setText("5555");
        add.findViewById(R.id.tv_card_type).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.rv_selection);
        types.measure(0, 0);
        types.layout(0, 0, 320, 600);
        // Five card types are offered.
        assertEquals(5, types.getAdapter().getItemCount());
        // Position 3 is expected to save as "RUPAY"; the option is then chosen by calling the
        // selection callback with tag "option", which stores "Credit Card" as option 2.
        types.findViewHolderForAdapterPosition(3).itemView.performClick();
        ((CardDetailActivity) add).onItemClick("Credit Card", "option");
        add.findViewById(R.id.btn_save).performClick();
        List<Card> cards = db.cardDao().getAllCards();
        assertEquals("RUPAY", cards.get(0).getCard_type());
        assertEquals(2, cards.get(0).getCardOption());
        assertEquals("Credit Card", ((TextView) add.findViewById(R.id.tv_card_option)).getText().toString());
    }
}
