/*
 * Stand-in for the app's HTTP backend, which can't be reached here: the hosts under .example
 * (api.tips-server.example, samplehost.example, api.service.example, earn.service.example, …) that
 * answer sign-up ids, the ad, the news slider, credit earning, the tip lists, buying with credit
 * and the Google Play purchase checks. It runs on loopback in the app's own JVM, as an HTTPS
 * tunnel proxy that the whole JVM is pointed at, so the app's URLs stay as written. Every answer
 * is computed by Backend from stubs/server/backend-data.json and the Realtime Database stand-in's
 * tree; images the data names are served as solid-colour placeholder PNGs.
 */
package stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer

class BackendServer private constructor(val data: JsonObject) {
    val backend = Backend(data)
    val server = MockWebServer()
    /** "METHOD host/path -> code status" for every request served, oldest first. */
    val requests = CopyOnWriteArrayList<String>()

    /** Hosts the app's code calls, plus every host named in the data (images). */
    val hosts: Set<String> = APP_HOSTS + urlsIn(data).mapNotNull { it.toHttpUrlOrNull()?.host }
    /** host + path of every image URL in the data. */
    private val images: Set<String> = urlsIn(data).filter { it.endsWith(".png") }
        .mapNotNull { it.toHttpUrlOrNull() }.map { it.host + it.encodedPath }.toSet()

    val port: Int get() = server.port

    private fun start() {
        val ca = sharedCa()
        val cert = HeldCertificate.Builder().signedBy(ca).commonName("stubserver")
            .duration(7, TimeUnit.DAYS)
            .apply { (hosts + "localhost").forEach { addSubjectAlternativeName(it) } }
            .build()
        val tls = HandshakeCertificates.Builder().heldCertificate(cert, ca.certificate).build()
        server.protocols = listOf(Protocol.HTTP_1_1)
        server.useHttps(tls.sslSocketFactory(), true)
        server.dispatcher = Router()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        routeJvmHere(ca)
    }

    /** Every connection is a CONNECT tunnel (the JVM's proxy), then HTTPS inside it. */
    private inner class Router : Dispatcher() {
        override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)

        override fun dispatch(request: RecordedRequest): MockResponse {
            if (request.method == "CONNECT") {
                return MockResponse().clearHeaders().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            }
            val host = request.getHeader("Host").orEmpty().substringBefore(':').lowercase()
            val url = "https://$host${request.path ?: "/"}".toHttpUrlOrNull()
            val segments = url?.pathSegments.orEmpty().filter { it.isNotEmpty() }
            val method = request.method ?: "GET"
            val response = when {
                url != null && method == "GET" && host + url.encodedPath in images -> png(url.encodedPath)
                else -> {
                    val answer = try {
                        backend.handle(method, host, segments, request.body.readUtf8())
                            ?: Answer(404, JsonObject().apply { addProperty("status", "error"); addProperty("message", "unknown path") })
                    } catch (e: RuntimeException) { // a body or data value of the wrong type
                        Answer(400, JsonObject().apply { addProperty("status", "error"); addProperty("message", "$e") })
                    }
                    MockResponse().setResponseCode(answer.code)
                        .setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(answer.json.toString())
                }
            }
            requests += "$method $host${url?.encodedPath ?: request.path} -> ${response.status.substringAfter(' ')}"
            return response
        }
    }

    /** Points the JVM's proxy and trust at this server (again, if another one was started since). */
    private fun routeJvmHere(ca: HeldCertificate) {
        val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", port))
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI?): List<Proxy> =
                if (uri?.host?.lowercase()?.endsWith(".example") == true) listOf(proxy) else listOf(Proxy.NO_PROXY)

            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
        installTrustStore(ca.certificate)
        val client = HandshakeCertificates.Builder()
            .addTrustedCertificate(ca.certificate).addPlatformTrustedCertificates().build()
        HttpsURLConnection.setDefaultSSLSocketFactory(client.sslSocketFactory())
        SSLContext.setDefault(client.sslContext())
    }

    companion object {
        /** The .example hosts the app's code calls (grep https:// under src/main/java). */
        val APP_HOSTS = setOf(
            "api.tips-server.example", "tips-server.example", "samplehost.example",
            "api.samplehost.example", "api.service.example", "service.example",
            "earn.service.example", "api.service-host.example", "api.coupon-host.example",
            "api.sample-host.example", "api.matchserver.example", "api.tips-provider.example",
            "tips-provider.example",
        )
        private const val CA_PROPERTY = "stubserver.ca"
        private const val STORE_PROPERTY = "stubserver.truststore"
        private const val STORE_PASSWORD = "stubserver"

        @Volatile private var shared: BackendServer? = null

        /**
         * Starts the server once (per class loader; Robolectric's sandbox has its own) from the
         * data file and points the JVM at it; later calls return it and point the JVM at it again.
         */
        @JvmStatic @Synchronized
        fun startShared(): BackendServer {
            shared?.let { it.routeJvmHere(sharedCa()); return it }
            return BackendServer(loadData()).also { it.start(); shared = it }
        }

        /** stubs/server/backend-data.json from the working directory, or -Dstubserver.data=FILE. */
        fun loadData(): JsonObject {
            val file = File(System.getProperty("stubserver.data") ?: "stubs/server/backend-data.json")
            return JsonParser.parseString(file.readText()).asJsonObject
        }

        /** One root CA per JVM, kept as PEM in a system property so every class loader shares it. */
        private fun sharedCa(): HeldCertificate = synchronized(System.getProperties()) {
            System.getProperty(CA_PROPERTY)?.let { return HeldCertificate.decode(it) }
            val ca = HeldCertificate.Builder().certificateAuthority(0)
                .commonName("stubserver root CA").duration(30, TimeUnit.DAYS).build()
            System.setProperty(CA_PROPERTY, ca.certificatePem() + ca.privateKeyPkcs8Pem())
            ca
        }

        /**
         * `OkHttpClient()` trusts what TrustManagerFactory.init(null) gives, which reads the
         * javax.net.ssl.trustStore property: a PKCS12 file with the CA and the platform's roots.
         */
        private fun installTrustStore(ca: X509Certificate): Unit = synchronized(System.getProperties()) {
            if (System.getProperty(STORE_PROPERTY) != null) return
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            val platform = factory.trustManagers.filterIsInstance<X509TrustManager>().flatMap { it.acceptedIssuers.asList() }
            val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
            store.setCertificateEntry("stubserver-ca", ca)
            platform.forEachIndexed { i, cert -> store.setCertificateEntry("platform-$i", cert) }
            val file = File.createTempFile("stubserver-trust", ".p12").apply { deleteOnExit() }
            file.outputStream().use { store.store(it, STORE_PASSWORD.toCharArray()) }
            System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            System.setProperty(STORE_PROPERTY, file.absolutePath)
        }

        /** Every https:// string anywhere in the data. */
        private fun urlsIn(e: JsonElement): List<String> = when {
            e.isJsonObject -> e.asJsonObject.entrySet().flatMap { urlsIn(it.value) }
            e.isJsonArray -> e.asJsonArray.flatMap { urlsIn(it) }
            e.isJsonPrimitive && e.asJsonPrimitive.isString && e.asString.startsWith("https://") -> listOf(e.asString)
            else -> emptyList()
        }

        /** A 120x80 PNG in one colour picked from the path, so different images look different. */
        private fun png(path: String): MockResponse {
            System.setProperty("java.awt.headless", "true")
            val image = BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB)
            val g = image.createGraphics()
            g.color = Color.getHSBColor((path.hashCode() and 0xffff) / 65535f, 0.55f, 0.85f)
            g.fillRect(0, 0, image.width, image.height)
            g.dispose()
            val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
            return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(bytes))
        }
    }
}
