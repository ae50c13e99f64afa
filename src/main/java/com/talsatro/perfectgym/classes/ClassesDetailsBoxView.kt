/*
 * Builds and displays a summary box for one class. A FullClassesDetails is first classified into a
 * BoxType by a fixed priority order. The asBoxState, asDialogBoxState and upcomingBoxState
 * builders pass that type and their visibility flags through createBoxState to produce a State, or
 * null when there are no details. The view's render splits the State across per-section helpers
 * that set text, visibility, colours and images, and a null State hides the box. Clicks on four
 * controls are mapped to Event objects and pushed onto the events relay for whoever observes the
 * view.
 */
package com.talsatro.perfectgym.classes

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClassesDetailsBoxBinding
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.getCompatDrawable
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.talsatro.perfectgym.util.withStyledAttrArray
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import java.text.NumberFormat
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.util.displayDuration
import com.talsatro.perfectgym.util.isNull

/**
 * A compound view that inflates its own layout, reports user actions through events and draws
 * whatever State it is given, so callers must call render again after every model change.
 */
class ClassesDetailsBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle), PGView<ClassesDetailsBoxView.State, ClassesDetailsBoxView.Event > {

    /**
     * A PublishRelay does not replay, so clicks made before a consumer subscribes are not
     * delivered to that consumer.
     */
    override val events: Relay<Event> = PublishRelay.create()

    /**
     * Uses the app locale with no grouping and exactly one fraction digit, so a rating of 4 is
     * shown as "4.0", or "4,0" in locales that use a comma decimal separator.
     */
    private val ratingFormatter = NumberFormat.getInstance(DI.provideLocale()).apply {
        isGroupingUsed = false
        minimumFractionDigits = 1
        maximumFractionDigits = 1
    }

    /**
     * Inflated with attachToParent set to true, so the layout becomes this FrameLayout's child. It
     * must be declared above init, because Kotlin runs property initialisers and init blocks in
     * source order and init reads binding.
     */
    internal val binding: ClassesDetailsBoxBinding =
            ClassesDetailsBoxBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        withStyledAttrArray(attrs, R.styleable.ClassesDetailsBoxView, defStyle) {
            // index 0 of R.styleable.ClassesDetailsBoxView
            val canShrinkTitle = it.getBoolean(0, true)
            val title = binding.classesDetailsBoxClassName
            title.maxLines = if (canShrinkTitle) 1 else Int.MAX_VALUE

            // Each control's throttled clicks are mapped to its own Event object and merged into a
            // single stream that feeds events.
            Observable.merge(
                    binding.classesDetailsBoxSignUpButton.throttledClicks().map { Event.Confirm },
                    binding.classesDetailsBoxCancelBookingButton.throttledClicks().map { Event.Cancel },
                    binding.classesDetailsBoxLiveStreaming.joinStreamingLay.throttledClicks().map { Event.JoinStream },
                    binding.classesDetailsBoxIsFavourite.throttledClicks().map { Event.ChangeIsFavourite }
            ).subscribeForever(events)
        }
    }

    /**
     * A null model hides the whole layout and drives every flag to false. Each helper below also
     * accepts null, so one call always resets every section and leaves no state from an earlier
     * model.
     */
    override fun render(renderModel: State?) {
        binding.classesDetailsBoxLayout.isVisible = renderModel != null
        binding.classesDetailsBoxLiveStreaming.joinStreamingLay.isVisible = renderModel?.isJoinStreamingVisible == true
        setOf(binding.classesDetailsBoxSignUpToJoinStreamingIcon, binding.classesDetailsBoxSignUpToJoinStreamingText)
            .forEach { it.isVisible = renderModel?.isSignUpToJoinStreamingVisible == true }
        // A background of null becomes 0, and setBackgroundResource(0) removes any earlier
        // background.
        binding.classesDetailsBoxView.setBackgroundResource(renderModel?.background ?: 0)
        binding.classesDetailsBoxIsFavourite.apply {
            // The heart icon is always drawn, but it only takes clicks and focus when the model
            // enables it, so a disabled heart still shows the favourite state.
            isClickable = renderModel?.isIsFavouriteEnabled.orFalse()
            isFocusable = renderModel?.isIsFavouriteEnabled.orFalse()
        }
        renderHeader(renderModel?.header)
        renderRating(renderModel)
        renderClubZone(renderModel)
        renderTrainer(renderModel)
        renderBookingButton(renderModel)
        renderClassesInfo(renderModel)
    }

    /**
     * Cancels a pending trainer image load, for callers that drop or reuse the view before the
     * load finishes.
     */
    fun stopImageLoading() {
        binding.classesDetailsBoxTrainerImage.cancelLoadImage()
    }

    private fun renderClassesInfo(renderModel: State?) {
        binding.classesDetailsBoxClassName.render(renderModel?.name)
        binding.classesDetailsBoxClubName.render(renderModel?.clubName)
        binding.classesDetailsBoxTime.render(renderModel?.time)
        binding.classesDetailsBoxDuration.render(renderModel?.duration)
        binding.classesDetailsBoxDate.render(renderModel?.date)
        binding.classesDetailsBoxIsFavourite.setImageDrawable(context.getCompatDrawable(if (renderModel?.isFavourite.orFalse()) R.drawable.ic_heart_full else R.drawable.ic_heart_empty))
    }

    private fun renderBookingButton(renderModel: State?) {
        // Sign-up becomes INVISIBLE rather than GONE, so it keeps its space. For an open class,
        // sign-up and cancel are both hidden and only the open label shows. For example,
        // isSignUpVisible true with isClassOpen true leaves sign-up invisible and the open label
        // visible.
        binding.classesDetailsBoxSignUpButton.visibility =
            if (renderModel != null && renderModel.isSignUpVisible && !renderModel.isClassOpen) View.VISIBLE else View.INVISIBLE
        binding.classesDetailsBoxCancelBookingButton.visibility =
            if (renderModel?.isCancelVisible.orFalse() && renderModel?.isClassOpen == false) View.VISIBLE else View.GONE
        binding.classesDetailsBoxOpen.visibility = if (renderModel?.isClassOpen == true) View.VISIBLE else View.GONE
        // Resource 0 removes the oval background when the flag is off.
        binding.classesDetailsBoxCancelBookingButton.setBackgroundResource(
            if (renderModel?.isCancelBackgroundVisible == true) R.drawable.oval else 0)
    }

    private fun renderTrainer(renderModel: State?) {
        binding.classesDetailsBoxTrainerName.text = renderModel?.trainerName
        // The image is circle-cropped and sized to 16 dp converted to pixels, with the placeholder
        // drawable passed in as well.
        binding.classesDetailsBoxTrainerImage.loadImage(
            renderModel?.trainerImageUrl,
            R.drawable.ic_photo_placeholder,
            circleCrop = true,
            width = 16.toPx(context))
    }

    private fun renderClubZone(renderModel: State?) {
        binding.classesDetailsBoxClubZoneName.text = renderModel?.clubZone
        setOf(binding.classesDetailsBoxClubZoneName, binding.classesDetailsBoxClubZoneImage).forEach {
            // The zone label and its icon are shown together, only when clubZone is not null; an
            // empty string still shows them.
            it.isVisible = renderModel?.clubZone != null
        }
    }

    private fun renderRating(renderModel: State?) {
        // The rating shows only when it is above zero and rating display is enabled. For example,
        // rating 0.0 with ratingVisible true stays hidden. The text below is still set while the
        // rating is hidden.
        val isVisible = (renderModel?.rating ?: 0.0) > 0 && (renderModel?.ratingVisible ?: false)

        binding.classesDetailsStarIcon.isVisible = isVisible
        binding.classesDetailsBoxRating.isVisible = isVisible
        binding.classesDetailsBoxRating.text = renderModel?.rating.formatRating()
    }

    /**
     * A null header hides the header row, clears its text and icon, falls back to the primary text
     * colour and removes the background.
     */
    private fun renderHeader(header: HeaderState?) {
        binding.classesDetailsBoxHeader.isVisible = header != null
        binding.classesDetailsBoxHeaderText.render(header?.text)
        binding.classesDetailsBoxHeaderText.setTextColor(context.getCompatColor(header?.textColor ?: R.color.colorPrimary))
        binding.classesDetailsBoxHeaderIcon.setImageDrawable(header?.icon?.let { context.getDrawable(it) })
        // The tint is applied to the drawable set just above, and only when a tint resource is
        // given.
        header?.iconTint?.let { iconTint ->
            binding.classesDetailsBoxHeaderIcon.drawable.setTint(context.getCompatColor(iconTint))
        }
        binding.classesDetailsBoxHeader.setBackgroundResource(header?.background ?: 0)
    }

    /**
     * A null rating is formatted as 0.
     */
    private fun Double?.formatRating(): String = ratingFormatter.format(this ?: 0)

    /**
     * Render-ready values for the box. rating and ratingsCount have no defaults, so every
     * construction must supply them. background holds a drawable resource id, and null means no
     * background.
     */
    data class State(
        val header: HeaderState? = null,
        val name: String? = null,
        val clubName: String? = null,
        val time: String? = null,
        val duration: String? = null,
        val date: String? = null,
        val trainerName: String? = null,
        val rating: Double,
        val ratingsCount: Int,
        val ratingVisible: Boolean = false,
        val isClassOpen: Boolean = false,
        val trainerImageUrl: String? = null,
        val isSignUpVisible: Boolean = false,
        val isCancelVisible: Boolean = false,
        val isCancelBackgroundVisible: Boolean = false,
        val background: Int? = null,
        val clubZone: String? = null,
        val isJoinStreamingVisible: Boolean = false,
        val isSignUpToJoinStreamingVisible: Boolean = false,
        val standbyPosition: Int? = null,
        val isFavourite: Boolean = false,
        val isIsFavouriteEnabled: Boolean = false
    )

    /**
     * Holds resource ids rather than resolved colours and drawables; the view resolves them
     * against its own context during render.
     */
    data class HeaderState(
        val text: String? = null,
        @ColorRes val textColor: Int = R.color.colorPrimary,
        @DrawableRes val icon: Int? = null,
        @ColorRes val iconTint: Int? = null,
        @DrawableRes val background: Int? = null
    )

    /**
     * One singleton per clickable control, so consumers can compare events by identity or match
     * them with when.
     */
    sealed class Event {
        object Confirm : Event()
        object Cancel : Event()
        object JoinStream : Event()
        object ChangeIsFavourite : Event()
    }
}

/**
 * Header background colour per box type, applied through setBackgroundResource.
 */
private val BoxType.headerBackground
    @ColorRes get() = when (this) {
        BoxType.OnlyStandbySpots -> R.color.colorAccent
        BoxType.Full -> R.color.colorSecondaryAccent
        else -> R.color.colorPrimary
    }

/**
 * Only standby-only and last-spots boxes get a header icon; every other type gets null, which
 * clears the icon.
 */
private val BoxType.headerIcon
    @DrawableRes get() = when (this) {
        BoxType.OnlyStandbySpots -> R.drawable.ic_clock
        BoxType.LastSpots -> R.drawable.ic_last_spots
        else -> null
    }

/**
 * A tint exists only for standby-only boxes; the other types leave the icon's own colours.
 */
private val BoxType.headerIconTint: Int?
    @ColorRes get() = when (this) {
        BoxType.OnlyStandbySpots -> R.color.colorPrimary
        else -> null
    }

/**
 * The order of checks sets the priority. A class that is full and also booked by the user yields
 * SignedUp, and one that is both full and standby-only yields OnlyStandbySpots.
 */
val FullClassesDetails.boxType
    get() = when {
        signedUpOnReserveList -> BoxType.SignedOnReserveList
        signedUp -> BoxType.SignedUp
        haveOnlyStandbySpots -> BoxType.OnlyStandbySpots
        isFull -> BoxType.Full
        haveLastSpots -> BoxType.LastSpots
        else -> BoxType.Default
    }

/**
 * With withButton set, a booked or reserve-listed class shows cancel and a free, not-full class
 * shows sign-up. Streaming can be joined when no reservation is needed or when the user is signed
 * up. Otherwise, if a reservation is required and the user is not signed up, the sign-up-to-join
 * hint shows. Null details give a null state.
 */
fun FullClassesDetails?.asBoxState(
    withButton: Boolean = true,
    isRatingVisible: Boolean,
    isIsFavouriteEnabled: Boolean = false
) = createBoxState(
    classes = this,
    isSignUpVisible = withButton && this != null && !signedUp && !signedUpOnReserveList && !isFull,
    isCancelVisible = withButton && this != null && (signedUp || signedUpOnReserveList),
    isRatingVisible = this != null && isRatingVisible,
    isJoinStreamingVisible = this != null && isStreamingAvailable && (isReservationRequired && signedUp || !isReservationRequired),
    isSignUpToJoinStreamingVisible = this != null && isStreamingAvailable && isReservationRequired && !signedUp,
    isFavouriteEnabled = isIsFavouriteEnabled
)

/**
 * Dialog variant: every button, streaming, rating and favourite flag keeps its false default.
 */
fun FullClassesDetails?.asDialogBoxState() = createBoxState(classes = this)

// The header is kept only for classes where the user is on the reserve list
fun FullClassesDetails?.upcomingBoxState(ratingVisible: Boolean) =
    createBoxState(classes = this, isRatingVisible = ratingVisible)
        .run { if (this@upcomingBoxState?.boxType != BoxType.SignedOnReserveList) this?.copy(header = null) else this }

/**
 * Returns null for null details. The header is dropped when it has neither text nor icon. For
 * example, a Default box with no availableSpots gets a null header, so render hides the header
 * row. A missing trainer name falls back to a translated placeholder, and a class that needs no
 * reservation counts as open.
 */
private fun createBoxState(
    classes: FullClassesDetails?,
    isSignUpVisible: Boolean = false,
    isCancelVisible: Boolean = false,
    isRatingVisible: Boolean = false,
    isJoinStreamingVisible: Boolean = false,
    isSignUpToJoinStreamingVisible: Boolean = false,
    isFavouriteEnabled: Boolean = false
) = classes?.boxType?.let { boxType ->
    ClassesDetailsBoxView.State(
        header = ClassesDetailsBoxView.HeaderState(
            text = boxType.headerText(
                lastSpotsCount = classes.lastSpotsCount ?: 0,
                standbyPosition = classes.standbyPosition,
                availableSpots = classes.availableSpots
            ),
            textColor = boxType.headerTextColor,
            icon = boxType.headerIcon,
            iconTint = boxType.headerIconTint,
            background = boxType.headerBackground
        ).run { if (text != null || icon != null) this else null },
        name = classes.name,
        clubName = classes.clubName,
        time = classes.displayTime,
        duration = classes.displayDuration(),
        date = classes.displayDateWithLocalizedDayOfWeek,
        trainerName = classes.trainerName ?: DI.translate(R.string.android_classes_details_trainer_name_placeholder),
        rating = classes.rating,
        ratingsCount = classes.ratingsCount,
        ratingVisible = isRatingVisible,
        isClassOpen = !classes.isReservationRequired,
        trainerImageUrl = classes.trainerPhotoUrl,
        isSignUpVisible = isSignUpVisible,
        isCancelVisible = isCancelVisible,
        background = boxType.background,
        clubZone = classes.clubZone,
        isJoinStreamingVisible = isJoinStreamingVisible,
        isSignUpToJoinStreamingVisible = isSignUpToJoinStreamingVisible,
        isFavourite = classes.isFavourite.orFalse(),
        isIsFavouriteEnabled = isFavouriteEnabled
    )
}

/**
 * Header text colour per box type; types not listed use the primary colour.
 */
private val BoxType.headerTextColor
    @ColorRes get() = when (this) {
        BoxType.LastSpots, BoxType.SignedOnReserveList -> R.color.colorSecondaryAccent
        BoxType.SignedUp -> R.color.colorGreen
        BoxType.Default -> R.color.colorAccent
        else -> R.color.colorPrimary
    }

/**
 * This when has no else branch and is used as a value, so adding a BoxType case requires a branch
 * here. Only Default can yield null text, which happens when availableSpots is null.
 */
private fun BoxType.headerText(lastSpotsCount: Int, standbyPosition: Int?, availableSpots: String?) = when (this) {
    BoxType.SignedUp -> DI.translate(R.string.android_classes_details_box_signed_up)
    BoxType.Full -> DI.translate(R.string.android_classes_details_box_class_is_full)
    BoxType.OnlyStandbySpots -> DI.translate(R.string.android_classes_details_box_reservation_list)
    // lastSpotsCount serves both as the plural quantity and as the format argument, so 3 picks the
    // plural form for 3 and inserts "3".
    BoxType.LastSpots -> DI.translate(R.plurals.android_classes_details_box_last_spots, lastSpotsCount, lastSpotsCount)
    BoxType.Default -> availableSpots?.let { spots -> DI.translate(R.string.android_classes_details_box_available_spots, null, spots) }
    BoxType.SignedOnReserveList -> standbyPosition.signedOnReserveListHeaderText()
}

/**
 * With no known position the generic reserve-list text is used; otherwise the position is put into
 * the positional message.
 */
private fun Int?.signedOnReserveListHeaderText() = if (isNull())
    DI.translate(R.string.android_classes_signed_up_reserve_list)
else
    DI.translate(R.string.android_classes_position_on_reserve_list, null, this!!)

/**
 * Standby-only and full boxes get the gray gradient, and all other types get the blue gradient.
 */
private val BoxType.background
    @DrawableRes get() = when (this) {
        BoxType.OnlyStandbySpots, BoxType.Full -> R.drawable.gray_gradient_background
        else -> R.drawable.blue_gradient_background
    }
