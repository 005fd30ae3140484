// Stand-in for the NavegaWell API server, which is not to be had here: a small HTTP server on loopback
// over the JSON data file beside it (users with their group, categories, activity types, activities).
// Login issues tokens and every other call needs one; read state is kept per user; unread counts, the
// category/type grouping and the ranking percentages are computed from the data; errors answer {"message"}.
package apiserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class ApiServer(port: Int, private val dataFile: File = File("stubs/apiserver/api-data.json")) {

    class User(val email: String, val password: String, val name: String, val group: String, val read: MutableSet<Int>)
    class Named(val id: Int, val name: String)
    class Activity(val id: Int, val category_id: Int, val type_activity_id: Int, val name: String, val intro: String,
                   val detail: String, val thumbnail: String?, val url: String?,
                   val starts_at: String, val ends_at: String, val created_at: String)
    class Data(val users: List<User>, val categories: List<Named>, val types: List<Named>, val activities: List<Activity>)

    private class Refused(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val data = gson.fromJson(dataFile.readText(), Data::class.java)
    private val tokens = HashMap<String, User>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Refused) {
                send(exchange, e.code, gson.toJson(mapOf("message" to e.message)))
            }
        }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val post = exchange.requestMethod == "POST"
        if (path.startsWith("/files/")) {
            val file = File(dataFile.parentFile, path)
            if (!file.isFile) throw Refused(404, "Archivo no encontrado")
            return send(exchange, 200, file.readBytes(), "application/octet-stream")
        }
        if (post && path == "/api/login") {
            val form = exchange.requestBody.reader().readText().split("&").associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            val user = data.users.find { it.email == form["email"] && it.password == form["password"] }
                ?: throw Refused(401, "Correo o contraseña incorrectos")
            val token = UUID.randomUUID().toString()
            tokens[token] = user
            return send(exchange, 200, gson.toJson(mapOf("access_token" to token)))
        }
        val user = tokens[exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
            ?: throw Refused(401, "Sesión no válida")
        val base = "http://" + exchange.requestHeaders.getFirst("Host") + "/files/"
        val readId = Regex("/api/activities/(\\d+)/read").matchEntire(path)?.groupValues?.get(1)?.toInt()
        when {
            post && readId != null -> {
                if (data.activities.none { it.id == readId }) throw Refused(404, "Actividad no encontrada")
                user.read.add(readId)
                send(exchange, 200, "ok", "text/plain")
            }
            path == "/api/activities" -> {
                val type = exchange.requestURI.query.orEmpty().substringAfter("type=").toIntOrNull()
                send(exchange, 200, list(user, base, data.activities.filter { it.type_activity_id == type }))
            }
            path == "/api/v2/activities" -> {
                val byCategory = data.categories.map { category ->
                    val types = data.types.map { type ->
                        list(user, base, data.activities.filter { it.category_id == category.id && it.type_activity_id == type.id })
                            .apply { remove("user_activities"); addProperty("type", type.name); add("count", remove("unread")) }
                    }.filter { it.getAsJsonArray("activities").size() > 0 }
                    mapOf("category" to category.name, "count" to types.sumOf { it["count"].asInt }, "types" to types)
                }.filter { (it["types"] as List<*>).isNotEmpty() }
                send(exchange, 200, list(user, base, data.activities).apply { add("activities", gson.toJsonTree(byCategory)) })
            }
            path == "/api/ranking" -> {
                val ranking = data.users.groupBy { it.group }.map { (group, users) ->
                    val points = users.map { mapOf("name" to it.name, "total" to it.read.size * 100 / data.activities.size) }
                    mapOf("group" to group, "total" to points.sumOf { it["total"] as Int } / users.size, "users" to points)
                }.sortedByDescending { it["total"] as Int }
                send(exchange, 200, gson.toJson(mapOf("ranking" to ranking)))
            }
            else -> throw Refused(404, "Ruta no encontrada")
        }
    }

    // {unread, activities, user_activities} for the user, each activity with its read state and category
    private fun list(user: User, base: String, activities: List<Activity>) = JsonObject().apply {
        addProperty("unread", activities.count { it.id !in user.read })
        add("activities", gson.toJsonTree(activities.map { activity ->
            gson.toJsonTree(activity).asJsonObject.apply {
                addProperty("read", activity.id in user.read)
                add("category", gson.toJsonTree(data.categories.first { it.id == activity.category_id }))
                activity.thumbnail?.let { addProperty("thumbnail", base + it) }
                activity.url?.let { addProperty("url", base + it) }
            }
        }))
        add("user_activities", gson.toJsonTree(user.read))
    }

    private fun send(exchange: HttpExchange, code: Int, body: Any, type: String = "application/json") {
        val bytes = if (body is ByteArray) body else body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    ApiServer(args.firstOrNull()?.toInt() ?: 8765).start()
}
