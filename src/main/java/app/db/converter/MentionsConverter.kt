package app.db.converter

import androidx.room.TypeConverter
import org.json.JSONObject

/** Stores a comment's mentions (user id to name) as a JSON object. */
class MentionsConverter {

    @TypeConverter
    fun mentionsToJson(mentions: Map<String, String>?): String? = mentions?.let { JSONObject(it).toString() }

    @TypeConverter
    fun fromJson(value: String?): Map<String, String>? = value?.let { json ->
        JSONObject(json).let { obj -> obj.keys().asSequence().associateWith { obj.getString(it) } }
    }
}
