package com.talsatro.perfectgym.data

/**
 * Everything fetched for the selected remote (membership) account, one list per table.
 */
data class MembershipData(
    val accountProducts: List<DbAccountProduct>,
    val challenges: List<DbChallenge>,
    val challengesAttendances: List<DbChallengeAttendance>,
    val challengesJoins: List<DbChallengeJoin>,
    val challengesParticipants: List<DbChallengeParticipant>,
    val challengesProgresses: List<DbChallengeProgress>,
    val challengesTracingServices: List<DbChallengeTrackingService>,
    val classBookings: List<DbClassBooking>,
    val classesParticipants: List<DbClassesParticipant>,
    val classesRatings: List<DbClassesRating>,
    val classesVisits: List<DbClassesVisit>,
    val competitions: List<DbCompetition>,
    val competitionsAttendances: List<DbCompetitionAttendance>,
    val competitionsJoins: List<DbCompetitionJoin>,
    val competitionsParticipants: List<DbCompetitionParticipant>,
    val competitionsProgresses: List<DbCompetitionProgress>,
    val competitionsTrackingServices: List<DbCompetitionTrackingService>,
    val contractCharges: List<DbContractCharge>,
    val favouriteClasses: List<DbFavouriteClassType>,
    val favouriteClubs: List<DbFavouriteClub>,
    val favouriteTrainers: List<DbFavouriteTrainer>,
    val featureSettings: List<DbFeatureSetting>,
    val paymentPlans: List<DbPaymentPlan>,
    val perfectScores: List<DbPerfectScore>,
    val perfectScoreLevels: List<DbPerfectScoreLevel>,
    val personalTrainingBookings: List<DbPersonalTrainingBooking>,
    val products: List<DbProduct>,
    val productsClubs: List<DbProductClub>,
    val productCategories: List<DbProductCategory>,
    val productProductCategories: List<DbProductProductCategory>,
    val pushNotifications: List<DbPushNotification>,
    val referrals: List<DbReferral>,
    val referralsPrizes: List<DbReferralsPrize>,
    val referralsRules: List<DbReferralsRule>,
    val remoteAccountContracts: List<DbRemoteAccountContract>
)
