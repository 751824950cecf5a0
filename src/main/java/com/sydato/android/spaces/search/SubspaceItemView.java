/*
 * bindObject stores the Subspace and shows its name. A tap asks the builder API for the full space
 * by the stored uid, asynchronously. A successful response with a body is added to SpacesManager
 * and then switched to through SwitchSpaceActivity. An error response, an empty body or a failed
 * call shows a toast instead.
 */
package com.sydato.android.spaces.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.Subspace;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A space found by a search. A tap fetches the whole space, stores it and switches to it.
 */
public class SubspaceItemView extends LinearLayout implements Bindable<Subspace> {

    private Subspace subspace;

    public SubspaceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener reads the field set by bindObject, so a tap expects the view to have been
        // bound first.
        setOnClickListener(v -> open());
    }

    @Override
    public void bindObject(Subspace item) {
        // Kept for the tap, which needs the uid.
        subspace = item;
        ((TextView) findViewById(R.id.spaceName)).setText(item.getName());
    }

    private void open() {
        RetrofitProvider.newBuilderApi(SpacesApi.class).getSpace(subspace.getUid()).enqueue(new Callback<Space>() {
            @Override
            public void onResponse(Call<Space> call, Response<Space> response) {
                // A successful HTTP status with no body is treated like a missing space.
                if (response.isSuccessful() && response.body() != null) {
                    // The space is added before the switch is started, so SwitchSpaceActivity can
                    // find it by the uid it receives.
                    SpacesManager.get().add(response.body());
                    // Uses the uid from the fetched space, not from the search result.
                    getContext().startActivity(SwitchSpaceActivity.makeIntent(getContext(), response.body().getUid()));
                } else {
                    Toast.makeText(getContext(), R.string.SPACE_NOT_FOUND, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Space> call, Throwable t) {
                // Network or parse failures get the generic error message, not the not-found one.
                Toast.makeText(getContext(), R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Toast.LENGTH_LONG).show();
            }
        });
    }
}
