/*
 * Loads the note for the type and id in the extras from the guide's NotePersistence. If there is
 * none, it starts a new note, titled with the session's name when the type is event. It shows the
 * note's text for editing and writes it back through save on every onPause.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.persistence.Note;
import com.sydato.persistence.NotePersistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * The user's note on a guide item (type 1: a session, titled with its name) or of its own (type
 * 0), opened from the item's details or the notes list. The text is saved whenever the screen
 * goes away; clearing it removes the note.
 */
public class EditDetailsNoteActivity extends AppCompatActivity {

    public static final String KEY_TYPE = "type";
    public static final String KEY_ID = "id";
    public static final String KEY_GUIDE_ID = "guideId";

    private NotePersistence notes;
    private Note note;
    private EditText text;

    /**
     * For a session note, getEventName parses id with Long.valueOf, so id must then be a decimal
     * number or the parse throws.
     */
    public static void start(Activity activity, int type, String id, int guideId) {
        activity.startActivity(new Intent(activity, EditDetailsNoteActivity.class)
                .putExtra(KEY_TYPE, type)
                .putExtra(KEY_ID, id)
                .putExtra(KEY_GUIDE_ID, guideId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note);
        text = findViewById(R.id.noteEditText);

        // A missing type falls back to Note.TYPE_CUSTOM and a missing guideId to 0; id may be
        // null.
        int type = getIntent().getIntExtra(KEY_TYPE, Note.TYPE_CUSTOM);
        String id = getIntent().getStringExtra(KEY_ID);
        int guideId = getIntent().getIntExtra(KEY_GUIDE_ID, 0);
        notes = new NotePersistence(this, guideId);
        note = notes.get(type, id);
        if (note == null) {
            note = new Note();
            note.type = type;
            note.id = id;
            // Only event notes get a title. For other types, or when the session can't be found,
            // it stays null and the activity keeps its default title.
            note.title = type == Note.TYPE_EVENT ? getEventName(guideId, id) : null;
        }
        if (note.title != null) {
            setTitle(note.title);
        }
        text.setText(note.text);
    }

    /**
     * Returns null when the guide isn't downloaded or its database has no session with that id;
     * guideId 0 with no such guide gives null.
     */
    private String getEventName(int guideId, String id) {
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        GuideEvent event = guide == null ? null : guide.getDatabase(this).getSession().getGuideEventDao().load(Long.valueOf(id));
        return event == null ? null : event.getName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause runs every time the screen leaves the foreground, not only when it closes, so
        // the current text is saved each time.
        note.text = text.getText().toString();
        notes.save(note);
    }
}
