/*
 * Lets the signed-in user edit their name, company, title and photo, link accounts and sign out.
 * onCreate fills the fields from the current user, and the image editor reports a picked photo
 * through onAvatarSet. The submit button builds a SaveProfileRequest from the field texts and that
 * photo and runs it through ProfileSave. Its callback closes the screen on success or shows a
 * snackbar on error. The photo file is the only state carried from the editor to the save.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.app.fragment.LinkAccountFragment;
import com.sydato.android.controller.ProfileImagesEditor;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.SaveProfileRequest;
import com.sydato.android.registration.CreateUserAvatarView;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.ui.util.ActionBarUtil;

import java.io.File;

/**
 * The own profile's settings (gb://profile/settings): the signed-in user's name, company, title
 * and photo, saved through ProfileSave; the accounts to link (LinkAccountFragment); sign out.
 */
public class ProfileSettingsActivity extends AppCompatActivity implements ProfileSave.Callback, ProfileImagesEditor.Listener {

    /**
     * Built with the activity when the activity is constructed; it gets results through
     * onActivityResult and reports back through the listener set in onCreate.
     */
    private final ProfileImagesEditor imagesEditor = new ProfileImagesEditor(this);
    private ImageView avatarView;
    private EditText firstName;
    private EditText lastName;
    private EditText company;
    private EditText position;
    /**
     * Null until the editor delivers a photo; save passes it as it stands, so a save without a new
     * photo sends null.
     */
    private File avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = GlobalsUtil.CURRENT_USER;
        if (user == null) {
            // a gb://settings link with nobody signed in
            finish();
            return;
        }
        setContentView(R.layout.activity_profile_settings);
        CreateUserAvatarView avatarContainer = findViewById(R.id.createUserAvatarView);
        avatarView = avatarContainer.getAvatar();
        firstName = findViewById(R.id.first_name_full);
        lastName = findViewById(R.id.last_name_full);
        company = findViewById(R.id.company);
        position = findViewById(R.id.position);

        ActionBarUtil.setAvatar(this, avatarView, user.getAvatar(), user.getFirstName());
        firstName.setText(user.getFirstName());
        lastName.setText(user.getLastName());
        // Company and title live on the app profile, which may be absent; the fields then stay
        // blank.
        if (user.getAppProfile() != null) {
            company.setText(user.getAppProfile().getCompany());
            position.setText(user.getAppProfile().getPosition());
        }

        imagesEditor.setListener(this);
        avatarContainer.setOnClickListener(v -> imagesEditor.onAvatarClicked());
        // The lambda captures the user read above, so that user's id goes into the request even if
        // the current user changes later.
        findViewById(R.id.submit).setOnClickListener(v -> save(user));
        findViewById(R.id.signOut).setOnClickListener(v -> {
            AccountUtil.logout(this);
            finish();
        });
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.linkAccountContainer, new LinkAccountFragment()).commit();
        }
    }

    private void save(User user) {
        // Every field is sent as currently typed, empty strings included, along with the session
        // data from BaseSessionState.
        SaveProfileRequest request = new SaveProfileRequest(user.getId(), BaseSessionState.getInstance().getData());
        request.setFirstName(firstName.getText().toString());
        request.setLastName(lastName.getText().toString());
        request.setCompany(company.getText().toString());
        request.setPosition(position.getText().toString());
        request.setAvatar(avatar);
        ProfileSave profileSave = new ProfileSave(request, this);
        profileSave.setCallback(this);
        profileSave.execute(ApiUtil.newApi(this, AccountApi.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the image editor unfiltered.
        imagesEditor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void onError() {
        // The fields keep their text, so the user can try again by tapping submit.
        Snackbar.make(findViewById(android.R.id.content), R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onAvatarSet(File file) {
        // Kept for the next save; the preview is loaded from the same file, cropped to fill the
        // avatar view.
        avatar = file;
        ActionBarUtil.getPicassoCreator(this, R.drawable.img_placeholder, file).fit().centerCrop().into(avatarView);
    }

    @Override
    public void onPickStarted() {
    }

    @Override
    public void onPickDone() {
    }

    @Override
    public void onCropStarted() {
    }

    @Override
    public void onCropDone() {
    }
}
