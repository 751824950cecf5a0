package com.sydato.module_common.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sydato.common.R;
import com.sydato.module_common.Sharer;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

/**
 * A guide module fragment with the guide's database session, the host's theme and, when the
 * subclass offers something to share, a share item in the options menu.
 */
public class GuideFragment extends ModuleFragment implements BackEnabledFragment {

    protected DaoSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = getGuide().getDatabase(getActivity()).getSession();
        if (getShareable() != null) {
            setHasOptionsMenu(true);
        }
    }

    public AppTheme getCurrentTheme() {
        if (getActivity() instanceof GuidebookActivity) {
            return ((GuidebookActivity) getActivity()).getCurrentTheme();
        }
        return ThemeManager.getCurrentTheme();
    }

    public boolean hasTheme() {
        return getCurrentTheme() != null;
    }

    /**
     * Whether the host's toolbar casts a shadow over this fragment.
     */
    public boolean elevateToolbar() {
        return true;
    }

    /**
     * What the share item shares; null (the default) means no share item.
     */
    protected Sharer.Shareable getShareable() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getShareable() != null) {
            inflater.inflate(R.menu.share, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            Sharer.share(getActivity(), getShareable());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
