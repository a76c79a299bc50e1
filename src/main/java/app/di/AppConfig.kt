package app.di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Where the app's servers are. The base URLs come from system properties so that runs and tests
 * point them at a server of their own (by default one on this machine).
 */
object AppConfig {
    private const val DEFAULT_API_BASE_URL = "http://localhost:8080/"

    /** Placeholder analytics project token: no real key ships with the sources. */
    private const val SHARED_KEY = "analytics-token-placeholder"

    /** The ActivityApi base URL (setting "control.apiBaseUrl"). */
    @JvmStatic
    fun getApiBaseUrl(): String = System.getProperty("control.apiBaseUrl") ?: DEFAULT_API_BASE_URL

    /** The storage (ApiService) base URL (setting "control.storageBaseUrl"; by default storage/ on the API server). */
    @JvmStatic
    fun getStorageBaseUrl(): String = System.getProperty("control.storageBaseUrl") ?: getApiBaseUrl() + "storage/"

    @JvmStatic
    fun getSharedKey(): String = SHARED_KEY

    /** The app's Koin module: the registrations AppModule declares. */
    @JvmStatic
    val defaultConfig: Module by lazy { module { AppModule.INSTANCE.invoke(this) } }
}
