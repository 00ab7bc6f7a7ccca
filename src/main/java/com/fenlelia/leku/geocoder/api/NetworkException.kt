/*
 * An unchecked exception made from either a message or a cause.
 */
package com.fenlelia.leku.geocoder.api

class NetworkException : RuntimeException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
