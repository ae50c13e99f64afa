/*
 * Maps each charge-type string to an enum constant, with OTHER as the catch-all.
 */
package com.talsatro.perfectgym.data

enum class ContractChargeType(val value: String) {
  PRORATA("Prorata"),
  ADMIN_FEE("AdminFee"),
  JOINING_FEE("JoiningFee"),
  PREPAID("Prepaid"),
  MEMBERSHIP("Membership"),
  FREEZE("Freeze"),
  MANUAL("Manual"),
  OTHER("Other"),
  REJECTION_FEE("RejectionFee"),
  UPFRONT("Upfront"),
  ADDON("AddOn"),
  CLASS_IN_ADVANCE("ClassInAdvance"),
  CLASS_IN_ARREARS("ClassInArrears");

  companion object {
    /**
     * The match on value is exact and case-sensitive, so null or unknown input such as "addon"
     * (not "AddOn") yields OTHER; JvmStatic lets Java call this as a static method.
     */
    @JvmStatic
    fun fromValue(value: String?) = ContractChargeType
        .values()
        .firstOrNull { it.value == value }
        ?: OTHER
  }
}
