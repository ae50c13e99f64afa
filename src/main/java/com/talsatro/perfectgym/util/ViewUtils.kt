/*
 * Extension helpers for Android views, grouped around a few shared paths. Image loading builds
 * Glide request options from boolean flags and can append a width query to the URL. Title
 * gradients reach a toolbar's private title view or collapsing text paint through reflection, wait
 * for the first global layout, then set a horizontal gradient shader sized to the measured text.
 * RxBinding streams are throttled, and tab selections are mirrored into a OneOfLayout by child
 * tag. The rest covers visibility, fades, unit conversion, scrolling and layout params.
 */
package com.talsatro.perfectgym.util

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.DbUrl
import com.talsatro.perfectgym.widget.OneOfLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.globalLayouts
import io.reactivex.Observable
import io.reactivex.Single
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

const val NO_ENTRY_EMOJI = "\uD83D\uDEAB"
const val CLOCK_EMOJI = "\uD83D\uDD51"
const val BICEPS_EMOJI = "\uD83D\uDCAA"

/**
 * Returns false for null and for an Activity that is destroyed or finishing; any other context
 * passes. loadImage and cancelLoadImage check it before Glide.with, so no request is started for a
 * dead Activity.
 */
fun isValidContextForGlide(context: Context?): Boolean {
    if (context == null) {
        return false
    }
    if (context is Activity) {
        val activity: Activity = context
        return !activity.isDestroyed && !activity.isFinishing
    }
    return true
}

/**
 * Reads true only for VISIBLE, so an INVISIBLE view reads as false; writing false picks GONE,
 * which removes the view from layout instead of keeping its space.
 */
var View.isVisible: Boolean
    get() = this.visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/**
 * Returns early when already visible so a shown view is not restarted from alpha 0; otherwise
 * alpha is set to 0 before showing so the view never appears at full opacity first.
 */
fun View.fadeIn(duration: Long = 300) {
    if (isVisible) return
    alpha = 0f
    isVisible = true
    animate()
        .alpha(1f)
        .setDuration(duration)
        .start()
}

/**
 * Only alpha is animated; the default end action then makes the view INVISIBLE, keeping its layout
 * space. A custom endAction replaces that default, so it must set visibility itself if needed.
 */
fun View.fadeOut(duration: Long = 300, endAction: () -> Unit = { visibility = View.INVISIBLE }) {
    if (!isVisible) return
    animate()
        .alpha(0f)
        .setDuration(duration)
        .withEndAction(endAction)
        .start()
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Sizes from the view's current size in dp: a 300x240 dp view gets radius 240/6 = 40 and stroke
 * max(40/8, 6) = 6. Before layout both sizes are 0, so the radius is 0 and only the stroke floor
 * applies. Returned already started, for loadImageWithSpinner's placeholder.
 */
private fun View.createSpinner(): CircularProgressDrawable {
    val spinner = CircularProgressDrawable(context)
    val smallestDimension = min(width.toDp(context), height.toDp(context))
    val radius = smallestDimension.toFloat() / 6
    val thickness = max(radius / 8, 6.0f)
    spinner.strokeWidth = thickness
    spinner.centerRadius = radius
    spinner.setColorSchemeColors(getCompatColor(R.color.colorAccent))
    spinner.start()
    return spinner
}

fun View.getCompatColor(@ColorRes colorResId: Int) = context.getCompatColor(colorResId)

/**
 * throttleFirst passes the first click and drops the rest inside the window: taps at 0, 100 and
 * 350 ms with a 300 ms window emit at 0 and 350.
 */
fun View.throttledClicks(windowDurationMillis: Long = 300): Observable<Unit> {
    return clicks().throttleFirst(windowDurationMillis, TimeUnit.MILLISECONDS)
}

var TextView.string: String
    get() = text.toString()
    set(value) {
        // An equal value is not assigned again, so text watchers don't fire for it.
        if (value != text.toString()) {
            text = value
        }
    }

/**
 * Empty text gives null; anything else gives the same value as string.
 */
val TextView.stringOrNull: String?
    get() = text.ifEmpty { null }?.let { string }

/**
 * Null text hides the view as GONE; an empty but non-null text still shows it.
 */
infix fun TextView.render(text: CharSequence?) {
    this.text = text
    this.isVisible = text != null
}

/**
 * Waits for the first global layout so text and paint are settled, then measures the text width in
 * pixels and uses it as the gradient length. Only the first layout is handled; returns the same
 * TextView for chaining.
 */
fun TextView.applyGradient(): TextView = apply {
    globalLayouts().firstElement().subscribeForever {
        val width = paint.measureText(text, 0, text.length)
        paint.shader = context.createLinearGradient(width)
    }
}

fun ImageView.loadImage(
    url: String?,
    @DrawableRes placeholderResId: Int? = null,
    circleCrop: Boolean = false,
    centerCrop: Boolean = false,
    centerInside: Boolean = false,
    width: Int? = null
) {
    if (!isValidContextForGlide(context)) {
        return
    }
    val imageUrl = url.addWidth(width)
    // Options stack in order: RGB_565 decoding, then optional placeholder, circle crop, center
    // crop and center inside. Several flags may be true at once and each adds its transform.
    var options = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
    if (placeholderResId != null) {
        options = options.placeholder(placeholderResId)
    }
    if (circleCrop) {
        options = options.circleCrop()
    }
    if (centerCrop) {
        options = options.centerCrop()
    }
    if (centerInside) {
        options = options.centerInside()
    }
    Glide.with(context)
        .load(imageUrl)
        .apply(options)
        .into(this)
}

/**
 * Skipped for the same contexts that loadImage refuses.
 */
fun ImageView.cancelLoadImage() {
    if (!isValidContextForGlide(context)) {
        return
    }
    GlideApp.with(context)
        .clear(this)
}

/**
 * Passes the resource as the placeholder with a null url, so the drawable is shown through the
 * placeholder path, without a width.
 */
fun ImageView.loadDrawable(@DrawableRes resId: Int?, circleCrop: Boolean = false, centerCrop: Boolean = false, centerInside: Boolean = false) {
    loadImage(null, resId, circleCrop, centerCrop, centerInside)
}

/**
 * Unlike loadImage, there is no context check, no RGB_565 format and no plain placeholder: Glide
 * is scoped to the view, a cross-fade is used and the spinner sized from this view is shown while
 * loading.
 */
fun ImageView.loadImageWithSpinner(
    url: String?,
    @DrawableRes errorPlaceholderResId: Int? = null,
    circleCrop: Boolean = false,
    centerCrop: Boolean = false,
    centerInside: Boolean = false,
    width: Int? = null
) {
    var options = RequestOptions()
    if (circleCrop) {
        options = options.circleCrop()
    }
    if (centerCrop) {
        options = options.centerCrop()
    }
    if (centerInside) {
        options = options.centerInside()
    }
    var builder = Glide.with(this)
        .load(url.addWidth(width))
        .apply(options)
    // One resource serves both as the error image when loading fails and as the fallback when the
    // model is null.
    builder = if (errorPlaceholderResId != null) {
        builder.error(errorPlaceholderResId)
            .fallback(errorPlaceholderResId)
    } else {
        builder
    }
    builder
        .transition(DrawableTransitionOptions.withCrossFade())
        .placeholder(createSpinner())
        .into(this)
}

fun SwipeRefreshLayout.throttledRefreshes(windowDurationMillis: Long = 300): Observable<Unit> {
    return refreshes().throttleFirst(windowDurationMillis, TimeUnit.MILLISECONDS)
}

/**
 * appendQueryParameter keeps an existing query and encodes the value: "a?x=1" with 200 becomes
 * "a?x=1&width=200".
 */
private fun String?.addWidth(width: Int?) = if (this != null && width != null) {
    Uri.parse(this).buildUpon().appendQueryParameter("width", width.toString()).build().toString()
} else {
    this
}

/**
 * Integer conversion truncates: 1080 px at density 3.0 gives 360, and 100 px at 2.625 gives 38.
 */
fun Int.toDp(context: Context): Int {
    val displayMetrics = context.resources.displayMetrics
    return (this / displayMetrics.density).toInt()
}

/**
 * Also truncates: 10 dp at density 2.625 is 26.25 and gives 26.
 */
fun Int.toPx(context: Context): Int {
    val displayMetrics = context.resources.displayMetrics
    return (this * displayMetrics.density).toInt()
}

val Context.screenWidthPx: Int
    get() {
        val displayMetrics = resources.displayMetrics
        return displayMetrics.widthPixels
    }

/**
 * Nothing is copied: each iterator starts at 0 and reads childCount and getChildAt on every step,
 * so it sees the group's current children.
 */
val ViewGroup.views: Iterable<View>
    get() = object : Iterable<View> {
        override fun iterator(): Iterator<View> {
            return object : Iterator<View> {
                var index: Int = 0

                override fun hasNext(): Boolean {
                    return index < childCount
                }

                override fun next(): View {
                    if (!hasNext()) {
                        throw NoSuchElementException()
                    }
                    val view = getChildAt(index)
                    index++
                    return view
                }
            }
        }
    }

/**
 * Only direct children are checked; radio buttons nested inside another layout are not included.
 */
val RadioGroup.radioButtons: List<RadioButton>
    get() = views
        .filterIsInstance<RadioButton>()

fun Toolbar.setupTitle(@StringRes titleId: Int) {
    // The title text comes from DI.translate, not from the context's resources.
    title = DI.translate(titleId)
    applyGradientToTitle()
}

fun Toolbar.setupTitle(title: String?) {
    this.title = title.orEmpty()
    applyGradientToTitle()
}

/**
 * When the reflected field doesn't hold a TextView the result is null and no gradient is applied;
 * both setupTitle overloads set the title before calling this.
 */
fun Toolbar.applyGradientToTitle() = titleTextView?.applyGradient()

private val Toolbar.titleTextView: TextView?
    get() = accessClassField("mTitleTextView").get(this) as? TextView

// The collapsing title is drawn by a private helper, so its paint is reached via reflection.
fun CollapsingToolbarLayout.applyGradientToTitle() {
    // The fields are looked up once, outside the callback; their values are read at the first
    // layout so the current paint and text are used. A null helper leaves both fields null, and
    // the callback then does nothing.
    val helper: Any? = accessClassField("collapsingTextHelper").get(this)
    val textPaintField: Field? = helper?.accessClassField("textPaint")
    val textToDrawField: Field? = helper?.accessClassField("textToDraw")

    globalLayouts().firstElement().subscribeForever {
        val textPaint: TextPaint? = textPaintField?.get(helper) as? TextPaint
        if (textPaint != null) {
            val textToDraw: CharSequence? = textToDrawField?.get(helper) as? CharSequence
            if (textToDraw != null) {
                val width = textPaint.measureText(textToDraw, 0, textToDraw.length)
                textPaint.shader = context.createLinearGradient(width)
            }
        }
    }
}

/**
 * getDeclaredField searches only the runtime class itself, not its superclasses, so an instance of
 * a subclass throws NoSuchFieldException. isAccessible is set so private fields can be read.
 */
@Throws(NoSuchFieldException::class)
private fun Any.accessClassField(fieldName: String): Field = javaClass.getDeclaredField(fieldName).apply {
    isAccessible = true
}

/**
 * The gradient runs along y from 0 to width, and the -90 degree rotation maps (0, width) to
 * (width, 0), so it runs left to right over the text. Stops are at 0, 0.7 and 1; CLAMP repeats the
 * end colors beyond that span.
 */
private fun Context.createLinearGradient(width: Float): LinearGradient = LinearGradient(
    0f, 0f, 0f, width, intArrayOf(
        getCompatColor(R.color.colorBlueGradientStart),
        getCompatColor(R.color.colorBlueGradientMiddle),
        getCompatColor(R.color.colorBlueGradientEnd)
    ),
    floatArrayOf(
        0f,
        0.7f,
        1f
    ),
    Shader.TileMode.CLAMP
).rotate(GRADIENT_ROTATION)

private const val GRADIENT_ROTATION = -90f

private fun LinearGradient.rotate(degrees: Float): LinearGradient {
    val matrix = Matrix().apply {
        setRotate(degrees)
    }
    setLocalMatrix(matrix)
    return this
}

fun Context.getCompatColor(@ColorRes colorResId: Int): Int {
    return ContextCompat.getColor(this, colorResId)
}

fun Context.getCompatDrawable(@DrawableRes resId: Int): Drawable? {
    return ContextCompat.getDrawable(this, resId)
}

fun View.getCompatDrawable(@DrawableRes resId: Int): Drawable? {
    return context.getCompatDrawable(resId)
}

fun TabLayout.setupSelectionsWith(oneOfLayout: OneOfLayout, selectionNames: List<Int?>): Observable<TabLayout.Tab> {
    return setupSelectionsWith(oneOfLayout, *selectionNames.toTypedArray())
}

/**
 * Precondition: there must be no more ids than children, since each id tags the next child in turn
 * and a missing child can't take a tag. Tabs are added only for children with a non-null tag, in
 * child order, and each tab's text equals its tag, so a selected tab's text names the child to
 * show.
 */
fun TabLayout.setupSelectionsWith(oneOfLayout: OneOfLayout, vararg titlesIds: Int?): Observable<TabLayout.Tab> {
    var viewIndex = 0
    titlesIds.forEach {
        oneOfLayout.getChildAt(viewIndex++).tag = it?.let { context.getString(it) }
    }
    removeAllTabs()
    val selectionNames = oneOfLayout.views.mapNotNull { view -> (view.tag)?.toString() }
    selectionNames.forEach { selectionName -> addTab(newTab().setText(selectionName)) }
    // The first child's tag becomes the initial selection; this is null when its id was null.
    oneOfLayout.views.firstOrNull()?.let { oneOfLayout.selected = it.tag?.toString() }
    selections
        .share()
        .subscribeForever { oneOfLayout.selected = it.text.toString() }
    return selections
}

/**
 * Each read builds a new Observable, and each subscription adds its own listener. Reselect and
 * unselect are ignored; only a non-null selected tab is emitted.
 */
val TabLayout.selections: Observable<TabLayout.Tab>
    get() = Observable.fromPublisher { subscriber ->
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let(subscriber::onNext)
            }

        })
    }

/**
 * The match is exact and case-sensitive; any other mediaType throws, so callers may pass only the
 * listed types.
 */
val DbUrl.icon: Int
    get() = when (mediaType) {
        "Foursquare" -> R.drawable.ic_forsquare
        "Blog" -> R.drawable.ic_blog
        "GoogleMaps" -> R.drawable.ic_google_maps
        "GooglePlus" -> R.drawable.ic_google_plus
        "Facebook" -> R.drawable.ic_facebook
        "YouTube" -> R.drawable.ic_youtube
        "Twitter" -> R.drawable.ic_twitter
        "LinkedIn" -> R.drawable.ic_linkedin
        "Pinterest" -> R.drawable.ic_pinterest
        "Instagram" -> R.drawable.ic_instagram
        else -> throw UnsupportedOperationException("Unknown media type.")
    }

fun RecyclerView.addHorizontalMargin(horizontalSpaceWidth: Int, addAfterLast: Boolean = false) {
    addItemDecoration(VerticalSpaceItemDecoration(horizontalSpaceWidth, addAfterLast))
}

fun RecyclerView.addVerticalDivider() = addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

/**
 * Positions from the LinearLayoutManager; NO_POSITION when no row is (completely) visible.
 */
fun RecyclerView.getFirstVisiblePosition() = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

/**
 * Casts to LinearLayoutManager, as the function above does; a layout manager of another type
 * throws ClassCastException.
 */
fun RecyclerView.getFirstCompletelyVisiblePosition() = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()


/**
 * Emits the map once getMapAsync calls back; no error is ever signalled.
 */
fun MapFragment.getMapSingle(): Single<GoogleMap> = Single.create<GoogleMap> {
    this@getMapSingle.getMapAsync { googleMap ->
        it.onSuccess(googleMap)
    }
}


fun <ViewT : View> ViewT.withStyledAttrArray(
    attributeSet: AttributeSet?,
    attrs: IntArray,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    code: ViewT.(TypedArray) -> Unit
) {
    // The finally block recycles the array even if code throws, so the block must not keep the
    // TypedArray after it returns.
    val array = context.theme.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes)
    try {
        code(this, array)
    } finally {
        array.recycle()
    }
}

/**
 * post defers the request until pending layout has run, so rect reflects the laid-out size; rect
 * comes from getDrawingRect, which is in the view's own scrolled coordinates.
 */
fun View.scrollToMe(immediate: Boolean = false) = post {
    requestRectangleOnScreen(rect, immediate)
}

fun ViewGroup.scrollToChild(child: View, immediate: Boolean = false) = post {
    requestChildRectangleOnScreen(child, child.rect, immediate)
}

val View.rect: Rect
    get() = Rect().apply {
        getDrawingRect(this)
    }

fun View.blinkOnM() {
    // The foreground setter exists on View only from API 23, so earlier versions skip the blink.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
    val currentForeground = foreground
    // A color resource loaded as a drawable overlays the view; the previous foreground is restored
    // 100 ms later.
    foreground = getCompatDrawable(R.color.colorBlink)
    postDelayed({ foreground = currentForeground }, 100)
}

/**
 * A null argument keeps the current margin. Nothing happens when the layout params are not
 * MarginLayoutParams.
 */
fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
        params.setMargins(
                left ?: params.leftMargin,
                top ?: params.topMargin,
                right ?: params.rightMargin,
                bottom ?: params.bottomMargin
        )
        requestLayout()
    }
}

/**
 * With the default false, the group only provides layout params, and the inflated root view is
 * returned rather than the group.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View = LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun ViewGroup.addViews(views: Iterable<View>) {
    views.forEach(::addView)
}

/**
 * Looks only at direct children and returns the first that matches the type; the next function
 * throws NullPointerException when none matches.
 */
inline fun <reified ViewT : View> ViewGroup.firstChildOfTypeOrNull(): ViewT? = views.asSequence().filterIsInstance<ViewT>().firstOrNull()
inline fun <reified ViewT : View> ViewGroup.firstChildOfType(): ViewT = firstChildOfTypeOrNull<ViewT>()!!

fun View.createButton(text: String, onClick: () -> Unit): Button {
    return Button(context).apply {
        // Weight 1 makes buttons in a horizontal LinearLayout share its width equally.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        setText(text)
        setTextColor(Color.WHITE)
        backgroundTintList = ColorStateList.valueOf(this.resources.getColor(R.color.colorAccent))
        setOnClickListener { onClick() }
    }
}

fun View.createSmallButton(text: String, onClick: () -> Unit): TextView {
    return TextView(context).apply {
        setText(text)
        setOnClickListener { onClick() }
    }
}

/**
 * The view's y is relative to its own parent, so it should sit directly in the scrolled content.
 * Strict comparisons mean a view touching an edge counts as not entirely visible. Example: scroll
 * 100 with height 500 gives 100..600, and a view at y 150 with height 200 spans 150..350, so the
 * result is true.
 */
fun NestedScrollView.isEntireChildVisible(view: View): Boolean {
    val rect = Rect()
    getDrawingRect(rect)
    val top = view.y
    val bottom = top + view.height
    return rect.top < top && rect.bottom > bottom
}

fun CollapsingToolbarLayout.lockCollapsingAppBar() {
    // Replaces any existing scroll flags with exit-until-collapsed plus snap. The cast throws when
    // the layout is not inside an AppBarLayout.
    layoutParams = (layoutParams as AppBarLayout.LayoutParams).apply {
        scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
    }
}

/**
 * A missing attribute or a resource id of 0 gives null; any positive id is translated through DI.
 */
fun TypedArray.getTranslatedString(index: Int): String? = getResourceId(index, 0)
    .takeIf { it > 0 }
    ?.let { DI.translate(it) }
