package com.talsatro.perfectgym.util

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/** The app's Glide module: Glide's annotation processor generates GlideApp and GlideRequests from it. */
@GlideModule
class PerfectGymGlideModule : AppGlideModule()
