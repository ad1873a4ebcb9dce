/*
 * Handles instance-manager messages from a Flutter message channel. Kind 0 releases one
 * identifier: its instance is destroyed if it is Disposable, and its strong reference is dropped.
 * Any other kind empties all four maps of the shared CacheHolder. Both paths reply with a wrapped
 * null result, or with a wrapped error if any step throws.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

class CacheMessageHandler(val cache: CacheHolder, val kind: Int) : BasicMessageChannel.MessageHandler<Any> {

    override fun onMessage(o: Any?, reply: BasicMessageChannel.Reply<Any>) {
        when (kind) {
            0 -> {
                // The message is a list whose first element is the identifier; any Number is
                // accepted and widened to Long.
                val identifier = ((o as List<Any?>)[0] as Number).toLong()
                reply.reply(
                    try {
                        val instance: Any? = cache.getInstance(identifier)
                        if (instance is Disposable) {
                            instance.destroy()
                        }
                        cache.strongInstances.remove(identifier)
                        LogUtils.wrapResult(null)
                    } catch (e: Throwable) {
                        ErrorWrapper.wrapError(e)
                    }
                )
            }
            else -> {
                reply.reply(
                    try {
                        cache.identifiers.clear()
                        cache.weakInstances.clear()
                        cache.strongInstances.clear()
                        cache.referenceIdentifiers.clear()
                        LogUtils.wrapResult(null)
                    } catch (e: Throwable) {
                        ErrorWrapper.wrapError(e)
                    }
                )
            }
        }
    }
}
