/*
 * Backs a ViewPager with one ImageView per url, created in instantiateItem and removed in
 * destroyItem. The created view itself serves as the page's key object, which isViewFromObject
 * compares with equality.
 */
package com.talsatro.perfectgym.photo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.loadImage

/**
 * One full-size page per photo url; the list is read on every call, so the owner changes it in
 * place and then calls notifyDataSetChanged.
 */
class PhotosAdapter(private val photosUrls: List<String>, private val context: Context) : PagerAdapter() {

    override fun getCount() = photosUrls.size

    override fun isViewFromObject(view: View, item: Any) = view == item

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        ImageView(context).apply {
            loadImage(photosUrls[position], R.drawable.ic_photo_placeholder, centerInside = true)
            // Added at full width and height, so each photo fills its page.
            container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

    /**
     * The key object is the view returned by instantiateItem, so the cast holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    // Pages are rebuilt after a change of the list rather than kept at stale positions.
    override fun getItemPosition(item: Any) = POSITION_NONE
}
