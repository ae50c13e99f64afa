package com.talsatro.perfectgym.profile.settings.notifications

/**
 * The notification switches of the notifications settings screen.
 */
enum class Item { CLUB, CLASSES, GOAL, DEALS, EMAIL, SMS }
