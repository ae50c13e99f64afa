package com.talsatro.perfectgym.classes

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.util.displayDuration
import com.talsatro.perfectgym.util.isNull
import com.talsatro.perfectgym.util.orFalse

/**
 * OnlyStandbySpots and Full get distinct header colours; every other type shares the primary
 * colour.
 */
private val BoxType.headerBackground
    @ColorRes get() = when (this) {
        BoxType.OnlyStandbySpots -> R.color.colorAccent
        BoxType.Full -> R.color.colorSecondaryAccent
        else -> R.color.colorPrimary
    }

private val BoxType.headerIcon
    @DrawableRes get() = when (this) {
        BoxType.OnlyStandbySpots -> R.drawable.ic_clock
        BoxType.LastSpots -> R.drawable.ic_last_spots
        else -> null
    }

private val BoxType.headerIconTint: Int?
    @ColorRes get() = when (this) {
        BoxType.OnlyStandbySpots -> R.color.colorPrimary
        else -> null
    }

/**
 * Order matters: being on the reserve list wins over being signed up, and any signup wins over
 * spot availability, so a full class the user joined shows as signed up.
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
 * Sign up shows only when a class exists, the user is not signed up or on the reserve list, and it
 * is not full; a null class hides every button and rating.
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

fun FullClassesDetails?.asDialogBoxState() = createBoxState(classes = this)

// The header is kept only for classes where the user is on the reserve list
fun FullClassesDetails?.upcomingBoxState(ratingVisible: Boolean) =
    createBoxState(classes = this, isRatingVisible = ratingVisible)
        .run { if (this@upcomingBoxState?.boxType != BoxType.SignedOnReserveList) this?.copy(header = null) else this }

/**
 * Returns null when classes is null, so callers get no state rather than an empty box.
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

private val BoxType.headerTextColor
    @ColorRes get() = when (this) {
        BoxType.LastSpots, BoxType.SignedOnReserveList -> R.color.colorSecondaryAccent
        BoxType.SignedUp -> R.color.colorGreen
        BoxType.Default -> R.color.colorAccent
        else -> R.color.colorPrimary
    }

/**
 * Default has text only when availableSpots is present; LastSpots falls back to 0 when the count
 * is null, which still picks a plural form.
 */
private fun BoxType.headerText(lastSpotsCount: Int, standbyPosition: Int?, availableSpots: String?) = when (this) {
    BoxType.SignedUp -> DI.translate(R.string.android_classes_details_box_signed_up)
    BoxType.Full -> DI.translate(R.string.android_classes_details_box_class_is_full)
    BoxType.OnlyStandbySpots -> DI.translate(R.string.android_classes_details_box_reservation_list)
    BoxType.LastSpots -> DI.translate(R.plurals.android_classes_details_box_last_spots, lastSpotsCount, lastSpotsCount)
    BoxType.Default -> availableSpots?.let { spots -> DI.translate(R.string.android_classes_details_box_available_spots, null, spots) }
    BoxType.SignedOnReserveList -> standbyPosition.signedOnReserveListHeaderText()
}

/**
 * A known position shows the numbered reserve-list text; without one, a generic reserve-list
 * message is used.
 */
private fun Int?.signedOnReserveListHeaderText() = if (isNull())
    DI.translate(R.string.android_classes_signed_up_reserve_list)
else
    DI.translate(R.string.android_classes_position_on_reserve_list, null, this!!)

/**
 * Classes that cannot be joined directly get a gray background; all others get blue.
 */
private val BoxType.background
    @DrawableRes get() = when (this) {
        BoxType.OnlyStandbySpots, BoxType.Full -> R.drawable.gray_gradient_background
        else -> R.drawable.blue_gradient_background
    }
