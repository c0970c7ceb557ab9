package com.sylatix.mcbp.utils.f;

/**
 * The numbers in the comments are the ordinals. Inserting or reordering constants shifts every
 * later ordinal.
 */
public enum ErrorCode {

    // 0 - Invalid input
    INVALID_INPUT,

    // 1 - Invalid Digitized Card ID
    INVALID_DIGITIZED_CARD_ID,

    // 2 - Invalid digitized card profile
    INVALID_DIGITIZED_CARD_PROFILE,

    // 3 - Invalid digitized card single use key
    INVALID_DIGITIZED_CARD_SINGLE_USE_KEY,

    // 4 - Digitized Card ID not found
    DIGITIZED_CARD_ID_NOT_FOUND,

    // 5 - Local Decision Engine has not been initialized
    LDE_NOT_INITIALIZED,

    // 6 - Local Decision Engine is already initialized
    LDE_ALREADY_INITIALIZED,

    // 7 - Invalid log record format
    INVALID_LOG_RECORD_FORMAT,

    // 8 - No session keys available
    NO_SESSION_KEYS_AVAILABLE,

    // 9 - No user information found
    NO_USER_INFORMATION_FOUND,

    // 10 - MCBP Client is in wrong state for requested operation
    WRONG_STATE,

    // 11 - Mismatch between digital card and its profile
    INCOMPATIBLE_PROFILE,

    // 12 - One of more of the remote payment credentials provided are incorrect
    INVALID_REMOTE_PAYMENT_CREDENTIALS,

    // 13 - One of more of the contactless credentials provided are incorrect
    INVALID_CONTACTLESS_CREDENTIALS,

    // 14 - MCBP Client is not initialized
    NOT_INITIALIZED,

    // 15 - MCBP Client Internal Error
    INTERNAL_ERROR,

    // 16 - Error processing Remote Management message
    REMOTE_MANAGEMENT_ERROR,

    // 17 - Provided data is invalid for requested operation
    UNEXPECTED_DATA,

    // 18 - Received Protocol Message is not expected for past Protocol Exchange
    UNEXPECTED_PROTOCOL_MESSAGE,

    // 19 - Error in Logging Service Module
    LOGGING_ERROR,

    // 20 - The provided Cardholder information could not be validated
    CH_VALIDATION_ERROR,

    // 21 - Received Protocol Message contains invalid data
    INVALID_PROTOCOL_MESSAGE,

    // 22 - Internal Error processing required Cryptographic operations.
    CRYPTO_ERROR,

    // 23 Local decision Engine Error
    LDE_ERROR,

    // 24 Error updating/initializing the Keys
    PROVISIONING_SUK_FAILED_ERROR,

    // 25 Transaction storage limit reached
    TRANSACTION_STORAGE_LIMIT_REACH,

    /**
     * Ordinal 26.
     */
    GCM_REGISTRATION_FAILED,

    /**
     * Ordinal 27.
     */
    DIRECT_PAYMENT_ERROR,

    /**
     * Indica un error en el metodo de insert del LDE
     */
    LDE_INSERT_THROW
}
