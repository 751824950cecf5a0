package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guideset.guide.Guide;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The search box a map screen puts in its action bar. Opening it loads what the map can show from
 * the guide's database; typing filters those names in a drop-down, and tapping one posts its
 * ItemClick on the event bus for the map screen to show.
 */
public abstract class BaseMapSearchView extends LinearLayout {

    public interface Listener {
        void onClose();
        void onOpen();
    }

    /**
     * A search result: shown by its toString, posted as its item click.
     */
    public interface Result {
        Object getItemClick();
    }

    protected Guide guide;
    private GuideDatabase database;
    private Listener listener;
    private AutoCompleteTextView searchText;
    private boolean open;

    public BaseMapSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract List<Result> getResults(DaoSession session);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchText = findViewById(R.id.search_text);
        searchText.setOnItemClickListener((parent, view, position, id) ->
                EventBus.getDefault().post(((Result) parent.getItemAtPosition(position)).getItemClick()));
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        searchText.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                getResults(database.getSession())));
        searchText.requestFocus();
        if (listener != null) {
            listener.onOpen();
        }
    }

    public void close() {
        open = false;
        searchText.dismissDropDown();
        searchText.setText("");
        if (listener != null) {
            listener.onClose();
        }
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public void setDatabase(GuideDatabase database) {
        this.database = database;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
