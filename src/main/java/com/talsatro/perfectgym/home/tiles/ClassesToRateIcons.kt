/*
 * Draws a display-only row of icons for classes that are waiting to be rated. The row is a leading
 * star, then class photos, then a "+N" item for any classes left over. render rebuilds the shared
 * classItems list from the given tags and then tells the adapter that the whole data set changed.
 * The adapter chooses a layout and a holder from each item's kind, and each holder casts its item
 * back to the kind it was paired with. The view intercepts every touch, so the list items never
 * receive one.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClassesIconsBinding
import com.talsatro.perfectgym.databinding.ClassesRatingClassPhotoItemBinding
import com.talsatro.perfectgym.databinding.ClassesRatingRestOfClassesItemBinding
import com.talsatro.perfectgym.util.ClassesTag
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadDrawable
import com.talsatro.perfectgym.util.replaceWith

class ClassesToRateIcons @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * The adapter reads this list by position, so any change to its contents must be followed by a
     * notify call, as render does.
     */
    private val classItems = mutableListOf<ClassItem>()

    private val binding: ClassesIconsBinding

    init {
        this.inflate(R.layout.classes_icons, attachToRoot = true)
        binding = ClassesIconsBinding.bind(this)
        with(binding) {
            classesIconsRecyclerView.apply {
                isClickable = false
                adapter = classItems.basicAdapterWithConstructors {
                    // Each kind of item fixes both its layout and its holder, and the casts in the
                    // holders' bind methods rely on this pairing.
                    when (classItems[it]) {
                        is ClassesPhotoItem -> R.layout.classes_rating_class_photo_item to { v -> ClassItemHolderBinder(v) }
                        is StarItem -> R.layout.classes_rating_stars_item to { v -> StarItemHolderBinder(v) }
                        is RestOfClassesItem -> R.layout.classes_rating_rest_of_classes_item to { v -> RestOfClassesHolderBinder(v) }
                    }
                }
            }
        }
    }

    fun render(classes: List<ClassesTag>?) {

        classItems replaceWith createItems(classes.orEmpty())

        // Nothing is diffed here, so every row is rebound after each render.
        binding.classesIconsRecyclerView.adapter?.notifyDataSetChanged()
    }

    private fun createItems(classes: List<ClassesTag>): List<ClassItem> {
        // With 3 tags the result is the star plus 3 photos. With 6 tags it is the star, 3 photos
        // and "+3". An empty list gives only the star.
        val numberOfPhotos = classes.getNumberOfPhotos()
        val classesPhotoItems = classes.take(numberOfPhotos)
                .map { ClassesPhotoItem(it) }
                .toTypedArray()

        val restOfClassesCount = classes.size - numberOfPhotos

        val restOfClassesItem = if (restOfClassesCount > 0)
            RestOfClassesItem(restOfClassesCount)
        else null

        // The star always comes first. A null rest item is dropped, so no "+0" is ever shown.
        return listOfNotNull(StarItem, *classesPhotoItems, restOfClassesItem)
    }

    // The icons are display-only, so touches never reach the list items.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = true

    inner class StarItemHolderBinder(itemView: View) : ViewHolderBinder<ClassItem>(itemView)

    inner class ClassItemHolderBinder(itemView: View) : ViewHolderBinder<ClassItem>(itemView) {

        private val binding = ClassesRatingClassPhotoItemBinding.bind(itemView)

        override fun bind(item: ClassItem) {
            // If this holder were given any other kind of item, this cast would throw a
            // ClassCastException.
            item as ClassesPhotoItem

            binding.classPhoto.loadDrawable(item.classesTag.imageId, centerCrop = true)
        }
    }

    inner class RestOfClassesHolderBinder(itemView: View) : ViewHolderBinder<ClassItem>(itemView) {

        private val binding = ClassesRatingRestOfClassesItemBinding.bind(itemView)

        override fun bind(item: ClassItem) {
            item as RestOfClassesItem

            // A count of 7 is shown as "+7". A count of 100 or more, such as 150, is shown as "+
            // ∞" instead of the number.
            val restOfClassesText = "+" + if (item.count < 100) item.count.toString() else " \u221e"
            binding.trainersNumber.text = restOfClassesText
        }
    }
}

// Room for this many class icons after the star: all of them when they fit, otherwise one fewer to
// leave a slot for the "+N" count.
private const val MAX_CLASS_ICONS = 4

/**
 * With the limit of 4, four tags give 4 photos. Five tags give 3 photos, which leaves the fourth
 * slot for the "+2" item.
 */
private fun List<ClassesTag>.getNumberOfPhotos() = if (size <= MAX_CLASS_ICONS) size else MAX_CLASS_ICONS - 1
