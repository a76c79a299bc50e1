package app.request

data class DeviceRegisterBody(
    val email: String,
    val password: String,
    val deviceToken: String?,
    val deviceTokenPlatform: String,
    val deviceName: String?,
    val deviceType: String,
    val deviceOsName: String,
    val deviceOsVersion: String,
    val devicePlatform: String,
    val deviceIdentifier: String?
)
