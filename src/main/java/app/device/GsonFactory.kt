package app.device

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import java.lang.reflect.ParameterizedType

object GsonFactory {
    val gson: Gson

    init {
        val gb = GsonBuilder()
        // Replaces List deserialization. When json.isJsonArray is false, the result is an empty list
        // rather than an error. Each element is deserialized as the first type argument, so
        // typeOfT must be parameterized.
        gb.registerTypeAdapter(
            MutableList::class.java,
            JsonDeserializer<List<*>> { json, typeOfT, context ->
                if (json.isJsonArray) {
                    val jsonArray = json.asJsonArray
                    val elementType = (typeOfT as ParameterizedType).actualTypeArguments[0]
                    val list = ArrayList<Any>()
                    for (i in 0 until jsonArray.size()) {
                        val element = jsonArray.get(i)
                        val listItem = context.deserialize<Any>(element, elementType)
                        list.add(listItem)
                    }
                    list
                } else {
                    emptyList<Any>()
                }
            })
        gson = gb.create()
    }
}
