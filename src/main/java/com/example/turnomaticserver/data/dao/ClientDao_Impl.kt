package com.example.turnomaticserver.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.turnomaticserver.data.entities.Client

import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated(value = ["androidx.room.RoomProcessor"])
public class ClientDao_Impl(
  __db: RoomDatabase,
) : ClientDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfClient: EntityInsertAdapter<Client>

  private val __deleteAdapterOfClient: EntityDeleteOrUpdateAdapter<Client>
  init {
    this.__db = __db
    this.__insertAdapterOfClient = object : EntityInsertAdapter<Client>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `clients` (`id`,`name`,`groupId`,`clientNumber`,`password`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Client) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.groupId.toLong())
        statement.bindLong(4, entity.clientNumber.toLong())
        statement.bindText(5, entity.password)
      }
    }
    this.__deleteAdapterOfClient = object : EntityDeleteOrUpdateAdapter<Client>() {
      protected override fun createQuery(): String = "DELETE FROM `clients` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Client) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
  }

  public override suspend fun insertClient(client: Client): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClient.insert(_connection, client)
  }

  public override suspend fun deleteClient(client: Client): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfClient.handle(_connection, client)
  }

  public override suspend fun getAllClients(): List<Client> {
    val _sql: String = "SELECT * FROM clients ORDER BY groupId, clientNumber"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readClients(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getClientsByGroup(groupId: Int): List<Client> {
    val _sql: String = "SELECT * FROM clients WHERE groupId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, groupId.toLong())
        __readClients(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __readClients(_stmt: SQLiteStatement): List<Client> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
    val _columnIndexOfClientNumber: Int = getColumnIndexOrThrow(_stmt, "clientNumber")
    val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
    val _result: MutableList<Client> = mutableListOf()
    while (_stmt.step()) {
      val _item: Client
      val _tmpId: Int
      _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
      val _tmpName: String
      _tmpName = _stmt.getText(_columnIndexOfName)
      val _tmpGroupId: Int
      _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId).toInt()
      val _tmpClientNumber: Int
      _tmpClientNumber = _stmt.getLong(_columnIndexOfClientNumber).toInt()
      val _tmpPassword: String
      _tmpPassword = _stmt.getText(_columnIndexOfPassword)
      _item = Client(_tmpId,_tmpName,_tmpGroupId,_tmpClientNumber,_tmpPassword)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
