package com.app.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.app.applocker.activity.BankDetailActivity;
import com.app.applocker.activity.CardDetailActivity;
import com.app.applocker.activity.CredentialDetailActivity;
import com.app.applocker.activity.NotesDetailActivity;
import com.app.applocker.adapter.BankListAdapter;
import com.app.applocker.adapter.CardListAdapter;
import com.app.applocker.adapter.CredentialListAdapter;
import com.app.applocker.adapter.MenuListAdapter;
import com.app.applocker.adapter.NotesListAdapter;
import com.app.applocker.db.AppDbConnection;
import com.app.applocker.model.Bank;
import com.app.applocker.model.Card;
import com.app.applocker.model.Credential;
import com.app.applocker.model.Menu;
import com.app.applocker.model.Notes;

import java.util.ArrayList;

/**
 * The vault home the calculator opens: the other parts of the vault, then the stored bank
 * accounts, cards, credentials and notes. A row swiped away is deleted once its undo is not taken.
 */
public class DashBoardActivity extends BaseActivityNew {

    private AppDbConnection db;
    private RecyclerView rvBank, rvCard, rvCredential, rvNotes;
    private BankListAdapter bankAdapter;
    private CardListAdapter cardAdapter;
    private CredentialListAdapter credentialAdapter;
    private NotesListAdapter notesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dashboard layout goes into the base class's container.
        getLayoutInflater().inflate(R.layout.activity_dashboard, frameLayout);
        tvTitle.setText("Calc Vault");
        db = AppDbConnection.getInstance(this);

        ArrayList<Menu> menus = new ArrayList<>();
        menus.add(new Menu(2, R.drawable.ic_applock, "Lock Apps"));
        menus.add(new Menu(3, R.drawable.ic_image_locker, "Photos"));
        menus.add(new Menu(4, R.drawable.ic_video_locker, "Videos"));
        menus.add(new Menu(5, R.drawable.ic_lock_theme, "Lock themes"));
        menus.add(new Menu(6, R.drawable.ic_background, "Lock background"));
        list(R.id.rv_menu).setAdapter(new MenuListAdapter(this, menus));

        rvBank = list(R.id.rv_bank);
        rvCard = list(R.id.rv_card);
        rvCredential = list(R.id.rv_credential);
        rvNotes = list(R.id.rv_notes);
        add(R.id.iv_add_bank, BankDetailActivity.class);
        add(R.id.iv_add_card, CardDetailActivity.class);
        add(R.id.iv_add_credential, CredentialDetailActivity.class);
        add(R.id.iv_add_note, NotesDetailActivity.class);

        // Each helper attaches itself in its constructor, so no reference is kept. Its methods
        // read the adapter fields at swipe time, so they use whichever adapter onResume installed
        // last.
        new SwipeToDelete<Bank>(rvBank) {
            ArrayList<Bank> data() {
                return bankAdapter.getData();
            }

            void remove(int position) {
                bankAdapter.removeItem(position);
            }

            void restore(Bank item, int position) {
                bankAdapter.restoreItem(item, position);
            }

            void delete(Bank item) {
                // The row is deleted by its id, so the swiped object only has to carry that id.
                db.bankDao().deleteBankdb(item.getB_id());
            }
        };
        new SwipeToDelete<Card>(rvCard) {
            ArrayList<Card> data() {
                return cardAdapter.getData();
            }

            void remove(int position) {
                cardAdapter.removeItem(position);
            }

            void restore(Card item, int position) {
                cardAdapter.restoreItem(item, position);
            }

            void delete(Card item) {
                db.cardDao().deleteCarddb(item.getC_id());
            }
        };
        new SwipeToDelete<Credential>(rvCredential) {
            ArrayList<Credential> data() {
                return credentialAdapter.getData();
            }

            void remove(int position) {
                credentialAdapter.removeItem(position);
            }

            void restore(Credential item, int position) {
                credentialAdapter.restoreItem(item, position);
            }

            void delete(Credential item) {
                db.credentialsDao().deleteCredentialdb(item.getC_id());
            }
        };
        new SwipeToDelete<Notes>(rvNotes) {
            ArrayList<Notes> data() {
                return notesAdapter.getData();
            }

            void remove(int position) {
                notesAdapter.removeItem(position);
            }

            void restore(Notes item, int position) {
                notesAdapter.restoreItem(item, position);
            }

            void delete(Notes item) {
                db.notesDao().deleteNotesdb(item.getNote_id());
            }
        };
    }

    /**
     * The lists are read again each time the vault home shows, so saved edits appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume always runs after onCreate, so the adapters exist before any swipe. Each
        // adapter gets a list of its own, which removeItem and restoreItem change.
        bankAdapter = new BankListAdapter(this, new ArrayList<>(db.bankDao().getAllBank()));
        rvBank.setAdapter(bankAdapter);
        cardAdapter = new CardListAdapter(this, new ArrayList<>(db.cardDao().getAllCards()));
        rvCard.setAdapter(cardAdapter);
        credentialAdapter = new CredentialListAdapter(this, new ArrayList<>(db.credentialsDao().getAllCredential()));
        rvCredential.setAdapter(credentialAdapter);
        notesAdapter = new NotesListAdapter(this, new ArrayList<>(db.notesDao().getAllNotes()));
        rvNotes.setAdapter(notesAdapter);
    }

    private RecyclerView list(int id) {
        RecyclerView list = (RecyclerView) findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        return list;
    }

    private void add(int id, final Class<?> detail) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DashBoardActivity.this, detail));
            }
        });
    }

    /**
     * Swiping a row takes it out of the list with an undo; the database row goes only when the
     * undo is not taken.
     */
    abstract class SwipeToDelete<T> extends ItemTouchHelper.SimpleCallback {

        SwipeToDelete(RecyclerView list) {
            // The drag flags are 0, so rows cannot be dragged; they can be swiped either way.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            new ItemTouchHelper(this).attachToRecyclerView(list);
        }

        abstract ArrayList<T> data();

        abstract void remove(int position);

        abstract void restore(T item, int position);

        abstract void delete(T item);

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // No row moves, because dragging is off.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The position is read before the row is removed, so undo puts the item back in the
            // same place.
            final int position = viewHolder.getAdapterPosition();
            // The item is kept so that undo can restore it and the database delete can use its id.
            final T item = data().get(position);
            remove(position);
            Snackbar.make(frameLayout, "Deleted", Snackbar.LENGTH_LONG)
                    .setAction("UNDO", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            restore(item, position);
                        }
                    })
                    .addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            // A timeout, a swipe-off, or a newer snackbar all commit the delete;
                            // only the UNDO tap keeps the row. A second swipe therefore deletes
                            // the first row.
                            if (event != DISMISS_EVENT_ACTION) {
                                delete(item);
                            }
                        }
                    })
                    .show();
        }
    }
}
