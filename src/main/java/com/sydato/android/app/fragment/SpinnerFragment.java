package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.view.HeaderSpinner;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * A guide fragment with a header spinner (the view spinner_container holding a spinner) whose
 * choices go to onItemClicked. init runs once the view exists, before the first resume.
 */
public abstract class SpinnerFragment<V extends HeaderSpinner.Item> extends GuideFragment implements HeaderSpinner.Listener<V> {

    protected HeaderSpinner<V> spinner;

    protected void initSpinner(View layout) {
        spinner = new HeaderSpinner<>(layout.findViewById(R.id.spinner_container));
        spinner.setListener(this);
    }

    protected void addItem(V item) {
        spinner.addItem(item);
    }

    protected void setSelection(int position) {
        spinner.setSelection(position);
    }

    /**
     * Called from onViewCreated with the fragment's guide.
     */
    protected void init(Guide guide) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(getGuide());
    }
}
