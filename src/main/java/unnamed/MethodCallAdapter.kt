/*
 * Bundles many unrelated callbacks into one class. Each instance stores a kind code and a payload,
 * and every interface method casts the payload to the type it needs. invoke and reply switch on
 * kind, so the caller must pick a kind that matches both the payload and the callback role the
 * object is registered for; a mismatch ends in a ClassCastException. The other methods ignore kind
 * and rely on the payload alone. They cover keyboard content commits, token matching, task-result
 * unwrapping, duration scaling, gzip JSON posts, and forwarding of key, method-call and
 * notification callbacks.
 */
package unnamed

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.ContentInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import im.crisp.client.external.notification.CrispNotificationClient
import io.atlas.app.MainActivity
import io.flutter.embedding.android.KeyboardManager
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class MethodCallAdapter : BasicMessageChannel.Reply<Any>,
    ListenerEvent,
    ResultProvider,
    ScoreMatcher,
    DurationScaler,
    NotificationHandler,
    KeyEventChannel.EventResponseHandler,
    MethodChannel.MethodCallHandler,
    RegistrationContinuation {
    /**
     * Selects the branch taken in invoke and reply; a constructor sets it once and nothing changes
     * it afterwards.
     */
    val kind: Int
    /**
     * The object the callbacks act on; the type it must have depends on kind or on which method is
     * called.
     */
    val payload: Any?

    constructor(
        source: EventSource?,
        loadInfo: LoadInfo?,
        transportContext: TransportContext?,
        error: IOException?,
        canceled: Boolean
    ) {
        // This constructor always gives kind 6, whose invoke branch reads the transport context's
        // value; the source, load info, error and canceled arguments are not stored.
        kind = 6
        payload = transportContext
    }

    /**
     * The source argument is not kept; only the payload and the kind are stored.
     */
    constructor(source: EventSource?, o: Any?, i: Int) {
        kind = i
        payload = o
    }

    constructor(o: Any?, i: Int) {
        kind = i
        payload = o
    }

    /**
     * Applies one event to the receiver o. Kinds 4 to 6 update a ConnectionState, and the rest
     * call a PlayerListener method with the payload or with a value taken from it.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            4 -> {
                (o as ConnectionState).handle = payload as ClientHandle
            }
            5 -> {
                val state = o as ConnectionState
                val counts = payload as LockObject
                // Adds to the totals rather than replacing them, so two events that each carry
                // primaryCount 2 raise primaryTotal by 4.
                state.primaryTotal += counts.primaryCount
                state.secondaryTotal += counts.secondaryCount
            }
            6 -> {
                val state = o as ConnectionState
                state.transportValue = (payload as TransportContext).value
            }
            9 -> {
                (o as PlayerListener).onMediaMetadataChanged(payload as MediaDetails)
            }
            10 -> {
                (o as PlayerListener).onAudioAttributesChanged(payload as AudioAttributesInfo)
            }
            // Kind 11 and every kind not listed here both call onCues, but they expect different
            // payload types: CueList here, CueEvent in the default branch.
            11 -> {
                (o as PlayerListener).onCues(payload as CueList)
            }
            // Unlike kind 9, the metadata comes from the session's current media item rather than
            // from the payload itself.
            12 -> {
                (o as PlayerListener).onMediaMetadataChanged((payload as PlayerSession).mediaItem.mediaMetadata)
            }
            13 -> {
                (o as PlayerListener).onMetadata(payload as MetadataEntry)
            }
            else -> {
                (o as PlayerListener).onCues(payload as CueEvent)
            }
        }
    }

    /**
     * Handles the Dart side's answer to an outgoing channel message. A List with more than one
     * element is an error triple of code, message and details. A List of one element or fewer
     * counts as success and does nothing. Any reply that is not a List is treated as an
     * unreachable channel.
     */
    override fun reply(o: Any?) {
        when (this.kind) {
            0 -> {
                val identifier = (payload as InstanceReference).identifier
                if (o is List<*>) {
                    // On error the failure is recorded and logged with the identifier whose strong
                    // reference Dart was asked to remove.
                    if (o.size > 1) {
                        val s: String = o[0] as String
                        val s2: String = o[1] as String
                        val s3: String? = o[2] as String?
                        AudioState.recordFailure(ChannelError(s, s2, s3))
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $identifier"
                        )
                    }
                } else {
                    // A reply that is not a List is reported as a channel-error with empty
                    // details, naming the removeStrongReference channel.
                    AudioState.recordFailure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: $identifier"
                    )
                }
            }
            21 -> {
                // Kind 21 hands the raw reply, together with the stored handler, to the key-event
                // channel helper.
                KeyEventChannel.a(payload as KeyEventChannel.EventResponseHandler, o)
            }
            25 -> {
                // Kinds 25 to 28 and the default branch differ only in the channel name used for
                // the connection error; each one reports failures to the stored callback.
                val b1 = (payload as CallbackHolder).callback
                if (o is List<*>) {
                    if (o.size > 1) {
                        val s: String = o[0] as String
                        val s2: String = o[1] as String
                        val s3: String? = o[2] as String?
                        CallbackResults.failWith(ChannelError(s, s2, s3), b1)
                    }
                } else {
                    CallbackResults.failWithConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.",
                        b1,
                        ""
                    )
                }
            }
            26 -> {
                val b1 = (payload as CallbackHolder).callback
                if (o is List<*>) {
                    if (o.size > 1) {
                        val s: String = o[0] as String
                        val s2: String = o[1] as String
                        val s3: String? = o[2] as String?
                        CallbackResults.failWith(ChannelError(s, s2, s3), b1)
                    }
                } else {
                    CallbackResults.failWithConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.",
                        b1,
                        ""
                    )
                }
            }
            27 -> {
                val b1 = (payload as CallbackHolder).callback
                if (o is List<*>) {
                    if (o.size > 1) {
                        val s: String = o[0] as String
                        val s2: String = o[1] as String
                        val s3: String? = o[2] as String?
                        CallbackResults.failWith(ChannelError(s, s2, s3), b1)
                    }
                } else {
                    CallbackResults.failWithConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'.",
                        b1,
                        ""
                    )
                }
            }
            28 -> {
                val b1 = (payload as CallbackHolder).callback
                if (o is List<*>) {
                    if (o.size > 1) {
                        val s: String = o[0] as String
                        val s2: String = o[1] as String
                        val s3: String? = o[2] as String?
                        CallbackResults.failWith(ChannelError(s, s2, s3), b1)
                    }
                } else {
                    CallbackResults.failWithConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance'.",
                        b1,
                        ""
                    )
                }
            }
            else -> {
                // Any kind not listed above ends up here and reports against the CookieManager
                // channel.
                val b1 = (payload as CallbackHolder).callback
                if (o is List<*>) {
                    if (o.size > 1) {
                        val s: String = o[0] as String
                        val s2: String = o[1] as String
                        val s3: String? = o[2] as String?
                        CallbackResults.failWith(ChannelError(s, s2, s3), b1)
                    }
                } else {
                    CallbackResults.failWithConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance'.",
                        b1,
                        ""
                    )
                }
            }
        }
    }

    /**
     * Returns true only when the content was fully handled. The read-permission flag asks for a
     * read permission first on API 25 and above, and if that request throws, nothing is committed and
     * false is returned.
     */
    fun commitContent(inputContent: PendingState, flags: Int, bundle: Bundle?): Boolean {
        var bundle: Bundle? = bundle
        val sdkInt = Build.VERSION.SDK_INT
        // The flag is tested bitwise, so other flags set alongside it do not change the outcome.
        if (sdkInt >= Build.VERSION_CODES.N_MR1 && (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                (inputContent.value as InputConnectionHost).requestPermission()
            } catch (e: Exception) {
                return false
            }
            // Once the permission request succeeds, the unwrapped platform content info is
            // attached under the extras key so the receiver can reach it.
            val parcelable =
                (inputContent.value as InputConnectionHost).unwrap() as Parcelable
            // The caller's bundle is copied rather than modified, so adding the key never alters
            // the Bundle that was passed in.
            if (bundle == null) {
                bundle = Bundle()
            } else {
                bundle = Bundle(bundle)
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        // The description and the content URI become a single-item ClipData; this step runs
        // whether or not a permission was requested.
        val info = inputContent.value as InputConnectionHost
        val data = ClipData(info.getDescription(), ClipData.Item(info.getContentUri()))
        // On API 31 and above the platform builder is used; below that the fields are set
        // directly. Both use the input-method source.
        val builder: ContentBuilder = if (sdkInt >= Build.VERSION_CODES.S) {
            ContentBuilderApi31(data, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val legacy = ContentBuilderLegacy()
            legacy.clip = data
            legacy.source = ContentInfo.SOURCE_INPUT_METHOD
            legacy
        }
        builder.setLinkUri(info.getLinkUri())
        builder.setExtras(bundle)
        // A null result is the fully handled case; any returned remainder makes this method return
        // false.
        return ViewCompatHelper.performReceiveContent(payload as AppCompatEditText, builder.build()) == null
    }

    /**
     * Returns 1 only when the matcher's name equals the record's type name or its alternate form,
     * and the matcher also supports and is compatible with the record; otherwise it returns 0.
     */
    override fun matches(o: Any?): Int {
        val matcher = o as TokenMatcher
        val record = payload as TokenRecord
        val typeName = record.typeName
        val name = matcher.name
        val nameMatches = name == typeName || name == TokenFormatter.alternateType(record)
        // The checks run left to right and stop at the first failure, so isSupported and
        // isCompatible are never called when the name does not match.
        return if (!nameMatches || !matcher.isSupported(record, false) || !matcher.isCompatible(record)) 0 else 1
    }

    /**
     * Forwards the framework's handled flag, unchanged, to the stored keyboard responder callback.
     */
    override fun onFrameworkResponse(handled: Boolean) {
        (payload as KeyboardManager.Responder.OnKeyEventHandledCallback).onKeyEventHandled(handled)
    }

    /**
     * Turns a finished task into a registration string, or throws to explain why no string is
     * available.
     */
    @Throws(IOException::class)
    override fun getRegistrationId(task: TaskHandle): Any {
        // The payload is only cast, which checks its type without using its value.
        payload as ServiceClient
        val taskResult = task as TaskResult
        // Task state is read under the task's lock, so completion, cancellation, exception and
        // result are all seen at one moment.
        val result: Any? = synchronized(taskResult.lock) {
            if (!taskResult.complete) {
                throw IllegalStateException("Task is not yet complete")
            }
            if (taskResult.canceled) {
                throw CancellationException("Task is already canceled.")
            }
            // An IOException from the task is rethrown unchanged, matching the declared exception;
            // any other exception is wrapped in TaskException.
            if (IOException::class.java.isInstance(taskResult.exception)) {
                throw IOException::class.java.cast(taskResult.exception)
            }
            val exception = taskResult.exception
            if (exception != null) {
                throw TaskException(exception)
            }
            taskResult.result
        }
        // A null result is reported as SERVICE_NOT_AVAILABLE; a result that is not a Bundle fails
        // the cast instead.
        val bundle = result as Bundle? ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // Lookup order is registration_id, then unregistered, and whichever is found first is
        // returned. If both are absent, the error key decides: RST becomes INSTANCE_ID_RESET, any
        // other text is thrown as its own message, and a missing error also gives
        // SERVICE_NOT_AVAILABLE.
        var string = bundle.getString("registration_id")
        if (string == null) {
            string = bundle.getString("unregistered")
            if (string == null) {
                val error = bundle.getString("error")
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return string
    }

    /**
     * Ignores the input and returns the payload, cast to confirm its type.
     */
    override fun getResult(input: TaskInput): Any {
        return payload as ResultHolder2
    }

    /**
     * Scales microseconds by track.rate per second and bounds the result between 0 and totalCount
     * - 1. For example, at rate 30, 2,500,000 µs gives 75 before bounding, and with totalCount 50
     * the bounds are 0 and 49.
     */
    override fun scaleToDuration(timeUs: Long): Long {
        val track = payload as TrackInfo
        return TagConstants.constrain(timeUs * track.rate / 1000000L, 0L, track.totalCount - 1L)
    }

    /**
     * Posts the request body as gzip-compressed JSON and maps the outcome to a BackendResponse.
     * Connection failures give 500 and encoding or write failures give 400. Redirects return their
     * Location URL, other non-200 codes are returned bare, and a 200 response is parsed for the
     * next-request delay.
     */
    @Throws(IOException::class)
    fun send(o: Any?): BackendResponse {
        val request = o as HttpRequest
        val requestConfig = payload as RequestConfig
        val httpURLConnection: HttpURLConnection =
            request.url.openConnection() as HttpURLConnection
        httpURLConnection.connectTimeout = 30000
        httpURLConnection.readTimeout = requestConfig.readTimeout
        httpURLConnection.doOutput = true
        // Redirects are not followed automatically, so 301, 302 and 307 reach the caller together
        // with their target.
        httpURLConnection.instanceFollowRedirects = false
        httpURLConnection.requestMethod = "POST"
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
        httpURLConnection.setRequestProperty("Content-Type", "application/json")
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey: String? = request.apiKey
        if (apiKey != null) {
            // The API key header is sent only when the request carries a key.
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            httpURLConnection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gZIPOutputStream ->
                    val encoderHolder = requestConfig.dataEncoder
                    val body = request.requestBody
                    val writer = BufferedWriter(OutputStreamWriter(gZIPOutputStream))
                    val config = encoderHolder.value as JsonEncoderConfig
                    val context = JsonEncoderContext(
                        writer,
                        config.objectEncoders,
                        config.valueEncoders,
                        config.fallbackEncoder,
                        config.ignoreNullValues
                    )
                    context.encode(body)
                    context.finish()
                    // Without this flush, text still held in the BufferedWriter would never reach
                    // the compressor, because only the gzip stream is closed, not the writer.
                    context.writer.flush()
                }
            }
        } catch (e: ConnectException) {
            // Catch order matters here. ConnectException and UnknownHostException are also
            // IOExceptions and must be caught before the general IOException branch, or they would
            // map to 400 instead of 500.
            LogUtils.error(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e
            )
            return BackendResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            LogUtils.error(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e
            )
            return BackendResponse(500, null, 0L)
        } catch (e: RequestEncodingException) {
            LogUtils.error(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e
            )
            return BackendResponse(400, null, 0L)
        } catch (e: IOException) {
            LogUtils.error(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e
            )
            return BackendResponse(400, null, 0L)
        }
        val responseCode: Int = httpURLConnection.responseCode
        LogUtils.debug(
            "CctTransportBackend",
            "Content-Type: %s",
            httpURLConnection.getHeaderField("Content-Type")
        )
        LogUtils.debug(
            "CctTransportBackend",
            "Content-Encoding: %s",
            httpURLConnection.getHeaderField("Content-Encoding")
        )
        // For a redirect, the Location header is parsed into a URL; nextRequestMillis is 0 in
        // every case other than a 200.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return BackendResponse(
                responseCode,
                URL(httpURLConnection.getHeaderField("Location")),
                0L
            )
        }
        if (responseCode != 200) {
            return BackendResponse(responseCode, null, 0L)
        }
        httpURLConnection.inputStream.use { inputStream ->
            val stream = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(inputStream)
            } else {
                inputStream
            }
            stream.use {
                // Returning from inside use still closes both the wrapping stream and the
                // connection's input stream.
                val nextRequestMillis = ResponseParser.parse(BufferedReader(InputStreamReader(it))).nextRequestMillis
                return BackendResponse(responseCode, null, nextRequestMillis)
            }
        }
    }

    /**
     * Passes the call and its result to the activity's log-directory handler.
     */
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        (payload as MainActivity).onOpenLogDirectoryCall(methodCall, result)
    }

    /**
     * The payload must be a CrispNotificationClient.b; it is passed, together with the task, to
     * the static b call.
     */
    override fun handleNotification(task: TaskHandle) {
        CrispNotificationClient.b(payload as CrispNotificationClient.b, task)
    }
}
