/*
 * Request pairs a success callback with an error callback, each taking one untyped value.
 */
package store.billing

data class Request(val onReceive: (Any?) -> Unit, val onError: (Any?) -> Unit)
