/*
 * A text field, filled in from an intent extra, is sent to the server's passphrase lookup when the
 * submit button is pressed. A space that is found is stored in SpacesManager, the switch screen is
 * started with its uid, and this screen then finishes. A network failure shows only a toast and
 * leaves the field as it was, so the user can submit again.
 */
package com.sydato.android.home.passphrase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.sydato.android.R
import com.sydato.android.app.activity.SwitchSpaceActivity
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.rest.rest.RetrofitProvider

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Finds a space by its passphrase and switches to it; a redeem link hands the code in. An unknown
 * passphrase leaves the screen open with a message.
 */
class EnterPassphraseActivity : AppCompatActivity() {

    companion object {
        /**
         * The key makeIntent writes the passphrase under; onCreate reads it back to fill the
         * field.
         */
        const val EXTRA_PASSPHRASE = "passphrase"

        fun start(context: Context) {
            context.startActivity(Intent(context, EnterPassphraseActivity::class.java))
        }

        @JvmStatic
        fun makeIntent(context: Context, passphrase: String?): Intent =
            Intent(context, EnterPassphraseActivity::class.java).putExtra(EXTRA_PASSPHRASE, passphrase)
    }

    /**
     * The lookups run lazily on first use, so they must not be read before setContentView in
     * onCreate, or the !! fails because the view is missing.
     */
    private val passphrase by lazy { findViewById<EditText>(R.id.passphrase)!! }
    private val error by lazy { findViewById<View>(R.id.passphraseError)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_passphrase)
        // With no extra, getStringExtra gives null and the field starts empty.
        passphrase.setText(intent.getStringExtra(EXTRA_PASSPHRASE))
        // The text is trimmed before the lookup, so " abc " is sent as "abc"; an empty field is
        // still sent as an empty code.
        findViewById<View>(R.id.passphraseSubmit)!!.setOnClickListener { lookUp(passphrase.text.toString().trim()) }
    }

    private fun lookUp(code: String) {
        // Hidden at the start of each attempt, so a message left from an earlier wrong code
        // doesn't stay on screen during the new request.
        error.visibility = View.GONE
        RetrofitProvider.newBuilderApi(SpacesApi::class.java).getSpaceForPassphrase(code).enqueue(object : Callback<Space> {
            override fun onResponse(call: Call<Space>, response: Response<Space>) {
                val space = response.body()
                if (response.isSuccessful && space != null) {
                    // The space is stored before the switch screen starts, because that screen is
                    // handed only the uid.
                    SpacesManager.get().add(space)
                    startActivity(SwitchSpaceActivity.makeIntent(this@EnterPassphraseActivity, space.uid))
                    finish()
                } else {
                    // A non-success status and a success with an empty body are both treated as an
                    // unknown passphrase.
                    error.visibility = View.VISIBLE
                }
            }

            override fun onFailure(call: Call<Space>, t: Throwable) {
                Toast.makeText(this@EnterPassphraseActivity, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Toast.LENGTH_LONG).show()
            }
        })
    }
}
