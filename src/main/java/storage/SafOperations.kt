package storage

/**
 * What the storage-access jobs share: the [context] whose content resolver they use, the [scope]
 * they are launched in, the [dispatcher] for blocking work and a [label] for their log lines.
 * Also serves as a builder that collects values under the same names before they are assembled.
 */
class SafOperations(@JvmField val kind: Int, @JvmField val locked: Boolean) {
    @JvmField var context: Any? = null
    @JvmField var scope: Any? = null
    @JvmField var dispatcher: Any? = null
    @JvmField var label: String? = null
}
