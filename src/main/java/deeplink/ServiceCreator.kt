package deeplink

/** Makes the service that deep links are handed to. */
interface ServiceCreator {
    fun createDeepLinkService(): Any?
}
