package app.db.converter

import androidx.room.TypeConverter
import java.util.Date

/** Stores a Date as its milliseconds since the epoch. */
class DateConverter {

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }
}
