package com.app.applocker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.applocker.BaseActivity;
import com.app.applocker.R;
import com.app.applocker.db.AppDbConnection;
import com.app.applocker.model.Notes;

/**
 * Adds a note, or with extras type "edit" and id edits that one.
 */
public class NotesDetailActivity extends BaseActivity {

    private EditText title, note;
    private Notes notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = (EditText) findViewById(R.id.et_title);
        note = (EditText) findViewById(R.id.et_note);

        final AppDbConnection db = AppDbConnection.getInstance(this);
        // Without type "edit", or when no row has the id, a blank note is used. A missing id reads
        // as 0.
        if ("edit".equals(getIntent().getStringExtra("type"))) {
            notes = db.notesDao().getNotesdb(getIntent().getIntExtra("id", 0));
        }
        if (notes == null) {
            notes = new Notes();
        } else {
            title.setText(notes.getTitle());
            note.setText(notes.getNote());
        }

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the title is required; the body may be saved empty.
                if (title.length() == 0) {
                    Toast.makeText(NotesDetailActivity.this, "Enter a title", Toast.LENGTH_SHORT).show();
                    return;
                }
                notes.setTitle(title.getText().toString());
                notes.setNote(note.getText().toString());
                // The time is rewritten on every save, edits included.
                notes.setTime(System.currentTimeMillis());
                // An id of 0 marks a note not yet stored, so it is inserted; any other id updates
                // that row.
                if (notes.getNote_id() == 0) {
                    db.notesDao().insertNotesdb(notes);
                } else {
                    db.notesDao().updateNotesdb(notes);
                }
                finish();
            }
        });
    }
}
