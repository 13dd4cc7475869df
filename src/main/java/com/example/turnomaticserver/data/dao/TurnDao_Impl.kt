package com.example.turnomaticserver.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.turnomaticserver.data.entities.Turn

import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated(value = ["androidx.room.RoomProcessor"])
public class TurnDao_Impl(
  __db: RoomDatabase,
) : TurnDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTurn: EntityInsertAdapter<Turn>
  init {
    this.__db = __db
    this.__insertAdapterOfTurn = object : EntityInsertAdapter<Turn>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `turns_history` (`id`,`groupId`,`groupName`,`clientName`,`prefix`,`letter`,`number`,`rawCode`,`waitTimeSeconds`,`timestamp`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Turn) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.groupId.toLong())
        statement.bindText(3, entity.groupName)
        statement.bindText(4, entity.clientName)
        statement.bindText(5, entity.prefix)
        statement.bindText(6, entity.letter)
        statement.bindLong(7, entity.number.toLong())
        val _tmpRawCode: String? = entity.rawCode
        if (_tmpRawCode == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpRawCode)
        }
        statement.bindLong(9, entity.waitTimeSeconds)
        statement.bindLong(10, entity.timestamp)
        statement.bindText(11, entity.date)
      }
    }
  }

  public override suspend fun insertTurn(turn: Turn): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTurn.insert(_connection, turn)
  }

  public override suspend fun getRecentTurns(): List<Turn> {
    val _sql: String = "SELECT * FROM turns_history ORDER BY timestamp DESC LIMIT 20"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfGroupName: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfClientName: Int = getColumnIndexOrThrow(_stmt, "clientName")
        val _columnIndexOfPrefix: Int = getColumnIndexOrThrow(_stmt, "prefix")
        val _columnIndexOfLetter: Int = getColumnIndexOrThrow(_stmt, "letter")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfRawCode: Int = getColumnIndexOrThrow(_stmt, "rawCode")
        val _columnIndexOfWaitTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "waitTimeSeconds")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _result: MutableList<Turn> = mutableListOf()
        while (_stmt.step()) {
          val _item: Turn
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpGroupId: Int
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId).toInt()
          val _tmpGroupName: String
          _tmpGroupName = _stmt.getText(_columnIndexOfGroupName)
          val _tmpClientName: String
          _tmpClientName = _stmt.getText(_columnIndexOfClientName)
          val _tmpPrefix: String
          _tmpPrefix = _stmt.getText(_columnIndexOfPrefix)
          val _tmpLetter: String
          _tmpLetter = _stmt.getText(_columnIndexOfLetter)
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpRawCode: String?
          if (_stmt.isNull(_columnIndexOfRawCode)) {
            _tmpRawCode = null
          } else {
            _tmpRawCode = _stmt.getText(_columnIndexOfRawCode)
          }
          val _tmpWaitTimeSeconds: Long
          _tmpWaitTimeSeconds = _stmt.getLong(_columnIndexOfWaitTimeSeconds)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          _item = Turn(_tmpId,_tmpGroupId,_tmpGroupName,_tmpClientName,_tmpPrefix,_tmpLetter,_tmpNumber,_tmpRawCode,_tmpWaitTimeSeconds,_tmpTimestamp,_tmpDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLatestTurnForGroup(groupId: Int): Turn? {
    val _sql: String = "SELECT * FROM turns_history WHERE groupId = ? ORDER BY timestamp DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, groupId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfGroupName: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfClientName: Int = getColumnIndexOrThrow(_stmt, "clientName")
        val _columnIndexOfPrefix: Int = getColumnIndexOrThrow(_stmt, "prefix")
        val _columnIndexOfLetter: Int = getColumnIndexOrThrow(_stmt, "letter")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfRawCode: Int = getColumnIndexOrThrow(_stmt, "rawCode")
        val _columnIndexOfWaitTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "waitTimeSeconds")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _result: Turn?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpGroupId: Int
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId).toInt()
          val _tmpGroupName: String
          _tmpGroupName = _stmt.getText(_columnIndexOfGroupName)
          val _tmpClientName: String
          _tmpClientName = _stmt.getText(_columnIndexOfClientName)
          val _tmpPrefix: String
          _tmpPrefix = _stmt.getText(_columnIndexOfPrefix)
          val _tmpLetter: String
          _tmpLetter = _stmt.getText(_columnIndexOfLetter)
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpRawCode: String?
          if (_stmt.isNull(_columnIndexOfRawCode)) {
            _tmpRawCode = null
          } else {
            _tmpRawCode = _stmt.getText(_columnIndexOfRawCode)
          }
          val _tmpWaitTimeSeconds: Long
          _tmpWaitTimeSeconds = _stmt.getLong(_columnIndexOfWaitTimeSeconds)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          _result = Turn(_tmpId,_tmpGroupId,_tmpGroupName,_tmpClientName,_tmpPrefix,_tmpLetter,_tmpNumber,_tmpRawCode,_tmpWaitTimeSeconds,_tmpTimestamp,_tmpDate)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getRecentTurnsForGroup(groupId: Int, limit: Int): List<Turn> {
    val _sql: String = "SELECT * FROM turns_history WHERE groupId = ? ORDER BY timestamp DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, groupId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfGroupName: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfClientName: Int = getColumnIndexOrThrow(_stmt, "clientName")
        val _columnIndexOfPrefix: Int = getColumnIndexOrThrow(_stmt, "prefix")
        val _columnIndexOfLetter: Int = getColumnIndexOrThrow(_stmt, "letter")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfRawCode: Int = getColumnIndexOrThrow(_stmt, "rawCode")
        val _columnIndexOfWaitTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "waitTimeSeconds")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _result: MutableList<Turn> = mutableListOf()
        while (_stmt.step()) {
          val _item: Turn
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpGroupId: Int
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId).toInt()
          val _tmpGroupName: String
          _tmpGroupName = _stmt.getText(_columnIndexOfGroupName)
          val _tmpClientName: String
          _tmpClientName = _stmt.getText(_columnIndexOfClientName)
          val _tmpPrefix: String
          _tmpPrefix = _stmt.getText(_columnIndexOfPrefix)
          val _tmpLetter: String
          _tmpLetter = _stmt.getText(_columnIndexOfLetter)
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpRawCode: String?
          if (_stmt.isNull(_columnIndexOfRawCode)) {
            _tmpRawCode = null
          } else {
            _tmpRawCode = _stmt.getText(_columnIndexOfRawCode)
          }
          val _tmpWaitTimeSeconds: Long
          _tmpWaitTimeSeconds = _stmt.getLong(_columnIndexOfWaitTimeSeconds)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          _item = Turn(_tmpId,_tmpGroupId,_tmpGroupName,_tmpClientName,_tmpPrefix,_tmpLetter,_tmpNumber,_tmpRawCode,_tmpWaitTimeSeconds,_tmpTimestamp,_tmpDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllTurns(): List<Turn> {
    val _sql: String = "SELECT * FROM turns_history ORDER BY timestamp DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfGroupName: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfClientName: Int = getColumnIndexOrThrow(_stmt, "clientName")
        val _columnIndexOfPrefix: Int = getColumnIndexOrThrow(_stmt, "prefix")
        val _columnIndexOfLetter: Int = getColumnIndexOrThrow(_stmt, "letter")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfRawCode: Int = getColumnIndexOrThrow(_stmt, "rawCode")
        val _columnIndexOfWaitTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "waitTimeSeconds")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _result: MutableList<Turn> = mutableListOf()
        while (_stmt.step()) {
          val _item: Turn
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpGroupId: Int
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId).toInt()
          val _tmpGroupName: String
          _tmpGroupName = _stmt.getText(_columnIndexOfGroupName)
          val _tmpClientName: String
          _tmpClientName = _stmt.getText(_columnIndexOfClientName)
          val _tmpPrefix: String
          _tmpPrefix = _stmt.getText(_columnIndexOfPrefix)
          val _tmpLetter: String
          _tmpLetter = _stmt.getText(_columnIndexOfLetter)
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpRawCode: String?
          if (_stmt.isNull(_columnIndexOfRawCode)) {
            _tmpRawCode = null
          } else {
            _tmpRawCode = _stmt.getText(_columnIndexOfRawCode)
          }
          val _tmpWaitTimeSeconds: Long
          _tmpWaitTimeSeconds = _stmt.getLong(_columnIndexOfWaitTimeSeconds)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          _item = Turn(_tmpId,_tmpGroupId,_tmpGroupName,_tmpClientName,_tmpPrefix,_tmpLetter,_tmpNumber,_tmpRawCode,_tmpWaitTimeSeconds,_tmpTimestamp,_tmpDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearHistory(): Unit {
    val _sql: String = "DELETE FROM turns_history"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
