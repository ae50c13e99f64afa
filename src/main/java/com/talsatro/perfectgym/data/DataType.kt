/*
 * Names what a Refresh event should reload; each kind is a payload-free object, so a handler
 * matches on which object it receives.
 */
package com.talsatro.perfectgym.data

/**
 * The kind of data a refresh asks for; All means everything.
 */
sealed class DataType {
    object All : DataType()
    object AccountSettings : DataType()
    object Activities : DataType()
    object Classes : DataType()
    object ClassesParticipants : DataType()
    object ClassesRatings : DataType()
    object ClubGames : DataType()
    object Clubs : DataType()
    object Dashboard : DataType()
    /**
     * The list mixes data areas with game actions such as DropChallenge, JoinGame and
     * LeaveCompetition.
     */
    object DropChallenge : DataType()
    object Goals : DataType()
    object JoinGame : DataType()
    object LeaveCompetition : DataType()
    object Notifications : DataType()
    object PersonalTrainings : DataType()
    object Products : DataType()
    object Referrals : DataType()
    object RemoteAccounts : DataType()
    object TrackingServices : DataType()
    object Trainers : DataType()
}
