package com.talsatro.perfectgym.data

/**
 * The newest stored timestamp of each table that is not scoped to a company; a fetch asks the API
 * only for rows changed after it.
 */
data class Timestamps(
    val accounts: Long,
    val accountNotificationsSettings: Long,
    val accountProducts: Long,
    val activitiesConfigurations: Long,
    val classBookings: Long,
    val challenges: Long,
    val challengesAttendances: Long,
    val challengesJoins: Long,
    val challengesParticipants: Long,
    val challengesProgresses: Long,
    val challengesTrackingServices: Long,
    val classesParticipants: Long,
    val classesRatings: Long,
    val classesTags: Long,
    val classesTypesTags: Long,
    val classesTypesRatingSummaries: Long,
    val classesVisits: Long,
    val clubs: Long,
    val companies: Long,
    val competitions: Long,
    val competitionsAttendances: Long,
    val competitionsJoins: Long,
    val competitionsParticipants: Long,
    val competitionsProgresses: Long,
    val competitionsTrackingServices: Long,
    val contractCharges: Long,
    val favouriteClasses: Long,
    val favouriteClubs: Long,
    val favouriteTrainers: Long,
    val featureSettings: Long,
    val goals: Long,
    val goalsProgresses: Long,
    val pushNotifications: Long,
    val perfectScoreLevels: Long,
    val personalTrainingBookings: Long,
    val products: Long,
    val productsClubs: Long,
    val productsCategories: Long,
    val productProductCategories: Long,
    val referrals: Long,
    val referralsPrizes: Long,
    val referralsRules: Long,
    val remoteAccounts: Long,
    val remoteAccountContracts: Long,
    val paymentPlans: Long,
    val timelineActivities: Long,
    val timelineActivitiesStats: Long,
    val trackingServices: Long,
    val trackingServicesActivities: Long,
    val trackingServicesConnections: Long
)

/**
 * The newest stored timestamp of each company-scoped table, for one company.
 */
data class CompanyTimestamps(
    val classes: Long,
    val classesTypes: Long,
    val clubLimits: Long,
    val clubsPhotos: Long,
    val contacts: Long,
    val equipment: Long,
    val openingHours: Long,
    val openingHoursExceptions: Long,
    val personalTrainingTypes: Long,
    val trainers: Long,
    val trainersClubs: Long,
    val trainersSkills: Long,
    val urls: Long
)
