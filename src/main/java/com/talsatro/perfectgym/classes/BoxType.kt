package com.talsatro.perfectgym.classes

/**
 * What the class box's header says about the class: free, nearly full, full, only the reserve list
 * left, or the user's own booking on it.
 */
enum class BoxType { Default, Full, LastSpots, OnlyStandbySpots, SignedOnReserveList, SignedUp }
