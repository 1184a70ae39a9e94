/*
 * Stores and reads RecipeStep rows in the recipesteps table through Room, all on the one
 * RoomDatabase passed to the constructor. The constructor builds three reusable statement
 * adapters: insert, delete by stepID, and update by stepID, each binding an entity's fields to
 * numbered placeholders. Each write method runs its adapter over the whole list inside a single
 * transaction. The query method binds the recipe id at once but reads the cursor only when the
 * returned Maybe is subscribed, mapping each row back into a RecipeStep.
 */
package ru.alrania.mycookbook.interfaces;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.alrania.mycookbook.models.RecipeStep;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecipeStepDao_Impl implements RecipeStepDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecipeStep> __insertionAdapterOfRecipeStep;

  private final EntityDeletionOrUpdateAdapter<RecipeStep> __deletionAdapterOfRecipeStep;

  private final EntityDeletionOrUpdateAdapter<RecipeStep> __updateAdapterOfRecipeStep;

  public RecipeStepDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecipeStep = new EntityInsertionAdapter<RecipeStep>(__db) {
      public String createQuery() {
        return "INSERT OR ABORT INTO `recipesteps` (`stepID`,`recipeID`,`stepTitle`,`stepDescription`,`stepComments`,`stepImg1`,`stepImg2`,`stepImg3`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, RecipeStep value) {
        stmt.bindLong(1, value.getStepID());
        stmt.bindLong(2, value.getRecipeID());
        // Positions 3 to 8 follow the column order in the query; each text field is bound as SQL
        // NULL when the getter returns null, otherwise as text.
        if (value.getStepTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStepTitle());
        }
        if (value.getStepDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStepDescription());
        }
        if (value.getStepComments() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStepComments());
        }
        if (value.getStepImg1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStepImg1());
        }
        if (value.getStepImg2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStepImg2());
        }
        if (value.getStepImg3() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStepImg3());
        }
      }
    };
    this.__deletionAdapterOfRecipeStep = new EntityDeletionOrUpdateAdapter<RecipeStep>(__db) {
      public String createQuery() {
        return "DELETE FROM `recipesteps` WHERE `stepID` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, RecipeStep value) {
        // Only the key is bound, so a step whose stepID matches no row deletes nothing, whatever
        // its other fields hold.
        stmt.bindLong(1, value.getStepID());
      }
    };
    this.__updateAdapterOfRecipeStep = new EntityDeletionOrUpdateAdapter<RecipeStep>(__db) {
      public String createQuery() {
        return "UPDATE OR ABORT `recipesteps` SET `stepID` = ?,`recipeID` = ?,`stepTitle` = ?,`stepDescription` = ?,`stepComments` = ?,`stepImg1` = ?,`stepImg2` = ?,`stepImg3` = ? WHERE `stepID` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, RecipeStep value) {
        stmt.bindLong(1, value.getStepID());
        stmt.bindLong(2, value.getRecipeID());
        if (value.getStepTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStepTitle());
        }
        if (value.getStepDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStepDescription());
        }
        if (value.getStepComments() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStepComments());
        }
        if (value.getStepImg1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStepImg1());
        }
        if (value.getStepImg2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStepImg2());
        }
        if (value.getStepImg3() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStepImg3());
        }
        // Position 9 is the WHERE key and comes from the same stepID as position 1, so the key
        // keeps its value and only the row with that id changes.
        stmt.bindLong(9, value.getStepID());
      }
    };
  }

  @Override
  public void insertRecipeStep(List<RecipeStep> ing) {
    __db.assertNotSuspendingTransaction();
    // endTransaction in the finally block commits only if setTransactionSuccessful was reached, so
    // an exception on any list item undoes the items written before it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecipeStep.insert(ing);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecipeStep(List<RecipeStep> ing) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete statement once per list element within the open
      // transaction.
      __deletionAdapterOfRecipeStep.handleMultiple(ing);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecipeStep(List<RecipeStep> ing) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per element; elements whose stepID has no row leave the table
      // unchanged.
      __updateAdapterOfRecipeStep.handleMultiple(ing);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<List<RecipeStep>> getRecipeStepsForResipe(final int recipeId) {
    final String _sql = "SELECT * FROM recipesteps WHERE recipeID = ?";
    // The query is bound here, when the method is called, and is released only in the callable's
    // finalize, so every subscription reruns the same bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recipeId);
    // fromCallable runs call on each subscription; no matching rows yields an empty list as a
    // success value, not a completion without a value.
    return Maybe.fromCallable(new Callable<List<RecipeStep>>() {
      @Override
      public List<RecipeStep> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up once by name before the loop, so the order of SELECT *
          // does not matter, and a missing column throws.
          final int _cursorIndexOfStepID = CursorUtil.getColumnIndexOrThrow(_cursor, "stepID");
          final int _cursorIndexOfRecipeID = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeID");
          final int _cursorIndexOfStepTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "stepTitle");
          final int _cursorIndexOfStepDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "stepDescription");
          final int _cursorIndexOfStepComments = CursorUtil.getColumnIndexOrThrow(_cursor, "stepComments");
          final int _cursorIndexOfStepImg1 = CursorUtil.getColumnIndexOrThrow(_cursor, "stepImg1");
          final int _cursorIndexOfStepImg2 = CursorUtil.getColumnIndexOrThrow(_cursor, "stepImg2");
          final int _cursorIndexOfStepImg3 = CursorUtil.getColumnIndexOrThrow(_cursor, "stepImg3");
          final List<RecipeStep> _result = new ArrayList<RecipeStep>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpStepTitle;
            _tmpStepTitle = _cursor.getString(_cursorIndexOfStepTitle);
            final String _tmpStepDescription;
            _tmpStepDescription = _cursor.getString(_cursorIndexOfStepDescription);
            final String _tmpStepComments;
            _tmpStepComments = _cursor.getString(_cursorIndexOfStepComments);
            final String _tmpStepImg1;
            _tmpStepImg1 = _cursor.getString(_cursorIndexOfStepImg1);
            final String _tmpStepImg2;
            _tmpStepImg2 = _cursor.getString(_cursorIndexOfStepImg2);
            final String _tmpStepImg3;
            _tmpStepImg3 = _cursor.getString(_cursorIndexOfStepImg3);
            // This constructor takes only the text fields, so both ids are read and set through
            // setters after construction; NULL text columns arrive as null strings.
            final RecipeStep _item = new RecipeStep(_tmpStepTitle,_tmpStepDescription,_tmpStepComments,_tmpStepImg1,_tmpStepImg2,_tmpStepImg3);
            final int _tmpStepID;
            _tmpStepID = _cursor.getInt(_cursorIndexOfStepID);
            _item.setStepID(_tmpStepID);
            final int _tmpRecipeID;
            _tmpRecipeID = _cursor.getInt(_cursorIndexOfRecipeID);
            _item.setRecipeID(_tmpRecipeID);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
