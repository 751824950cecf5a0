package com.sydato.module_common.fragment;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * A fragment of a guide module; its arguments hold the GuideParams of the guide it shows.
 */
public class ModuleFragment extends Fragment {

    public Guide getGuide() {
        return new GuideParams(getArguments()).getGuide();
    }
}
