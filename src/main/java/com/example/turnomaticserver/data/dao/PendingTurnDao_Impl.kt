/*
 * Implements PendingTurnDao directly on a RoomDatabase: each method prepares a SQLite statement on
 * a connection obtained through performSuspending, binds its parameters, and either steps it once
 * to write or steps it row by row to build PendingTurn objects. Inserts and updates go through two
 * adapters built once in init, each pairing a SQL string with a bind routine that fills the ten
 * columns in one fixed order. Reads resolve column indexes by name, then copy each row field by
 * field, turning NULL columns into null strings and 0/1 into the isCalled boolean.
 */
package com.example.turnomaticserver.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.turnomaticserver.data.entities.PendingTurn
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PendingTurnDao_Impl(
  __db: RoomDatabase,
) : PendingTurnDao {
  /**
   * Database handle shared by every method; all connections come from it through
   * performSuspending.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused for every insert; holds the INSERT text and how a PendingTurn fills its
   * placeholders.
   */
  private val __insertAdapterOfPendingTurn: EntityInsertAdapter<PendingTurn>

  /**
   * Built once and reused for every update; same column order as the insert adapter plus a
   * trailing id for the WHERE clause.
   */
  private val __updateAdapterOfPendingTurn: EntityDeleteOrUpdateAdapter<PendingTurn>
  /**
   * Fields are assigned here because the constructor parameter shares the name __db, so this.__db
   * is needed to name the field.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfPendingTurn = object : EntityInsertAdapter<PendingTurn>() {
      // nullif(?, 0) stores an id of 0 as NULL, so a turn built with id 0 takes its key from the
      // table, which for an INTEGER PRIMARY KEY is the next rowid; OR ABORT makes a clash with an
      // existing id throw and undo this statement.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `pending_turns` (`id`,`groupId`,`turnCode`,`creationTimestamp`,`personName`,`personDoc`,`isCalled`,`calledTimestamp`,`calledByClient`,`waitTimeSeconds`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Placeholder indexes are 1-based and follow the column list in the INSERT text; reordering
      // either side without the other writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: PendingTurn) {
        statement.bindLong(index = 1, value = entity.id.toLong())
        statement.bindLong(index = 2, value = entity.groupId.toLong())
        statement.bindText(index = 3, value = entity.turnCode)
        statement.bindLong(index = 4, value = entity.creationTimestamp)
        // The three nullable text fields need an explicit bindNull because bindText takes a
        // non-null String.
        val _tmpPersonName: String? = entity.personName
        if (_tmpPersonName == null) {
          statement.bindNull(index = 5)
        } else {
          statement.bindText(index = 5, value = _tmpPersonName)
        }
        val _tmpPersonDoc: String? = entity.personDoc
        if (_tmpPersonDoc == null) {
          statement.bindNull(index = 6)
        } else {
          statement.bindText(index = 6, value = _tmpPersonDoc)
        }
        // SQLite has no boolean type, so isCalled is stored as 1 for true and 0 for false; the
        // queries' isCalled = 0 filter depends on this encoding.
        val _tmp: Int = if (entity.isCalled) 1 else 0
        statement.bindLong(index = 7, value = _tmp.toLong())
        // calledTimestamp and waitTimeSeconds are non-null Longs, so they are always bound as
        // numbers, never as NULL.
        statement.bindLong(index = 8, value = entity.calledTimestamp)
        val _tmpCalledByClient: String? = entity.calledByClient
        if (_tmpCalledByClient == null) {
          statement.bindNull(index = 9)
        } else {
          statement.bindText(index = 9, value = _tmpCalledByClient)
        }
        statement.bindLong(index = 10, value = entity.waitTimeSeconds)
      }
    }
    // The update rewrites every column of the row whose id matches, so fields left unchanged in
    // the passed object are still written back as they are.
    this.__updateAdapterOfPendingTurn = object : EntityDeleteOrUpdateAdapter<PendingTurn>() {
      // The id is both set and matched, so the row keeps its key; an id with no row changes
      // nothing and raises no error, while OR ABORT throws on a constraint clash.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `pending_turns` SET `id` = ?,`groupId` = ?,`turnCode` = ?,`creationTimestamp` = ?,`personName` = ?,`personDoc` = ?,`isCalled` = ?,`calledTimestamp` = ?,`calledByClient` = ?,`waitTimeSeconds` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PendingTurn) {
        statement.bindLong(index = 1, value = entity.id.toLong())
        statement.bindLong(index = 2, value = entity.groupId.toLong())
        statement.bindText(index = 3, value = entity.turnCode)
        statement.bindLong(index = 4, value = entity.creationTimestamp)
        val _tmpPersonName: String? = entity.personName
        if (_tmpPersonName == null) {
          statement.bindNull(index = 5)
        } else {
          statement.bindText(index = 5, value = _tmpPersonName)
        }
        val _tmpPersonDoc: String? = entity.personDoc
        if (_tmpPersonDoc == null) {
          statement.bindNull(index = 6)
        } else {
          statement.bindText(index = 6, value = _tmpPersonDoc)
        }
        val _tmp: Int = if (entity.isCalled) 1 else 0
        statement.bindLong(index = 7, value = _tmp.toLong())
        statement.bindLong(index = 8, value = entity.calledTimestamp)
        val _tmpCalledByClient: String? = entity.calledByClient
        if (_tmpCalledByClient == null) {
          statement.bindNull(index = 9)
        } else {
          statement.bindText(index = 9, value = _tmpCalledByClient)
        }
        statement.bindLong(index = 10, value = entity.waitTimeSeconds)
        // Index 11 fills the WHERE id = ? placeholder; left unbound, SQLite would treat it as
        // NULL, and id = NULL matches no row.
        statement.bindLong(index = 11, value = entity.id.toLong())
      }
    }
  }

  /**
   * performSuspending with isReadOnly false and inTransaction true runs the insert on a writable
   * connection inside a transaction, so a failure rolls it back.
   */
  public override suspend fun insert(turn: PendingTurn): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPendingTurn.insert(_connection, turn)
  }

  /**
   * Same writable, transactional path as insert; handle returns the number of rows changed, which
   * this method discards.
   */
  public override suspend fun update(turn: PendingTurn): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPendingTurn.handle(_connection, turn)
  }

  /**
   * Lists every uncalled turn in all groups, oldest first, on a read-only connection outside a
   * transaction; returns an empty list when none are waiting.
   */
  public override suspend fun getPendingTurns(): List<PendingTurn> {
    val _sql: String = "SELECT * FROM pending_turns WHERE isCalled = 0 ORDER BY creationTimestamp ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once, before the loop, and reused for each row; a
        // missing column throws here instead of reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfTurnCode: Int = getColumnIndexOrThrow(_stmt, "turnCode")
        val _columnIndexOfCreationTimestamp: Int = getColumnIndexOrThrow(_stmt, "creationTimestamp")
        val _columnIndexOfPersonName: Int = getColumnIndexOrThrow(_stmt, "personName")
        val _columnIndexOfPersonDoc: Int = getColumnIndexOrThrow(_stmt, "personDoc")
        val _columnIndexOfIsCalled: Int = getColumnIndexOrThrow(_stmt, "isCalled")
        val _columnIndexOfCalledTimestamp: Int = getColumnIndexOrThrow(_stmt, "calledTimestamp")
        val _columnIndexOfCalledByClient: Int = getColumnIndexOrThrow(_stmt, "calledByClient")
        val _columnIndexOfWaitTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "waitTimeSeconds")
        // Rows are appended in the order step() yields them, which is the ORDER BY order.
        val _result: MutableList<PendingTurn> = mutableListOf()
        // step() returns true while a row is available and false after the last one, so the loop
        // ends on its own and runs zero times on an empty result.
        while (_stmt.step()) {
          val _item: PendingTurn
          val _tmpId: Int
          // id and groupId are read as Long and narrowed with toInt(); a stored value beyond Int
          // range would be truncated.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpGroupId: Int
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId).toInt()
          val _tmpTurnCode: String
          _tmpTurnCode = _stmt.getText(_columnIndexOfTurnCode)
          val _tmpCreationTimestamp: Long
          _tmpCreationTimestamp = _stmt.getLong(_columnIndexOfCreationTimestamp)
          // Each nullable text column is checked with isNull first, so a NULL becomes Kotlin null
          // rather than being read as text.
          val _tmpPersonName: String?
          if (_stmt.isNull(_columnIndexOfPersonName)) {
            _tmpPersonName = null
          } else {
            _tmpPersonName = _stmt.getText(_columnIndexOfPersonName)
          }
          val _tmpPersonDoc: String?
          if (_stmt.isNull(_columnIndexOfPersonDoc)) {
            _tmpPersonDoc = null
          } else {
            _tmpPersonDoc = _stmt.getText(_columnIndexOfPersonDoc)
          }
          val _tmpIsCalled: Boolean
          val _tmp: Int
          // Any nonzero stored value reads back as true; only 0 reads as false.
          _tmp = _stmt.getLong(_columnIndexOfIsCalled).toInt()
          _tmpIsCalled = _tmp != 0
          val _tmpCalledTimestamp: Long
          _tmpCalledTimestamp = _stmt.getLong(_columnIndexOfCalledTimestamp)
          val _tmpCalledByClient: String?
          if (_stmt.isNull(_columnIndexOfCalledByClient)) {
            _tmpCalledByClient = null
          } else {
            _tmpCalledByClient = _stmt.getText(_columnIndexOfCalledByClient)
          }
          val _tmpWaitTimeSeconds: Long
          _tmpWaitTimeSeconds = _stmt.getLong(_columnIndexOfWaitTimeSeconds)
          // Arguments are positional and must match the order of PendingTurn's constructor
          // parameters; swapping two same-typed fields, such as the Long timestamps, would still
          // compile and mix them up.
          _item = PendingTurn(_tmpId,_tmpGroupId,_tmpTurnCode,_tmpCreationTimestamp,_tmpPersonName,_tmpPersonDoc,_tmpIsCalled,_tmpCalledTimestamp,_tmpCalledByClient,_tmpWaitTimeSeconds)
          _result.add(_item)
        }
        _result
      } finally {
        // The finally block closes the statement on every exit, including when a column lookup or
        // read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Same row mapping as getPendingTurns, limited to one group by binding groupId into the single
   * placeholder.
   */
  public override suspend fun getPendingTurnsForGroup(groupId: Int): List<PendingTurn> {
    val _sql: String = "SELECT * FROM pending_turns WHERE isCalled = 0 AND groupId = ? ORDER BY creationTimestamp ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, groupId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfTurnCode: Int = getColumnIndexOrThrow(_stmt, "turnCode")
        val _columnIndexOfCreationTimestamp: Int = getColumnIndexOrThrow(_stmt, "creationTimestamp")
        val _columnIndexOfPersonName: Int = getColumnIndexOrThrow(_stmt, "personName")
        val _columnIndexOfPersonDoc: Int = getColumnIndexOrThrow(_stmt, "personDoc")
        val _columnIndexOfIsCalled: Int = getColumnIndexOrThrow(_stmt, "isCalled")
        val _columnIndexOfCalledTimestamp: Int = getColumnIndexOrThrow(_stmt, "calledTimestamp")
        val _columnIndexOfCalledByClient: Int = getColumnIndexOrThrow(_stmt, "calledByClient")
        val _columnIndexOfWaitTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "waitTimeSeconds")
        val _result: MutableList<PendingTurn> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingTurn
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpGroupId: Int
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId).toInt()
          val _tmpTurnCode: String
          _tmpTurnCode = _stmt.getText(_columnIndexOfTurnCode)
          val _tmpCreationTimestamp: Long
          _tmpCreationTimestamp = _stmt.getLong(_columnIndexOfCreationTimestamp)
          val _tmpPersonName: String?
          if (_stmt.isNull(_columnIndexOfPersonName)) {
            _tmpPersonName = null
          } else {
            _tmpPersonName = _stmt.getText(_columnIndexOfPersonName)
          }
          val _tmpPersonDoc: String?
          if (_stmt.isNull(_columnIndexOfPersonDoc)) {
            _tmpPersonDoc = null
          } else {
            _tmpPersonDoc = _stmt.getText(_columnIndexOfPersonDoc)
          }
          val _tmpIsCalled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCalled).toInt()
          _tmpIsCalled = _tmp != 0
          val _tmpCalledTimestamp: Long
          _tmpCalledTimestamp = _stmt.getLong(_columnIndexOfCalledTimestamp)
          val _tmpCalledByClient: String?
          if (_stmt.isNull(_columnIndexOfCalledByClient)) {
            _tmpCalledByClient = null
          } else {
            _tmpCalledByClient = _stmt.getText(_columnIndexOfCalledByClient)
          }
          val _tmpWaitTimeSeconds: Long
          _tmpWaitTimeSeconds = _stmt.getLong(_columnIndexOfWaitTimeSeconds)
          _item = PendingTurn(_tmpId,_tmpGroupId,_tmpTurnCode,_tmpCreationTimestamp,_tmpPersonName,_tmpPersonDoc,_tmpIsCalled,_tmpCalledTimestamp,_tmpCalledByClient,_tmpWaitTimeSeconds)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one turn by id regardless of isCalled; returns null when no row matches.
   */
  public override suspend fun getById(id: Int): PendingTurn? {
    val _sql: String = "SELECT * FROM pending_turns WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfTurnCode: Int = getColumnIndexOrThrow(_stmt, "turnCode")
        val _columnIndexOfCreationTimestamp: Int = getColumnIndexOrThrow(_stmt, "creationTimestamp")
        val _columnIndexOfPersonName: Int = getColumnIndexOrThrow(_stmt, "personName")
        val _columnIndexOfPersonDoc: Int = getColumnIndexOrThrow(_stmt, "personDoc")
        val _columnIndexOfIsCalled: Int = getColumnIndexOrThrow(_stmt, "isCalled")
        val _columnIndexOfCalledTimestamp: Int = getColumnIndexOrThrow(_stmt, "calledTimestamp")
        val _columnIndexOfCalledByClient: Int = getColumnIndexOrThrow(_stmt, "calledByClient")
        val _columnIndexOfWaitTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "waitTimeSeconds")
        val _result: PendingTurn?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpGroupId: Int
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId).toInt()
          val _tmpTurnCode: String
          _tmpTurnCode = _stmt.getText(_columnIndexOfTurnCode)
          val _tmpCreationTimestamp: Long
          _tmpCreationTimestamp = _stmt.getLong(_columnIndexOfCreationTimestamp)
          val _tmpPersonName: String?
          if (_stmt.isNull(_columnIndexOfPersonName)) {
            _tmpPersonName = null
          } else {
            _tmpPersonName = _stmt.getText(_columnIndexOfPersonName)
          }
          val _tmpPersonDoc: String?
          if (_stmt.isNull(_columnIndexOfPersonDoc)) {
            _tmpPersonDoc = null
          } else {
            _tmpPersonDoc = _stmt.getText(_columnIndexOfPersonDoc)
          }
          val _tmpIsCalled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCalled).toInt()
          _tmpIsCalled = _tmp != 0
          val _tmpCalledTimestamp: Long
          _tmpCalledTimestamp = _stmt.getLong(_columnIndexOfCalledTimestamp)
          val _tmpCalledByClient: String?
          if (_stmt.isNull(_columnIndexOfCalledByClient)) {
            _tmpCalledByClient = null
          } else {
            _tmpCalledByClient = _stmt.getText(_columnIndexOfCalledByClient)
          }
          val _tmpWaitTimeSeconds: Long
          _tmpWaitTimeSeconds = _stmt.getLong(_columnIndexOfWaitTimeSeconds)
          _result = PendingTurn(_tmpId,_tmpGroupId,_tmpTurnCode,_tmpCreationTimestamp,_tmpPersonName,_tmpPersonDoc,_tmpIsCalled,_tmpCalledTimestamp,_tmpCalledByClient,_tmpWaitTimeSeconds)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties pending_turns entirely, called and uncalled alike, inside a write transaction.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM pending_turns"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE yields no rows, so one step() runs it to completion.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every PendingTurn field is bound as an integer or text value directly, so no
     * type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
