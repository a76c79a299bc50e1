package network

/** A response body that could not be read into the expected type (Gson's parse error). */
typealias NetworkError = com.google.gson.JsonParseException
