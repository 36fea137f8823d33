/*
 * Runs the app's Retrofit client against a local stub server. setUp points the home, API and
 * upload URLs at that server and rebuilds the client, so each test's calls go there. The tests
 * check three things: a JSON reply is parsed into the result wrapper; an authorised call fails
 * with HTTP 401 until a login token is saved in the settings; and the two number adapters read
 * empty or non-numeric JSON values as zero. Login uses a separate plain OkHttp client, so it does
 * not go through the client under test.
 */
package com.calrato.wps.application.http

import com.calrato.wps.application.entity.CheckUpdateResponseEntity
import com.calrato.wps.application.http.api.OpenApi
import com.calrato.wps.application.http.adapter.IntegerDefault0Adapter
import com.calrato.wps.application.http.adapter.LongDefault0Adapter
import com.calrato.wps.application.utils.AESUtils
import com.calrato.wps.application.utils.MD5Util
import com.calrato.wps.application.utils.SettingSPUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class RetrofitClientTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Port 0 conventionally asks for any free port, so the tests always read the address back
        // from baseUrl() rather than assuming one.
        server = StubServer.start(0)
        SettingSPUtils.getInstance().apply {
            setHomeUrl(server.baseUrl())
            setApiURL(server.baseUrl())
            setUPFile_URL(server.baseUrl())
            // An empty token starts each test unauthorised, which the 401 check in
            // savedTokenIsSentAsBearerHeader relies on.
            setAccessToken("")
        }
        // Called after the settings change so the client is built from the new URLs.
        RetrofitClient.instance.updateBaseUrl()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Each call asks the client for an OpenApi instance. Its methods are suspend calls, which is
     * why the tests run inside runBlocking.
     */
    private fun openApi() = RetrofitClient.instance.createOpenFileRetrofit(OpenApi::class.java)

    @Test
    fun openApiReplyIsParsedIntoBaseResult() = runBlocking {
        // The request carries an empty parameter map. The expected switch values 1 and 0 are what
        // the stub server answers.
        val result = openApi().locationConfig(HashMap())
        assertTrue(result.isSuccess)
        assertEquals(1, result.data.mapConfig.baiduSwitch)
        assertEquals(0, result.data.mapConfig.googleSwitch)
    }

    @Test
    fun savedTokenIsSentAsBearerHeader() = runBlocking {
        // Retrofit throws HttpException for a non-2xx reply, so reaching fail() means the call was
        // let through without a token.
        try {
            openApi().getUserAccountSetList()
            fail("an authorised call without a token must be refused")
        } catch (e: HttpException) {
            assertEquals(401, e.code())
        }

        // The second call succeeds only if the client picks up the token stored here.
        SettingSPUtils.getInstance().setAccessToken(login("zhangsan", "Wps12345"))
        val sets = openApi().getUserAccountSetList()
        assertTrue(sets.isSuccess)
        // The account set codes must come back in this order.
        assertEquals(listOf("CN01", "VN01"), sets.data.map { it.accountSetCode })
    }

    @Test
    fun emptyOrBadNumbersReadAsZero() {
        // Builds its own Gson with only the two adapters, registered for the primitive int and
        // long types, so this check does not go through Retrofit.
        val gson = GsonBuilder()
            .registerTypeAdapter(Int::class.javaPrimitiveType, IntegerDefault0Adapter())
            .registerTypeAdapter(Long::class.javaPrimitiveType, LongDefault0Adapter())
            .create()
        // An empty string for forceFlag and the non-numeric 12a for version both fall back to 0.
        val entity = gson.fromJson("{\"forceFlag\":\"\",\"version\":\"12a\"}", CheckUpdateResponseEntity::class.java)
        assertEquals(0, entity.forceFlag)
        assertEquals(0L, entity.version)
        // Valid values still pass through: the string 1 reads as 1, and the number 9000 reads as
        // 9000L.
        val parsed = gson.fromJson("{\"forceFlag\":\"1\",\"version\":9000}", CheckUpdateResponseEntity::class.java)
        assertEquals(1, parsed.forceFlag)
        assertEquals(9000L, parsed.version)
    }

    /** Logs in the way the login screen does and returns the access token. */
    private fun login(account: String, password: String): String {
        // The password goes through MD5Util first and then AESUtils, and the body is built by hand
        // as a JSON string.
        val body = "{\"account\":\"$account\",\"password\":\"${AESUtils.encode(MD5Util.encrypBy(password))}\",\"loginMethodCode\":\"account\"}"
        val request = Request.Builder().url(server.baseUrl() + "api-account/api/accountService/login")
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build()
        // use closes the response once the token is read. A reply without data or access_token
        // throws instead of returning.
        OkHttpClient().newCall(request).execute().use { response ->
            val json = JsonParser.parseString(response.body()!!.string()).asJsonObject
            return json.getAsJsonObject("data").get("access_token").asString
        }
    }
}
