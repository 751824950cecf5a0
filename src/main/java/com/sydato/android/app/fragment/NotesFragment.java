/*
 * On each resume, reads every note of the guide from NotePersistence and pushes the list into one
 * adapter that lives as long as the fragment. The adapter is attached to the view only if none is
 * attached yet. A list tap and the add action both open EditDetailsNoteActivity with a note type,
 * an id and the guide id from the arguments.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.EditDetailsNoteActivity;
import com.sydato.android.view.NotesFragmentView;
import com.sydato.android.view.adapter.NotesAdapter;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.Note;
import com.sydato.persistence.NotePersistence;

import java.util.List;

/**
 * The user's notes in the guide, newest first; a tap opens one in the editor, "Add note" (or the
 * empty state's button) starts a note of its own. The list is read again on every resume.
 */
public class NotesFragment extends ModuleFragment implements NotesFragmentView.Listener {

    /**
     * Created with the fragment and reused across views and resumes.
     */
    private final NotesAdapter adapter = new NotesAdapter();
    private NotesFragmentView notesView;

    private int getGuideId() {
        return new GuideParams(getArguments()).getGuideId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_notes, container, false);
        notesView = new NotesFragmentView(layout);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read synchronously and again on every resume, so changes made in the editor appear when
        // the user comes back.
        List<Note> notes = new NotePersistence(getActivity(), getGuideId()).getAll();
        adapter.setNotes(notes);
        notesView.setAdapterIfNull(adapter, this);
        // Loading is cleared at once because the read above has already finished.
        notesView.showLoading(false);
        notesView.showNoResults(notes.isEmpty());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Added in code, not from a menu resource; onOptionsItemSelected matches its id.
        menu.add(Menu.NONE, R.id.add_new_note, Menu.NONE, R.string.ADD_NOTE).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_new_note) {
            addNewCustomNote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(int position) {
        Note note = adapter.getItem(position);
        EditDetailsNoteActivity.start(getActivity(), note.type, note.id, getGuideId());
    }

    @Override
    public void addNewCustomNote() {
        // The current time in milliseconds, as text, becomes the new note's id.
        EditDetailsNoteActivity.start(getActivity(), Note.TYPE_CUSTOM, String.valueOf(System.currentTimeMillis()), getGuideId());
    }
}
