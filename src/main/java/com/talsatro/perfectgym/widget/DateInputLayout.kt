/*
 * Shows a date field that opens a date picker on throttled clicks, starting from the current value
 * or today. It writes the chosen day back into date, which formats it into the text field.
 */
package com.talsatro.perfectgym.widget

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.DateInputLayoutBinding
import com.talsatro.perfectgym.util.getDisplayLocalizedLongDate
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import org.threeten.bp.LocalDate

class DateInputLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Must run before binding is initialised below, since binding binds to the inflated children.
     */
    init {
        inflate(R.layout.date_input_layout, true)
    }

    var date: LocalDate? = null
        set(value) {
            field = value
            binding.dateEditText.setText(value?.getDisplayLocalizedLongDate())
        }

    /**
     * The picker's month is zero-based, so March arrives as 2 and becomes month 3; showDatePicker
     * subtracts one the other way.
     */
    private val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
        date = LocalDate.of(year, month + 1, dayOfMonth)
    }

    private val binding = DateInputLayoutBinding.bind(this)

    init {
        binding.dateEditText.throttledClicks().subscribeForever { showDatePicker(context) }
    }

    private fun showDatePicker(context: Context) {
        val date = date ?: LocalDate.now()
        DatePickerDialog(context, onDateSetListener, date.year, date.monthValue - 1, date.dayOfMonth).show()
    }
}
