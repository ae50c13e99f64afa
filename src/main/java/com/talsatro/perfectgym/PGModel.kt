/*
 * Ties a model to a view for a LifecycleOwner's lifetime. States are rendered on the Android main
 * thread and view events flow into the model. Both subscriptions are handed the owner's ON_DESTROY
 * events as their end signal. The bar setups bind DI's models to their bars the same way.
 */
package com.talsatro.perfectgym

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.membershipbar.MembershipBarView
import com.talsatro.perfectgym.util.lifecycleEventS
import com.talsatro.perfectgym.util.subscribeUntil

import io.reactivex.android.schedulers.AndroidSchedulers

fun <StateT, EventT> LifecycleOwner.bind(
        model: PGModel<StateT, EventT>,
        view: PGView<in StateT, EventT>
) {
    val destroyEvents = lifecycleEventS
            .filter { it == Lifecycle.Event.ON_DESTROY }

    model.states
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeUntil(destroyEvents, view::render)
    view.events
            .subscribeUntil(destroyEvents, model.events)
}

fun LifecycleOwner.setupBottomBarModel(view: BottomNavigationBar) {
    bind(DI.provideBottomBarModel(), view)
}

fun LifecycleOwner.setupMembershipBarModel(view: MembershipBarView) {
    bind(DI.provideMembershipBarModel(), view)
}

/**
 * The forms of bind and the bar setups that take the owner as their first argument.
 */
@JvmName("bindTo")
fun <StateT, EventT> bind(owner: LifecycleOwner, model: PGModel<StateT, EventT>, view: PGView<in StateT, EventT>) = owner.bind(model, view)

@JvmName("setupBottomBarModelOf")
fun setupBottomBarModel(owner: LifecycleOwner, view: BottomNavigationBar) = owner.setupBottomBarModel(view)

@JvmName("setupMembershipBarModelOf")
fun setupMembershipBarModel(owner: LifecycleOwner, view: MembershipBarView) = owner.setupMembershipBarModel(view)
