/*
 * Gives typed access to the two child views of the classes_participants_item layout, a name text
 * view and a shapeable photo view, under a ConstraintLayout root. Both inflate overloads end in
 * bind, and callers holding an already inflated row can call bind directly. bind looks up each
 * child by id in a fixed order and stops at the first one absent, reporting that view's resource
 * name in a NullPointerException.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talsatro.perfectgym.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ClassesParticipantsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView classesParticipantName;

  @NonNull
  public final ShapeableImageView classesParticipantPhoto;

  private ClassesParticipantsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView classesParticipantName,
      @NonNull ShapeableImageView classesParticipantPhoto) {
    this.rootView = rootView;
    this.classesParticipantName = classesParticipantName;
    this.classesParticipantPhoto = classesParticipantPhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassesParticipantsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassesParticipantsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so the view is added just once, by the branch below.
    // Passing parent still lets it build layout params. When attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.classes_participants_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassesParticipantsItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.classesParticipantName;
      TextView classesParticipantName = ViewBindings.findChildViewById(rootView, id);
      if (classesParticipantName == null) {
        break missingId;
      }

      id = R.id.classesParticipantPhoto;
      ShapeableImageView classesParticipantPhoto = ViewBindings.findChildViewById(rootView, id);
      if (classesParticipantPhoto == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with ClassCastException rather than the missing-view error.
      return new ClassesParticipantsItemBinding((ConstraintLayout) rootView,
          classesParticipantName, classesParticipantPhoto);
    }
    // id still holds the lookup that failed, so the message names that view; for example, if the
    // name is found but the photo is not, classesParticipantPhoto is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
