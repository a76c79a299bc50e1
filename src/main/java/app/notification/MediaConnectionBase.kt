package app.notification

/**
 * The name QueueFragment gives the app's media browser client.
 */
typealias MediaConnectionBase = playback.MediaBrowserHelper
