/*
 * Shows a searchable list of companies and turns user input into events. Text typed in the search
 * box is debounced and sent as ChangeQuery events. Tapping a row sends ChooseCompany with that
 * company's id. Both streams feed the single events relay, and render replaces the shared
 * companies list and redraws every row.
 */
package com.talsatro.perfectgym.membership.find.companies

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.databinding.FindMembershipCompaniesScreenBinding
import com.talsatro.perfectgym.databinding.FindMembershipCompanyItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxbinding3.widget.queryTextChanges
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class FindMembershipCompaniesScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        ConstraintLayout(context, attrs, defStyle), PGView<FindMembershipCompanies.State, FindMembershipCompanies.Event> {

    /**
     * Consumers subscribe to this relay to receive every action from this screen.
     */
    override val events: PublishRelay<FindMembershipCompanies.Event> = PublishRelay.create<FindMembershipCompanies.Event>()
    /**
     * The adapter below holds this same list instance, so it must be changed in place, never
     * reassigned, or the adapter would keep showing stale rows.
     */
    private val companies = mutableListOf<DbCompany>()

    /**
     * Property initializers and init blocks run in declaration order, so inflating here ensures
     * bind(this) below finds the child views.
     */
    init {
        inflate(R.layout.find_membership_companies_screen, true)
        setBackgroundColor(context.getCompatColor(R.color.colorPrimary))
    }

    private val binding = FindMembershipCompaniesScreenBinding.bind(this)
            .apply {
                findMembershipCompaniesDescription.text = DI.translate(R.string.android_find_membership_select_company_description)
                searchView.queryHint = DI.translate(R.string.android_find_membership_companies_query_hint)
                toolbar.setupTitle(R.string.android_find_membership_companies_title)
                // Cancelling the logo load when a row is recycled stops a slow image from landing
                // on a row reused for another company.
                findMembershipCompaniesList.setRecyclerListener { holder ->
                    (holder as FindMembershipCompaniesScreen.CompanyHolder).stopImageLoading()
                }
                findMembershipCompaniesList.adapter = basicAdapterWithConstructors(companies) {
                    R.layout.find_membership_company_item to ::CompanyHolder
                }.apply { setHasStableIds(false) }
                findMembershipCompaniesList.addVerticalDivider()
            }

    /**
     * This block must stay after binding, which it reads. With the 300 ms debounce, typing "gym"
     * in quick keystrokes yields one ChangeQuery("gym") instead of three.
     */
    init {
        // Wait for typing to settle before emitting a query change
        binding.searchView.queryTextChanges()
                .debounce(300L, TimeUnit.MILLISECONDS, Schedulers.computation())
                .map { FindMembershipCompanies.Event.ChangeQuery(it.toString()) }
                .subscribeForever(events)
    }

    inner class CompanyHolder(itemView: View) : ViewHolderBinder<DbCompany>(itemView) {

        private val binding = FindMembershipCompanyItemBinding.bind(itemView)

        override fun bind(item: DbCompany) {
            // The logo is requested 40 dp wide, converted to pixels, and circle-cropped, with a
            // placeholder drawable used when no photo is loaded.
            binding.companyLogo.loadImage(item.photoUrl, placeholderResId = R.drawable.ic_classes_all, circleCrop = true, width = 40.toPx(context))
            binding.companyName.text = item.name
            // The id in the event is the one captured for the item passed to this bind call.
            binding.root.throttledClicks().map { FindMembershipCompanies.Event.ChooseCompany(item.id) }.subscribeForever(events)
        }

        fun stopImageLoading() {
            binding.companyLogo.cancelLoadImage()
        }
    }

    val toolbar: Toolbar get() = binding.toolbar

    override fun render(state: FindMembershipCompanies.State?) {
        // A null state, or one without companies, empties the list.
        companies.replaceWith(state?.companies ?: emptyList())
        // Every row is redrawn, because the list is swapped without any diffing.
        binding.findMembershipCompaniesList.adapter?.notifyDataSetChanged()
    }
}
