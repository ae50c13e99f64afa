/*
 * Shows the email-entry step of finding a membership and turns user input into events. Taps on the
 * find button and the keyboard Done action are merged into one throttled stream. That stream reads
 * the field's current text and pushes EmailProvided onto the events relay. render redraws the
 * field, loader, company name, error and description from a State, and a null State empties the
 * email field.
 */
package com.talsatro.perfectgym.membership.find.email

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.FindMembershipEmailScreenBinding
import com.talsatro.perfectgym.util.getString
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActions
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class FindMembershipEmailScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle),
    PGView<FindMembershipEmail.State, FindMembershipEmail.Event> {

    /**
     * A PublishRelay replays nothing, so a subscriber attached after an emission misses it.
     */
    override val events: PublishRelay<FindMembershipEmail.Event> = PublishRelay.create()
    private val binding: FindMembershipEmailScreenBinding =
        run {
            // The layout is inflated into this view itself, which is why the binding is then bound
            // to this rather than to a separate root.
            inflate(
                R.layout.find_membership_email_screen,
                attachToRoot = true
            )
            FindMembershipEmailScreenBinding.bind(this)
        }.apply {
            orientation = LinearLayout.VERTICAL
            toolbar.setupTitle(R.string.android_find_membership_email_title)
            // The Done action is mapped to Unit so both sources share one type for merge. With
            // throttleFirst over 2 seconds, a button tap at 0 s followed by Done at 1.5 s yields
            // one EmailProvided, and the email is read when the event passes, not when the view is
            // built.
            Observable.merge(
                findMembershipFindMembershipButton
                    .clicks(),
                emailEditText.editorActions { action -> action == EditorInfo.IME_ACTION_DONE }
                    .map { Unit }
            )
                .throttleFirst(2, TimeUnit.SECONDS)
                .map { FindMembershipEmail.Event.EmailProvided(emailEditText.getString()) }
                .subscribeForever(events)
        }

    val toolbar: Toolbar get() = binding.toolbar

    override fun render(state: FindMembershipEmail.State?) {
        with(binding) {
            loader.roundLoader.setVisible(state?.isBusy.orFalse())
            // The cursor is moved to the end after setText. With a null email the field is emptied
            // and the selection falls back to 0.
            emailEditText.setText(state?.email)
            emailEditText.setSelection(state?.email?.length ?: 0)
            selectedCompanyName.setText(state?.companyName)
            emailLayout.error = state?.error
            // The company name is passed into the translated description, and orEmpty gives an
            // empty string when there is no name.
            findMembershipEmailDescription.text = DI.translate(
                R.string.android_find_membership_email_add_membership_description,
                null,
                state?.companyName.orEmpty()
            )
        }
    }
}
