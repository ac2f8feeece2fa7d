/*
 * Produces a device id from a MAC address, plus a prefixed, persisted variant of it. getTvid tries
 * three sources in order: the sysfs address files, Java NetworkInterface, and the output of ip
 * link under a timeout. Each result passes through normalizeMac, and if none is valid it falls
 * back to a timestamp plus random letters, cached in cachedTvid for the life of the process.
 * getTvidWithPrefix first consults ConfigSwitch, then below API 29 an external-storage id file
 * guarded by an MD5 checksum, and only then prefixes getTvid, saving the id back to both stores.
 * Both public getters synchronize on the object.
 */
package app.device

import android.content.Context
import android.os.Build
import android.os.Environment
import com.log.Logger
import com.config.ConfigSwitch
import com.alsario.MainThreadExecutor
import com.alsario.ShellExecutor
import java.io.File
import java.io.IOException
import java.net.NetworkInterface
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object DeviceIdProvider {
    // 预先定义正则表达式，避免重复编译
    private val MAC_PATTERN = Pattern.compile("^[0-9A-F]{12}$")

    // ip link从这个可能会获取到多个地址，这里我们优先使用eth its
    private val IP_LINK_MAC_PATTERN = Pattern.compile(
        "\\d+: ([\\w.]+):\\s*<|link/ether\\s+([0-9a-fA-F]{2}(?::[0-9a-fA-F]{2}){5})"
    )


    /**
     * The order is the preference: a lower index wins in the sysfs loop, gets a higher priority in
     * the Java step, and is picked first from ip link output.
     */
    private val NETWORK_INTERFACE_NAMES = arrayOf(
        "eth0",  // 有线
        "wlan0", // Wi-Fi
        "wlan1"
    )

    @Volatile
    private var cachedTvid: String? = null

    /**
     * 获取设备的tvid，优先使用mac，取不到时生成随机串
     *
     * @param context 应用上下文
     * @return tvid字符串
     */
    @JvmStatic
    @Synchronized
    fun getTvid(context: Context): String {
        var tvid = cachedTvid
        if (tvid == null) {
            // 优先级策略: kernel > java > shell
            run {
                var kernelMac: String? = null

                // 1. kernel
                for (ifName in NETWORK_INTERFACE_NAMES) {
                    try {
                        val mac =
                            File("/sys/class/net/$ifName/address").readText(Charsets.UTF_8)
                                .trim { it <= ' ' }
                        // The loop breaks on the first non-empty file before validation. If that
                        // value fails normalizeMac, the other listed names are not read here and
                        // the Java step runs.
                        if (mac.isNotEmpty()) {
                            kernelMac = mac
                            break
                        }
                    } catch (e: Exception) {
                        // 忽略
                    }
                }

                val normalizedKernel = normalizeMac(kernelMac)
                if (normalizedKernel != null) {
                    tvid = normalizedKernel
                    cachedTvid = normalizedKernel
                    return@run
                }

                // 2. java
                var macMaxPriority = -1
                var macStr: String? = null
                try {
                    val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                    while (networkInterfaces.hasMoreElements()) {
                        val networkInterface = networkInterfaces.nextElement()
                        // Priority is 100 minus the index of the first listed name that contains
                        // this interface's name, else 0: "eth0" gives 100, "wlan1" gives 98 and
                        // "lo" gives 0.
                        val niPriority = NETWORK_INTERFACE_NAMES.indexOfFirst { name ->
                            name.contains(networkInterface.name ?: "unknown")
                        }.let { index -> if (index != -1) 100 - index else 0 }

                        // 找到首个interface就同意，否则按优先级
                        if (niPriority == 0 && macStr != null) continue
                        val bytes = networkInterface.hardwareAddress
                        if (bytes != null && bytes.isNotEmpty()) {
                            val sb = StringBuilder()
                            for (b in bytes) {
                                // Formatter prints a negative Byte as its unsigned value, so byte
                                // 0xAB gives "AB:". Six bytes make "AB:CD:…:", and the trailing
                                // colon is removed next.
                                sb.append(String.format("%02X:", b))
                            }
                            if (sb.isNotEmpty()) {
                                sb.deleteCharAt(sb.length - 1)
                            }
                            val normalized = normalizeMac(sb.toString())
                            // The comparison is strictly greater, so among equal priorities the
                            // first interface enumerated stays, and any valid MAC beats the
                            // initial -1.
                            if (normalized != null && niPriority > macMaxPriority) {
                                macStr = normalized
                                macMaxPriority = niPriority
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 忽略
                }

                if (macStr != null) {
                    tvid = macStr
                    cachedTvid = tvid
                    return@run
                }

                // 3. shell
                val shellMac = readMacWithTimeout()
                val normalizedShell = normalizeMac(shellMac)
                if (normalizedShell != null) {
                    tvid = normalizedShell // ip -> mac
                    cachedTvid = tvid
                    return@run
                }

                // 没办法了 创建随机数 加了时间戳前缀以减少重复
                Logger.error("nimbus", "alert: we cannot get mac, so we use random string !!!!!!!!!")
                // Takes the first 8 hex digits of the current Unix time in seconds, uppercased,
                // then adds 4 letters from G to Z chosen by nextInt(20). Those letters are never
                // hex digits, so the 12-character result never matches MAC_PATTERN.
                val curHex = java.lang.Long.toHexString(System.currentTimeMillis() / 1000)
                    .substring(0, 8).uppercase(Locale.ROOT)
                val random = Random()
                val sb = StringBuilder()
                val letters = "GHIJKLMNOPQRSTUVWXYZ"
                for (i in 0..3) {
                    sb.append(letters[random.nextInt(20)])
                }
                tvid = "$curHex$sb"
                Logger.info("nimbus", "get random tvid: $tvid")
                // The id is cached only in memory: a new process draws a different random id
                // unless getTvidWithPrefix has stored it.
                cachedTvid = tvid
            }
        }
        // Every path through the run block assigns tvid, so it is non-null here.
        return tvid!!
    }

    @JvmStatic
    @Synchronized
    fun getTvidWithPrefix(context: Context, preFix: String): String {
        // A value saved in ConfigSwitch under tvid_<prefix> short-circuits all other lookups.
        var tvid = ConfigSwitch.getv("tvid_${preFix}")
        if (tvid.isNullOrEmpty()) {

            // Only below API 29 is the external id file read; on newer levels an empty config
            // leads straight to getTvid.
            if (Build.VERSION.SDK_INT < 29) {
                var id: String? = null
                id = try {
                    // Android 9.0 (API 28) and lower: can use external storage
                    val dir = Environment.getExternalStorageDirectory()
                    if (dir == null) {
                        null
                    } else {
                        val file = File(dir, "nimbus_priv")
                        var idDF = File(
                            file,
                            "id.dat"
                        ).readText(Charsets.UTF_8).split("-")

                        // The file holds "<id>-<md5Hex(prefix@id)>". The id is accepted only if
                        // the stored checksum equals one recomputed with the current prefix, so a
                        // file written under another prefix is deleted and later rewritten.
                        if (idDF.size > 1) { // 如果存在，检验一下是否正确
                            val actualChecksum = md5Hex(preFix + "@" + idDF[0])

                            if (idDF[1] == actualChecksum) {
                                idDF[0] // 校验和正确，返回取到的id
                            } else {
                                // 校验失败，执行清理操作
                                File(
                                    file,
                                    "id.dat"
                                ).delete() // 删除错误的文件
                                // 把内存里的id也删除，进入下面重新生成id
                                null
                            }
                        } else {
                            null
                        }
                    }
                } catch (ignored: Throwable) {
                    null
                }
                if (null != id && id.isNotEmpty()) {
                    tvid = id
                }
            }
            if (tvid.isNullOrEmpty()) {
                // The stored id includes the prefix: prefix "tv" and MAC id "AABBCC001122" give
                // "tvAABBCC001122".
                tvid = preFix + getTvid(context)
                saveIdAsync(tvid, preFix)
            }
            //并写入配置文件
            ConfigSwitch.setv("tvid_${preFix}", tvid)
        }
        return tvid
    }

    @JvmStatic
    fun saveIdAsync(tvid: String, preFix: String) {
        // On API 29 and above nothing is written, matching getTvidWithPrefix, which reads the file
        // only below 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return
        }
        // The write runs on MainThreadExecutor's pool, so this call returns before the file
        // exists.
        MainThreadExecutor.getThreadPool().execute {
            writeIdFile(preFix, tvid)
        }
    }

    /**
     * 从ip link的输出中读取MAC
     */
    private fun readMacFromIpLink(): String? {
        // ip link输出示例:
        // 1: lo: <LOOPBACK,UP,LOWER_UP> mtu 65536 qdisc noqueue state UNKNOWN group default qlen 1000
        // link/loopback 00:00:00:00:00:00 brd 00:00:00:00:00:00
        try {
            val result = ShellExecutor
                .runCommand("ip link", false)
            val output = result.output
            if (output.isNullOrEmpty()) {
                return null
            }
            // 使用有序Map存储MAC地址和网卡名
            val orderedMap = LinkedHashMap<String, String>()
            // The pattern alternates between an interface header (group 1) and a link/ether line
            // (group 2). Each MAC is tied to the latest header, and only the first MAC per
            // interface is kept. Interfaces without a link/ether line, such as loopback, never
            // enter the map.
            val matcher = IP_LINK_MAC_PATTERN.matcher(output)
            var currentInterface: String? = null
            while (matcher.find()) {
                val interfaceMatch = matcher.group(1)
                if (interfaceMatch != null) {
                    // 匹配到网卡名称行
                    currentInterface = interfaceMatch
                    continue
                }
                if (currentInterface != null && !orderedMap.containsKey(currentInterface)) {
                    val macMatch = matcher.group(2)
                    if (macMatch != null) {
                        orderedMap[currentInterface] = macMatch
                    }
                }
            }
            // 按优先级顺序返回MAC地址
            for (priority in NETWORK_INTERFACE_NAMES) {
                orderedMap[priority]?.let { return it }
            }
            // If none of the listed names is present, the first interface in output order is used,
            // since LinkedHashMap keeps insertion order.
            return orderedMap.values.firstOrNull()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun readMacWithTimeout(): String? {
        // Each call starts a new thread, and get waits at most 1500 ms. On timeout or any failure
        // the task is cancelled with interruption and null is returned, so getTvid falls back to
        // the random id.
        val task = FutureTask(Callable { readMacFromIpLink() })
        Thread(task).start()
        return try {
            task.get(1500, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            task.cancel(true)
            null
        }
    }

    private fun normalizeMac(macStr: String?): String? {
        if (macStr.isNullOrEmpty()) return null

        // 移除可能存在的冒号，统一格式
        val cleanMac = macStr.replace(":", "").uppercase(Locale.ROOT).trim { it <= ' ' }

        // 验证格式
        if (!MAC_PATTERN.matcher(cleanMac).matches()) {
            return null
        }

        // 验证MAC地址有效性（避免全零或全一地址）
        // 非0字符和非F字符都要多于2个
        if (cleanMac.count { it != '0' } <= 2 ||
            cleanMac.count { it != 'F' } <= 2 ||
            cleanMac == "020000000000" // 排除固定地址020000000000
        ) {
            // "000000000001" has only one character that is not '0' and is rejected;
            // "FFFFFFFFFF00" has only two that are not 'F' and is rejected too.
            return null
        }

        return cleanMac
    }

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, IOException::class)
    fun md5Hex(input: String): String {
        // Output is 32 lowercase hex characters, two per byte. Stored checksums are compared with
        // ==, so any change in case or padding invalidates existing id files.
        val md = MessageDigest.getInstance("MD5")
        val array = md.digest(input.toByteArray(Charsets.UTF_8))
        return array.joinToString("") { "%02x".format(it) } //这个格式很重要
    }

    private fun writeIdFile(preFix: String, tvid: String) {
        val dirPath = Environment.getExternalStorageDirectory()
        if (null != dirPath) {
            try {
                // mkdirs creates nimbus_priv if needed. All errors are swallowed, so a failed
                // write just means the file is absent on the next read.
                val file = File(dirPath, "nimbus_priv")
                file.mkdirs()
                val checksum = md5Hex(preFix + "@" + tvid)
                File(file, "id.dat").writeText("$tvid-$checksum", Charsets.UTF_8)
            } catch (ignored: Throwable) {
            }
        }
    }

}
