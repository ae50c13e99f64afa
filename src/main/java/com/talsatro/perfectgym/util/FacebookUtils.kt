/*
 * One shared Facebook callback manager, created lazily on first access and then reused.
 */
package com.talsatro.perfectgym.util

import com.facebook.CallbackManager

val facebookCallbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }
