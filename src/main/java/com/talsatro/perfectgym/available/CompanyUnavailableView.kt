/*
 * Builds the dialog's content from a view binding and turns button presses into actions. OK
 * presses go out as OkClicked on the events relay. The phone, email and map rows do not emit
 * events: they call the dialer, email or map helpers directly with values taken from the company
 * info. render picks which set of buttons is visible from isUniversal, then fills the description
 * and shows each contact row only when its value is present.
 */
package com.talsatro.perfectgym.available

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.DialogCompanyUnavailableBinding
import com.talsatro.perfectgym.util.dialPhone
import com.talsatro.perfectgym.util.openMap
import com.talsatro.perfectgym.util.sendEmail
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class CompanyUnavailableView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet),
    PGView<CompanyUnavailableDialog.State, CompanyUnavailable.Event>
{
    /**
     * This is a PublishRelay, so only current subscribers get events. CompanyUnavailableDialog
     * subscribes to it to feed its model and to watch for OkClicked.
     */
    override val events: Relay<CompanyUnavailable.Event> = PublishRelay.create()
    private val binding: DialogCompanyUnavailableBinding =
        DialogCompanyUnavailableBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Each press of the OK button that passes the throttle becomes the single OkClicked
        // object.
        with(binding.companyUnavailableOkButton){
            throttledClicks()
                .map { CompanyUnavailable.Event.OkClicked }
                .subscribeForever(events)
        }

    }

    override fun render(model: CompanyUnavailableDialog.State?) {
        // The two button groups are mutually exclusive. With isUniversal = true, the
        // contact-buttons layout is hidden and OK is shown; with false, it is the other way round.
        if(model != null) {
            val isUniversal = model.isUniversal
            binding.companyUnavailableButtonsLay.setVisible(!isUniversal)
            binding.companyUnavailableOkButton.setVisible(isUniversal)
        }
        // A null model skips this block, so the previous description and row visibility stay as
        // they were.
        model?.companyInfo?.let { info ->
            binding.companyUnavailableDescription.text = DI.translate(R.string.android_company_not_using_app_description,
                null, info.companyName)

            with(binding.companyUnavailablePhone) {
                // Each contact row is visible only when its value is non-null. For example, a null
                // homeClubPhone hides the phone row.
                setVisible(info.homeClubPhone != null)
                throttledClicks()
                    .subscribeForever {
                        // The value is checked for null again when the click fires, because
                        // homeClubPhone is nullable even though a null hides the row.
                        info.homeClubPhone?.let {
                            context.dialPhone(it)
                        }
                    }
            }

            with(binding.companyUnavailableEmail) {
                setVisible(info.homeClubEmail != null)
                throttledClicks()
                    .subscribeForever {
                        info.homeClubEmail?.let {
                            context.sendEmail(it)
                        }
                    }
            }

            with(binding.companyUnavailableMap) {
                setVisible(info.homeClubLocation != null)
                throttledClicks()
                    .subscribeForever {
                        info.homeClubLocation?.let {
                            // Passes the location's latitude and longitude, along with true, to
                            // openMap.
                            context.openMap(it.latitude, it.longitude,true)
                        }
                    }
            }
        }
    }
}
