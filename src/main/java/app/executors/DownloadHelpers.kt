package app.executors

import H2.o0_2

import J1.A_2

import android.content.Context
import android.content.pm.PackageManager

import com.google.android.gms.common.util.PlatformVersion
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

import d6.q_2

import face.downloader.database.HistoryEntity
import face.downloader.models.FileItem
import face.downloader.utils.downloader.FileType

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Date

import kotlin.reflect.KTypeProjection

import utils.DateFormats

import v6.Z_2

import w6.r_2

fun buildJson(builderAction: w6.h.() -> Unit): r_2 {
    val from = w6.c_2.d
    val builder = w6.h()
    val defaults = from.a
    builder.a = defaults.a
    builder.b = defaults.e
    builder.c = defaults.b
    builder.d = defaults.d
    val defaultIndent = defaults.f
    builder.e = defaultIndent
    builder.f = defaults.g
    builder.g = defaults.i
    builder.h = defaults.h
    builder.i = defaults.c
    builder.j = from.b
    builder.builderAction()
    if (!builder.d) {
        require(defaultIndent == "    ") { "Indent should not be specified when default printing mode is used" }
    } else if (defaultIndent != "    ") {
        for (ch in defaultIndent) {
            require(ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n') {
                "Only whitespace, tab, newline and carriage return are allowed as pretty print symbols. Had $defaultIndent"
            }
        }
    }
    val configuration = w6.j(builder.a, builder.c, builder.i, builder.d, builder.b, builder.e, builder.f, builder.h, builder.g)
    val module = builder.j
    val json = r_2(configuration, module)
    if (module != y6.g.a) {
        module.g(A_2(builder.f, 5))
    }
    return json
}

/**
 * Copies until read returns -1 and returns the byte count; an empty stream gives 0. Neither stream
 * is closed here.
 */
fun InputStream.copyStream(out: OutputStream): Long {
    var total = 0L
    val buffer = ByteArray(8192)
    var l: Int
    while (read(buffer).also { l = it } >= 0) {
        out.write(buffer, 0, l)
        total += l.toLong()
    }
    return total
}

fun InputStream.readBytes(): ByteArray {
    // available() is only a hint. The buffer starts at 8192 bytes or more and grows as needed.
    val outputStream = ByteArrayOutputStream(Math.max(8192, available()))
    copyStream(outputStream)
    return outputStream.toByteArray()
}

/**
 * 根据清单中的元数据初始化通知代理（仅在尚未初始化时）
 */
fun Context.initNotificationDelegation(){
    val prefs = B6.b_2.l(this)
    val alreadyInitialized = prefs.getBoolean("proxy_notification_initialized", false)
    if (!alreadyInitialized) {
        var enabled = true
        try {
            val ctx = applicationContext
            val applicationInfo = ctx.packageManager?.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            // Delegation stays enabled when the key is absent or the package lookup fails.
            if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                enabled = applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled")
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            enabled = true
        }

        // Below Android Q nothing runs and no source is created.
        if (!PlatformVersion.isAtLeastQ()) {
            Tasks.forResult<Void?>(null)
            return
        }

        val source = TaskCompletionSource<Void?>()
        o0_2(this, enabled, source, 4).run()
        source.task
    }
}

internal fun FileItem.toHistoryEntity(): HistoryEntity {
    return HistoryEntity(
        historyId = id,
        createTime = DateFormats.dateFormat.format(createTime),
        downloadStatus = downloadStatus,
        path = path,
        mediaType = when (type) {
            // The stored type drops the leading dot, so ".jpg" is saved as "jpg".
            FileType.IMAGE -> ".jpg"
            FileType.VIDEO -> ".mp4"
            FileType.AUDIO -> ".mp3"
        }.drop(1),
        originUrl = originUrl,
        size = size,
        downloadedBytes = downloadedBytes,
        thumbUrl = thumbUrl,
        time = time,
        title = name,
        videoQuality = quality,
        videoUrl = url,
        audioUrl = audioUrl,
        audioPath = audioPath,
    )
}

/**
 * This maps back from toHistoryEntity. Any mediaType other than "jpg", "mp3" or "audio" becomes
 * VIDEO.
 */
internal fun HistoryEntity.toFileItem(): FileItem {
    return FileItem(
        id = historyId,
        createTime = DateFormats.dateFormat.parse(createTime) ?: Date(),
        downloadStatus = downloadStatus,
        path = path,
        type = when (mediaType) {
            "jpg" -> FileType.IMAGE
            "mp3", "audio" -> FileType.AUDIO
            else -> FileType.VIDEO
        },
        originUrl = originUrl,
        size = size,
        downloadedBytes = downloadedBytes,
        thumbUrl = thumbUrl,
        time = time,
        name = title,
        quality = videoQuality,
        url = videoUrl,
        audioUrl = audioUrl,
        audioPath = audioPath
    )
}

// 按类型查找序列化器：先查缓存，再查类本身、上下文模块与接口的多态序列化器
internal fun serializerForType(module: y6.d_2, type: q_2, failOnMissing: Boolean): r6.b_2? {
    val kClass = Z_2.h(type)
    val isMarkedNullable = type.c()
    val arguments = type.b()
    // Star projections are rejected, so every type argument must be a concrete type.
    val typeArguments = arguments.map { projection: KTypeProjection ->
        projection.type ?: throw IllegalArgumentException("Star projections in type arguments are not allowed, but had ${projection.type}")
    }

    // In this first pass, nullable and non-nullable variants are looked up separately, chosen by
    // isMarkedNullable.
    val builtinSerializer =  when {
        typeArguments.isEmpty() -> {
            if (!Z_2.g(kClass) || module.h(kClass, emptyList()) == null) {
                if (isMarkedNullable) r6.h.b.f(kClass) else r6.h.a.f(kClass)
            } else {
                null
            }
        }

        !module.a -> (if (isMarkedNullable) r6.h.d.g(kClass, typeArguments) else r6.h.c.g(
            kClass, typeArguments
        )).getOrNull()
        else -> null
    }
    // A first-pass hit is returned as is, with no extra nullable wrapping.
    if (builtinSerializer != null) return builtinSerializer

    val result = if (typeArguments.isEmpty()) {
        j1.c_2.k(kClass)
            ?: module.h(kClass, emptyList())
            ?: if (Z_2.g(kClass)) r6.e(kClass) else null
    } else {
        val serializers =
            j1.c_2.l(module, typeArguments, failOnMissing)
        serializers?.let {
            j1.c_2.i(kClass, it) { typeArguments[0].classifier }
                ?: module.h(kClass, it)
                ?: if (Z_2.g(kClass)) r6.e(kClass) else null
        }
    }
    return if (result != null) {
        // Only second-pass results are wrapped for nullability here.
        if(isMarkedNullable) B6.b_2.i(result) else result
    } else null
}
