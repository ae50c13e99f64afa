/*
 * An Android view that shows the reminder periods as a checkable list and reports user actions
 * through the events relay. A tap on a row emits PeriodSelected for that row's period. A tap on
 * the save button emits SavePeriod. The model listens to these events and sends back states.
 * render then refills the shared item list, redraws the whole list, and shows or hides the loader.
 */
package com.talsatro.perfectgym.profile.settings.reminders

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClassReminderSettingsScreenBinding
import com.talsatro.perfectgym.databinding.ItemCheckableBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.applyGradientToTitle
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ClassReminderSettingsScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<ClassReminder.State, ClassReminder.Event> {

    override val events: Relay<ClassReminder.Event> = PublishRelay.create<ClassReminder.Event>()
    /**
     * The adapter reads this same list instance, so render changes it in place rather than
     * replacing it.
     */
    private val items = mutableListOf<ClassReminderItem>()
    private val binding: ClassReminderSettingsScreenBinding

    init {
        inflate(R.layout.class_reminder_settings_screen, true)
        binding = ClassReminderSettingsScreenBinding.bind(this)
        binding.toolbar.applyGradientToTitle()
        binding.remindersRecycler.setHasFixedSize(true)
        binding.remindersRecycler.adapter = basicAdapterWithConstructors(items) {
            R.layout.item_checkable to { view -> ClassReminderViewHolderBinder(view) }
        }
        // This subscription is made once, in init, and forwards save clicks into events for as
        // long as the view exists.
        binding.reminderSettingsSaveButton.throttledClicks().map { ClassReminder.Event.SavePeriod }.subscribeForever(events)
    }

    val toolbar: Toolbar
        get() = binding.toolbar

    override fun render(state: ClassReminder.State?) {
        // A null state clears the list and hides the loader.
        items.replaceWith(state?.items ?: emptyList())
        binding.remindersRecycler.adapter?.notifyDataSetChanged()
        binding.loader.roundLoader.setVisible(state?.isInProgress ?: false)
    }

    /**
     * It is an inner class so that it can push row clicks into the outer screen's events relay.
     */
    inner class ClassReminderViewHolderBinder(view: View) : ViewHolderBinder<ClassReminderItem>(view) {

        private val binding = ItemCheckableBinding.bind(view)

        override fun bind(item: ClassReminderItem) {
            // Each call to bind adds a click subscription that sends this row's period into
            // events.
            setIsRecyclable(false)
            binding.itemName.text = item.period.title
            binding.itemCheckbox.isChecked = item.isSelected
            binding.root.throttledClicks().map { ClassReminder.Event.PeriodSelected(item.period) }.subscribeForever(events)
        }
    }
}
