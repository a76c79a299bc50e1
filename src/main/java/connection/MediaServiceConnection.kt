package connection

/**
 * The name PlayerActivity gives the app's media browser client.
 */
typealias MediaServiceConnection = playback.MediaBrowserHelper
