/*
 * Shows an editable profile form that turns the screen state into field values and turns user
 * actions into events. render copies a new account into the inputs, remembering it in
 * renderedAccount so that later renders with an equal account leave typed text alone. On each
 * render it also reloads the photo and toggles the loader. Save clicks read the current inputs
 * into a SaveUserAccount event. Photo clicks open a bottom sheet whose two buttons become
 * PickPhoto events, and both kinds of event leave through the events relay.
 */
package com.talsatro.perfectgym.profile.edit

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.databinding.EditProfilePhotoDialogBinding
import com.talsatro.perfectgym.databinding.EditProfileScreenBinding
import com.talsatro.perfectgym.util.Photo
import com.talsatro.perfectgym.util.PhotoSource
import com.talsatro.perfectgym.util.uri
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toInstagramProfileName
import com.talsatro.perfectgym.util.toInstagramProfileUrl
import com.talsatro.perfectgym.util.toPx
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import org.threeten.bp.LocalDate

class EditProfileScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PGView<EditProfile.State, EditProfile.Event> {

    /**
     * As a PublishRelay, it passes events only to subscribers present at emission and replays
     * nothing.
     */
    override val events: Relay<EditProfile.Event> = PublishRelay.create()
    private val editProfilePhotoDialogBinding = EditProfilePhotoDialogBinding.inflate(LayoutInflater.from(context))
    /**
     * Created once and reused for every photo click. It is dismissed in onDetachedFromWindow.
     */
    private val editProfilePhotoDialog = BottomSheetDialog(context).apply {
        setContentView(editProfilePhotoDialogBinding.root)
    }
    private lateinit var binding: EditProfileScreenBinding
    private var renderedAccount: DbAccount? = null

    init {
        inflate(R.layout.edit_profile_screen, true)
        binding = EditProfileScreenBinding.bind(this)
        // ArrayAdapter labels items with toString, so the spinner shows each Gender's
        // translatedName in list order.
        binding.editProfileGenderSpinner.adapter = ArrayAdapter(
            context,
            R.layout.simple_spinner_item,
            R.id.simpleSpinnerItemText,
            genders
        )
        subscribeForever(binding.editProfileBackButton.throttledClicks()) {
            (context as? Activity)?.onBackPressed()
        }
        // Tapping either the photo or its label opens the same sheet.
        subscribeForever(mergeEditProfilePhotoClicks()) { editProfilePhotoDialog.show() }
        subscribeForever(mergeScreenEvents(), events)
    }

    private fun mergeEditProfilePhotoClicks() =
        Observable.merge(
            binding.editProfilePhotoView.throttledClicks(),
            binding.editProfilePhotoLabel.throttledClicks()
        )

    private fun mergeScreenEvents() = Observable.merge<EditProfile.Event>(
        binding.editProfileSaveButton.throttledClicks().map {
            // Built inside map, so the form is read at click time rather than when the stream is
            // set up.
            EditProfile.Event.SaveUserAccount(getUserAccountData())
        },
        mergeEditProfilePhotoDialogEvents()
    )

    /**
     * Each button hides the sheet before emitting, then the chosen CAMERA or GALLERY source is
     * wrapped in PickPhoto.
     */
    private fun mergeEditProfilePhotoDialogEvents() = Observable.merge(
        editProfilePhotoDialogBinding.takePhotoButton.throttledClicks()
            .doOnNext { editProfilePhotoDialog.hide() }
            .map { PhotoSource.CAMERA },
        editProfilePhotoDialogBinding.useExistingPhotoButton.throttledClicks()
            .doOnNext { editProfilePhotoDialog.hide() }
            .map { PhotoSource.GALLERY }
    ).map { EditProfile.Event.PickPhoto(it) }

    private fun getUserAccountData() = UserAccountData(
        binding.firstNameInput.value,
        binding.lastNameInput.value,
        binding.editProfileBirthdateLayout.date?.toString(),
        binding.phoneInput.value,
        genders[binding.editProfileGenderSpinner.selectedItemPosition.let { if (it == -1) 0 else it }].englishName,
        binding.instagramInput.value.toInstagramProfileUrl(),
        binding.nickNameInput.value
    )

    override fun render(state: EditProfile.State?) {
        renderUserAccount(state?.userAccount, state?.pickedPhoto)
        // A null state hides the loader.
        binding.loader.roundLoader.setVisible(state?.isInProgress ?: false)
    }

    private fun renderUserAccount(userAccount: DbAccount?, pickedPhoto: Photo?) {
        // Email is filled here, but getUserAccountData does not send it back.
        userAccount?.takeIf { it != renderedAccount }?.let {
            renderedAccount = it
            binding.firstNameInput.value = it.firstName
            binding.lastNameInput.value = it.lastName
            binding.emailInput.value = it.email
            binding.phoneInput.value = it.phoneNumber ?: ""
            binding.instagramInput.value = it.instagramUrl.toInstagramProfileName()
            binding.nickNameInput.value = it.nickName
            renderUserGender(it.gender)
            it.birthDate?.let { binding.editProfileBirthdateLayout.date = LocalDate.parse(it) }
        }
        // Runs on every render with an account. A picked photo's URI takes priority over the
        // stored photoUrl.
        userAccount?.let {
            binding.editProfilePhotoView.loadImage(
                pickedPhoto?.uri?.toString() ?: userAccount.photoUrl,
                R.drawable.ic_classes_participant_placeholder, circleCrop = true,
                width = 60.toPx(context)
            )
        }
    }

    private fun renderUserGender(gender: String?) {
        // A null or unknown gender gives -1, which selects position 0.
        val foundGenderIndex = genders.indexOfFirst { it.englishName == gender }
        binding.editProfileGenderSpinner.setSelection(if (foundGenderIndex < 0) 0 else foundGenderIndex)
    }

    override fun onDetachedFromWindow() {
        // Closing the sheet here keeps its window from outliving the view.
        editProfilePhotoDialog.dismiss()
        super.onDetachedFromWindow()
    }
}
