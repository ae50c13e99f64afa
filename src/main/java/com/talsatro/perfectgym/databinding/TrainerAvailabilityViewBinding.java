/*
 * Binds the three views of the trainer_availability_view layout, an availability calendar, a
 * free-slots list and a swipe-to-refresh container, after inflating that layout into a
 * caller-supplied parent. The parent serves as the binding's root. bind searches beneath the root
 * for each id and throws a NullPointerException naming the first one that is missing.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talsatro.perfectgym.R;
import com.talsatro.perfectgym.pt.trainer.availability.CalendarView;
import com.talsatro.perfectgym.pt.trainer.availability.FreeSlotsList;

import java.util.Objects;

public final class TrainerAvailabilityViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final FreeSlotsList slotsList;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  private TrainerAvailabilityViewBinding(@NonNull View rootView,
      @NonNull CalendarView calendarView, @NonNull FreeSlotsList slotsList,
      @NonNull SwipeRefreshLayout swipeToRefresh) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.slotsList = slotsList;
    this.swipeToRefresh = swipeToRefresh;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TrainerAvailabilityViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front, because the layout is attached to it and every lookup runs
    // from it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.trainer_availability_view, parent);
    return bind(parent);
  }

  @NonNull
  public static TrainerAvailabilityViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked in order: calendar, then slots list, then refresh container. The slots list is
      // found by the id slots_list even though its field is slotsList.
      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.slots_list;
      FreeSlotsList slotsList = ViewBindings.findChildViewById(rootView, id);
      if (slotsList == null) {
        break missingId;
      }

      id = R.id.swipeToRefresh;
      SwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      return new TrainerAvailabilityViewBinding(rootView, calendarView, slotsList, swipeToRefresh);
    }
    // For example, if only swipeToRefresh is absent, id still holds R.id.swipeToRefresh and its
    // resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
