/*
 * Holds the app-type output that appTypeAppModel builds and returns.
 */
package com.talsatro.perfectgym.apptype

import com.talsatro.perfectgym.data.AppTypeAppOutput

data class AppTypeAppModelOutput(val output: AppTypeAppOutput)
