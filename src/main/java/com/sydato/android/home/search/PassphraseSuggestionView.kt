/*
 * Row view for a passphrase suggestion in a bindable list. It takes no data from its bound item,
 * paints itself with the theme's row background, and opens the passphrase entry screen when its
 * button is tapped.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.sydato.android.R
import com.sydato.android.home.passphrase.EnterPassphraseActivity
import com.sydato.bindableadapter.Bindable
import com.sydato.models.ThemeColor
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable

class PassphraseSuggestionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Bindable<PassphraseSuggestionItem>,
    AppThemeThemeable {

    override fun bindObject(item: PassphraseSuggestionItem) {
    }

    override fun applyTheme(theme: AppTheme) {
        setBackgroundColor(theme.get(ThemeColor.ROW_BGD)!!)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The listener is wired once after XML inflation, so the layout must contain
        // enterPassphraseButton or the !! throws.
        findViewById<ComponentButton>(R.id.enterPassphraseButton)!!.setOnClickListener {
            EnterPassphraseActivity.start(context)
        }
    }
}
