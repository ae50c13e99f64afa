// Stand-in for uCrop (image cropping), which no registry serves: carries the crop options the app
// sets; the picker stand-in (RxPaparazzo) receives them.
package com.yalantis.ucrop

import android.os.Bundle

/** The cropper's entry point; the app only builds its [Options]. */
object UCrop {

    /** Crop settings, kept in a Bundle as they would travel to the crop screen. */
    class Options {
        private val optionBundle = Bundle()

        fun withAspectRatio(x: Float, y: Float) {
            optionBundle.putFloat("aspect_ratio_x", x)
            optionBundle.putFloat("aspect_ratio_y", y)
        }

        fun setStatusBarColor(color: Int) = optionBundle.putInt("status_bar_color", color)

        fun setToolbarColor(color: Int) = optionBundle.putInt("toolbar_color", color)

        fun setActiveWidgetColor(color: Int) = optionBundle.putInt("active_widget_color", color)
    }
}
