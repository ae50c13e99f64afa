/*
 * Lists the six activity lifecycle callbacks, from creation to destruction.
 */
package com.talsatro.perfectgym.util

/**
 * The activity lifecycle callback that a Lifecycle app event reports.
 */
enum class LifecycleCallbackType {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
