package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The notes of one guide, kept on the device in the shared preferences "NOTES_{guideId}", one
 * JSON entry per note under "{type}:{id}".
 */
public class NotePersistence {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public NotePersistence(Context context, int guideId) {
        preferences = context.getSharedPreferences("NOTES_" + guideId, Context.MODE_PRIVATE);
    }

    private static String key(int type, String id) {
        return type + ":" + id;
    }

    /**
     * Newest first.
     */
    public List<Note> getAll() {
        List<Note> notes = new ArrayList<>();
        for (Object json : preferences.getAll().values()) {
            notes.add(gson.fromJson((String) json, Note.class));
        }
        Collections.sort(notes, (a, b) -> Long.compare(b.modified, a.modified));
        return notes;
    }

    /**
     * Null when there is no such note.
     */
    public Note get(int type, String id) {
        String json = preferences.getString(key(type, id), null);
        return json == null ? null : gson.fromJson(json, Note.class);
    }

    /**
     * Stamps the note with the time; a note with no text is removed.
     */
    public void save(Note note) {
        String key = key(note.type, note.id);
        if (TextUtils.isEmpty(note.text)) {
            preferences.edit().remove(key).apply();
        } else {
            note.modified = System.currentTimeMillis();
            preferences.edit().putString(key, gson.toJson(note)).apply();
        }
    }
}
