/*
 * Shows a list of notes handed over through setNotes, which replaces the list and redraws it.
 * getView recycles row views and fills in the title and text. Item ids are plain positions, so
 * they change whenever the list changes.
 */
package com.sydato.android.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of notes: the title (or the note's first line when it has none) over the text.
 */
public class NotesAdapter extends BaseAdapter {

    private List<Note> notes = new ArrayList<>();

    public void setNotes(List<Note> notes) {
        this.notes = notes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Note getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_row, parent, false);
        }
        // With no title, the title is the text up to its first line break; split with a limit of 2
        // stops after that break, so "Buy milk\nand eggs" gives "Buy milk".
        Note note = getItem(position);
        ((TextView) view.findViewById(R.id.noteTitle)).setText(note.title != null ? note.title : note.text.split("\n", 2)[0]);
        ((TextView) view.findViewById(R.id.noteText)).setText(note.text);
        return view;
    }
}
