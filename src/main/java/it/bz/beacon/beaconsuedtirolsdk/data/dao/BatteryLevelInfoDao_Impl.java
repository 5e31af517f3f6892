/*
 * Stores and reads battery readings through SQL on the shared database object, using one insert
 * adapter, two reusable update statements and one select built per call. Each write runs between
 * beginTransaction and endTransaction, and setTransactionSuccessful is called only after the
 * statement returns. Time fields pass through one date converter. They are turned into Long values
 * on insert and back on read, while the update methods take the stored long directly. Every method
 * first asserts it is not inside a suspending transaction.
 */
package it.bz.beacon.beaconsuedtirolsdk.data.dao;

import android.database.Cursor;

import androidx.room.b0;
import androidx.room.n0;
import androidx.room.q0;
import androidx.room.t0;
import androidx.room.w0.b_2;
import androidx.room.w0.c_2;

import b.p.a.f_2;

import it.bz.beacon.beaconsuedtirolsdk.data.converter.DateConverter;
import it.bz.beacon.beaconsuedtirolsdk.data.entity.BatteryLevelInfo;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BatteryLevelInfoDao_Impl extends BatteryLevelInfoDao {
  private final n0 __db;

  private final b0<BatteryLevelInfo> __insertionAdapterOfBatteryLevelInfo;

  /**
   * Used both by the insert binding and by the row reading, so lastSent and lastUpdated use one
   * Long form in both directions.
   */
  private final DateConverter __dateConverter = new DateConverter();

  private final t0 __preparedStmtOfUpdate;

  private final t0 __preparedStmtOfUpdateLastSent;

  public BatteryLevelInfoDao_Impl(n0 __db) {
    this.__db = __db;
    // Binds each entity field to its placeholder in column order id, batteryLevel, lastSent,
    // lastUpdated. A null value takes its own branch instead of going to the typed bind call.
    this.__insertionAdapterOfBatteryLevelInfo = new b0<BatteryLevelInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict makes the insert fail rather than replace the
        // existing row.
        return "INSERT OR ABORT INTO `BatteryLevelInfo` (`id`,`batteryLevel`,`lastSent`,`lastUpdated`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, BatteryLevelInfo value) {
        if (value.getId() == null) {
          stmt.M(1);
        } else {
          stmt.y(1, value.getId());
        }
        if (value.getBatteryLevel() == null) {
          stmt.M(2);
        } else {
          stmt.i0(2, value.getBatteryLevel());
        }
        // A null Long from the converter takes the same null branch as the plain fields.
        final Long _tmp = __dateConverter.dateToTimestamp(value.getLastSent());
        if (_tmp == null) {
          stmt.M(3);
        } else {
          stmt.i0(3, _tmp);
        }
        final Long _tmp_1 = __dateConverter.dateToTimestamp(value.getLastUpdated());
        if (_tmp_1 == null) {
          stmt.M(4);
        } else {
          stmt.i0(4, _tmp_1);
        }
      }
    };
    // Holds one reusable statement for level updates, which update acquires and releases on each
    // call.
    this.__preparedStmtOfUpdate = new t0(__db) {
      @Override
      public String createQuery() {
        // Placeholders run level, lastUpdated, id, and update binds indexes 1 to 3 in that same
        // order.
        final String _query = "UPDATE BatteryLevelInfo SET batteryLevel = ?, lastUpdated = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastSent = new t0(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE BatteryLevelInfo SET lastSent = ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * No extra converter classes are needed, because the date converter is created inside this
   * class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public BatteryLevelInfo getById(final String id) {
    final String _sql = "SELECT * FROM BatteryLevelInfo WHERE id = ?";
    // The query is built with one argument slot, for the id.
    final q0 _statement = q0.z(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.M(_argIndex);
    } else {
      _statement.y(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, so they do not depend on the column order that
      // SELECT * returns.
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfBatteryLevel = b_2.e(_cursor, "batteryLevel");
      final int _cursorIndexOfLastSent = b_2.e(_cursor, "lastSent");
      final int _cursorIndexOfLastUpdated = b_2.e(_cursor, "lastUpdated");
      final BatteryLevelInfo _result;
      // Only the first row is read, and when no row matches the method returns null. Each column
      // is checked for null first, so a missing value stays null instead of being read as a
      // number.
      if (_cursor.moveToFirst()) {
        _result = new BatteryLevelInfo();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Integer _tmpBatteryLevel;
        if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
          _tmpBatteryLevel = null;
        } else {
          _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
        }
        _result.setBatteryLevel(_tmpBatteryLevel);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastSent)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastSent);
        }
        _result.setLastSent(__dateConverter.fromTimestamp(_tmp));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdated);
        }
        _result.setLastUpdated(__dateConverter.fromTimestamp(_tmp_1));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every exit, including when reading a column throws.
      _cursor.close();
      _statement.F0();
    }
  }

  @Override
  public void insert(final BatteryLevelInfo entry) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert does not throw, so a failed insert
    // ends its transaction unmarked.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBatteryLevelInfo.insert(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final String id, final int batteryLevel, final long lastUpdated) {
    __db.assertNotSuspendingTransaction();
    // The shared statement must be released in the finally block so that later calls can reuse it.
    final f_2 _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // Example: update("b1", 80, 1000L) binds 80 at 1, 1000 at 2 and "b1" at 3, matching the SQL
    // placeholders.
    _stmt.i0(_argIndex, batteryLevel);
    _argIndex = 2;
    _stmt.i0(_argIndex, lastUpdated);
    _argIndex = 3;
    if (id == null) {
      _stmt.M(_argIndex);
    } else {
      _stmt.y(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // The int from running the statement is returned after the transaction is marked successful.
      final int _result = _stmt.E();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction on every path, including a thrown exception.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public void updateLastSent(final String id, final long lastSent) {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __preparedStmtOfUpdateLastSent.acquire();
    int _argIndex = 1;
    // lastSent is bound as the raw long given, without the date converter, so it has to match the
    // Long form that reads convert back.
    _stmt.i0(_argIndex, lastSent);
    _argIndex = 2;
    if (id == null) {
      _stmt.M(_argIndex);
    } else {
      _stmt.y(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.E();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastSent.release(_stmt);
    }
  }
}
