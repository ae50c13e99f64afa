package com.talsatro.perfectgym.widget

import com.talsatro.perfectgym.util.WithStableId

/**
 * A row of the leaderboard: the podium or one user below it.
 */
sealed class Item : WithStableId
