package com.talsatro.perfectgym.entitiesendpoint.responses

/** A product category; parentCategoryId links sub-categories. */
data class ProductCategoryGoApiDto(
    val id: Long,
    val companyId: Long,
    val isAvailable: Boolean?,
    val isDeleted: Boolean,
    val name: String,
    val parentCategoryId: Long?,
    val timestamp: Long
)

/** Links a product to a category. */
data class ProductProductCategoryGoApiDto(
    val id: Long,
    val companyId: Long,
    val productCategoryId: Long,
    val productId: Long,
    val timestamp: Long,
    val isDeleted: Boolean
)

/** A product's price at a club after the member's discounts. */
data class DiscountedCProductPriceGoApiDto(
    val productId: Long,
    val clubId: Long,
    val gross: Double,
    val net: Double,
    val vat: Double
)

/** A membership contract of the member. */
data class ContractGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val status: String?,
    val startDate: String?,
    val cancelDate: String?,
    val endDate: String?,
    val companyId: Long,
    val paymentPlanId: Long,
    val remoteAccountId: Long
)

/** A contract's payment plan with its price and periods. */
data class PaymentPlanGoApiDto(
    val id: Long,
    val companyId: Long,
    val name: String,
    val priceGross: MoneyGoApiDto,
    val commitmentPeriodMonths: Int,
    val commitmentPeriodDays: Int,
    val paymentIntervalMonths: Int,
    val paymentIntervalDays: Int,
    val timestamp: Long,
    val isDeleted: Boolean
)

/** A charge of a contract, with what is still to pay. */
data class ContractChargeGoApiDto(
    val id: Long,
    val dueDate: String?,
    val amountGross: MoneyGoApiDto,
    val toPay: MoneyGoApiDto,
    val description: String?,
    val type: String?,
    val contractId: Long,
    val accountId: Long,
    val companyId: Long,
    val remoteAccountId: Long,
    val timestamp: Long,
    val isDeleted: Boolean
)

/** The state of a payment, as a PaymentStatus name. */
data class PaymentStatusGoApiDto(val paymentStatus: String)

/** A payment page link and the id of the payment. */
data class GeneratePaymentLinkGoApiResult(val paymentLink: String, val paymentId: String)

/** The contract freeze page link. */
data class GenerateContractFreezeLinkGoApiDto(val contractFreezeLink: String)

/** The contract purchase page link. */
data class GenerateCreateContractLinkGoApiDto(val createContractLink: String)

/** An amount of money: the value as a decimal string and its ISO 4217 currency code. */
data class MoneyGoApiDto(val value: String, val currencyIso: String)
