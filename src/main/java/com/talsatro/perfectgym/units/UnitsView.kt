/*
 * Shows one metric/imperial choice for length and one for mass, and maps them to and from a Units
 * value. render checks one radio per dimension from a given state, while the units getter builds a
 * fresh Units from whatever is checked now, so reading it after render returns the rendered
 * choice.
 */
package com.talsatro.perfectgym.units

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.talsatro.perfectgym.Renderer
import com.talsatro.perfectgym.data.UnitSystem
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.databinding.UnitsViewBinding

class UnitsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), Renderer<Units> {

    private val binding = UnitsViewBinding.inflate(LayoutInflater.from(context), this, true)

    val units: Units
        get() = Units(
                length = if (binding.unitsOfLengthImperial.isChecked) UnitSystem.IMPERIAL else UnitSystem.METRIC,
                mass = if (binding.unitsOfMassImperial.isChecked) UnitSystem.IMPERIAL else UnitSystem.METRIC
        )

    override fun render(state: Units?) {
        // A null state, or any value other than IMPERIAL, checks the metric radio, so rendering
        // null shows metric for both length and mass.
        if (state?.length != UnitSystem.IMPERIAL) binding.unitsOfLengthMetric.isChecked = true else binding.unitsOfLengthImperial.isChecked = true
        if (state?.mass != UnitSystem.IMPERIAL) binding.unitsOfMassMetric.isChecked = true else binding.unitsOfMassImperial.isChecked = true
    }
}
