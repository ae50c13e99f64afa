package com.talsatro.perfectgym.data

/**
 * Everything fetched for one company (the selected club's owner), one list per table.
 */
data class CompanyData(
    val classes: List<DbClasses>,
    val classesTypes: List<DbClassesType>,
    val clubLimits: List<DbClubLimit>,
    val clubsPhotos: List<DbClubPhoto>,
    val contacts: List<DbContact>,
    val equipment: List<DbEquipment>,
    val openingHours: List<DbOpeningHours>,
    val openingHoursExceptions: List<DbOpeningHoursExceptions>,
    val personalTrainingTypes: List<DbPersonalTrainingType>,
    val trainers: List<DbTrainer>,
    val trainersClubs: List<DbTrainerClub>,
    val trainersSkills: List<DbTrainerSkill>,
    val urls: List<DbUrl>
)
