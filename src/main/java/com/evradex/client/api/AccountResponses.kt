package com.evradex.client.api

/**
 * Named as in the JSON; SIGN_UP means no account exists yet for these credentials.
 */
enum class LoginResponseType {
    SUCCESS,
    ERROR,
    WRONG_PASSWORD,
    SIGN_UP,
}

/**
 * cred is set on SUCCESS; the other types carry a message to show.
 */
class LoginResponse(
    val cred: String?,
    val message: String?,
    val type: LoginResponseType
)

/**
 * The credential of the new account, "" when the server sent none; a refused sign-up sends a
 * message instead.
 */
class SignUpResponse(
    val cred: String,
    val message: String?,
)

/**
 * The text to show once a reset email was requested.
 */
class ForgotPasswordResponse(
    val message: String
)

/**
 * A generic success flag with an optional message.
 */
class Status(
    val success: Boolean,
    val message: String?
)

/**
 * The result of entering a promotional code.
 */
class SubmitCodeResponse(
    val success: Boolean,
    val message: String
)

/**
 * The result of recording a purchase; errorMessage explains a failure.
 */
class PurchaseMembershipResponse(
    val success: Boolean,
    val errorMessage: String?
)
