package com.example.turnomaticserver.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.turnomaticserver.data.entities.Group

import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated(value = ["androidx.room.RoomProcessor"])
public class GroupDao_Impl(
  __db: RoomDatabase,
) : GroupDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfGroup: EntityInsertAdapter<Group>

  private val __updateAdapterOfGroup: EntityDeleteOrUpdateAdapter<Group>
  init {
    this.__db = __db
    this.__insertAdapterOfGroup = object : EntityInsertAdapter<Group>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `groups` (`id`,`name`,`prefix`,`currentLetter`,`currentNumber`,`color`,`lastResetDate`,`isEnabled`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Group) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.prefix)
        statement.bindText(4, entity.currentLetter)
        statement.bindLong(5, entity.currentNumber.toLong())
        statement.bindText(6, entity.color)
        statement.bindText(7, entity.lastResetDate)
        val _tmp: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }
    this.__updateAdapterOfGroup = object : EntityDeleteOrUpdateAdapter<Group>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `groups` SET `id` = ?,`name` = ?,`prefix` = ?,`currentLetter` = ?,`currentNumber` = ?,`color` = ?,`lastResetDate` = ?,`isEnabled` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Group) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.prefix)
        statement.bindText(4, entity.currentLetter)
        statement.bindLong(5, entity.currentNumber.toLong())
        statement.bindText(6, entity.color)
        statement.bindText(7, entity.lastResetDate)
        val _tmp: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.id.toLong())
      }
    }
  }

  public override suspend fun insertGroup(group: Group): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGroup.insert(_connection, group)
  }

  public override suspend fun updateGroup(group: Group): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfGroup.handle(_connection, group)
  }

  public override suspend fun getAllGroups(): List<Group> {
    val _sql: String = "SELECT * FROM groups ORDER BY id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Group> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readGroup(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getGroupById(id: Int): Group? {
    val _sql: String = "SELECT * FROM groups WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _result: Group?
        if (_stmt.step()) {
          _result = __readGroup(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun resetAllCounters() {
    val _sql: String = "UPDATE groups SET currentNumber = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __readGroup(_stmt: SQLiteStatement): Group {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfPrefix: Int = getColumnIndexOrThrow(_stmt, "prefix")
    val _columnIndexOfCurrentLetter: Int = getColumnIndexOrThrow(_stmt, "currentLetter")
    val _columnIndexOfCurrentNumber: Int = getColumnIndexOrThrow(_stmt, "currentNumber")
    val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
    val _columnIndexOfLastResetDate: Int = getColumnIndexOrThrow(_stmt, "lastResetDate")
    val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
    val _tmpId: Int
    _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
    val _tmpName: String
    _tmpName = _stmt.getText(_columnIndexOfName)
    val _tmpPrefix: String
    _tmpPrefix = _stmt.getText(_columnIndexOfPrefix)
    val _tmpCurrentLetter: String
    _tmpCurrentLetter = _stmt.getText(_columnIndexOfCurrentLetter)
    val _tmpCurrentNumber: Int
    _tmpCurrentNumber = _stmt.getLong(_columnIndexOfCurrentNumber).toInt()
    val _tmpColor: String
    _tmpColor = _stmt.getText(_columnIndexOfColor)
    val _tmpLastResetDate: String
    _tmpLastResetDate = _stmt.getText(_columnIndexOfLastResetDate)
    val _tmpIsEnabled: Boolean
    val _tmp: Int
    _tmp = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
    _tmpIsEnabled = _tmp != 0
    return Group(_tmpId,_tmpName,_tmpPrefix,_tmpCurrentLetter,_tmpCurrentNumber,_tmpColor,_tmpLastResetDate,_tmpIsEnabled)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
