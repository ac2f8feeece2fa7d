/*
 * Loads a .properties asset whose text passes through JniUtil.readConfig before parsing, then
 * copies the values into annotated static fields by reflection. The constructor opens the asset
 * and calls load2. load2 joins the lines, hands them to the native call and parses the returned
 * string with Properties.load. injectFields then reads the loaded keys, so it sees only what load2
 * produced. Each ConfigValue field is filled from getProperty, using the annotation's value as the
 * key and defaultVal as the fallback, and is converted according to the field's type.
 */
package app.config

import android.content.Context
import android.text.TextUtils
import com.log.Logger
import com.nornezo.jni.JniUtil
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Properties

class AssetProperties constructor(context: Context, assetName: String) : Properties() {

    init {
        // Any Exception while opening or loading becomes an IllegalStateException, so construction
        // fails rather than completing; load2 closes the stream through use.
        try {
            val `is` = context.assets.open(assetName)
            load2(`is`)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(null, "config read error !!!")
            throw IllegalStateException("config read error!!!")
        }

    }


    @Throws(IllegalAccessException::class)
    fun injectFields(buildTypeClass: Class<*>) {
        bindAnnotatedFields(buildTypeClass)
    }

    @Throws(IllegalAccessException::class, UnsupportedOperationException::class)
    private fun bindAnnotatedFields(buildTypeClass: Class<*>) {
        // declaredFields covers only fields declared on this class, not inherited ones.
        // field.set(null, …) below treats them as static, so set throws on an annotated instance
        // field.
        val classConfigFields = buildTypeClass.declaredFields
        for (field in classConfigFields) {
            val an = field.getAnnotation(ConfigValue::class.java)
            if (an != null) {
                field.isAccessible = true
                val type = field.type
                // Only exact types are matched: String, primitive int, boolean and float. A boxed
                // Integer or a Long falls through to the UnsupportedOperationException branch.
                if (type == java.lang.String::class.java) {
                    var v = getProperty(an.value, an.defaultVal)
                    // Values of three or more characters lose NUL characters and leading or
                    // trailing characters up to space. Shorter values, and a null from a missing
                    // key with no default, are stored unchanged.
                    if (v != null && v.length > 2) {
                        v = v.replace("\u0000", "")
                        v = v.trim { it <= ' ' }
                    }
                    field.set(null, v)
                } else if (type == Integer.TYPE) {
                    // A missing or empty value leaves -1. Text that is not an int, such as "12a",
                    // throws IllegalArgumentException naming the key.
                    var v = -1
                    val name = an.value
                    val str = getProperty(an.value, an.defaultVal)
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            v = Integer.parseInt(str)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            throw IllegalArgumentException("尝试读取格式不匹配的配置：$name")
                        }

                    }
                    field.set(null, v)
                } else if (type == java.lang.Boolean.TYPE) {
                    // "TRUE" gives true and "false" gives false. Any digits-only string other than
                    // exactly "0" gives true, so "1" and "00" are both true. Anything else,
                    // including empty, gives false.
                    var v = false
                    val str = getProperty(an.value, an.defaultVal)
                    if (!TextUtils.isEmpty(str)) {
                        if (str.equals("true", ignoreCase = true)) {
                            v = true
                        } else if (str.equals("false", ignoreCase = true)) {
                            v = false
                        } else if (TextUtils.isDigitsOnly(str) && "0" != str) {
                            v = true
                        }
                    }
                    field.set(null, v)
                } else if (type == java.lang.Float.TYPE) {
                    // A missing or empty value gives 0f; a malformed number throws
                    // IllegalArgumentException naming the key.
                    var v = 0f
                    val name = an.value
                    val str = getProperty(an.value, an.defaultVal)
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            v = java.lang.Float.parseFloat(str)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            throw IllegalArgumentException("尝试读取格式不匹配的配置：$name")
                        }

                    }
                    field.set(null, java.lang.Float.valueOf(v))
                } else {
                    throw UnsupportedOperationException("不支持的配置类型:" + type)
                }
            }
        }
    }


    @Throws(IOException::class)
    fun load2(inStream: InputStream) {
        inStream.bufferedReader().use() {
            // Without the native library the config can't be read: it then stays empty, and every
            // field takes its default.
            val e = try {
                // Lines are joined with no separator, so line breaks are dropped before the text
                // reaches the native call; the string it returns is what Properties parses.
                JniUtil.readConfig(it.lineSequence().joinToString(""))
            } catch (absent: UnsatisfiedLinkError) {
                ""
            }
            val b = e.toByteArray(Charsets.UTF_8)
            load(ByteArrayInputStream(b))
        }
    }

}
