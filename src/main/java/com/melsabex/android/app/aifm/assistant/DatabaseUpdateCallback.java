/*
 * Applies an account change to the Room database when an AccountTask delivers its result. Mode 0
 * writes the account's primary flag (1 or 0) to its row. Any other mode deletes the row by id and
 * then dispatches a cancelable "message" TaskRequest in group 4209 through ActionAdapter. Both
 * paths acquire a shared compiled statement from the DAO, bind arguments, run it in a transaction
 * and release the statement in finally.
 */
package com.melsabex.android.app.aifm.assistant;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.db.AppDatabase;
import com.melsabex.android.app.aifm.db.YunPanAccountDao;

import app.task.ActionAdapter;
import app.task.TaskRequest;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import cloud.UserAccount;
import task.AccountTask;

public final class DatabaseUpdateCallback extends AccountTask
{
    public final int mode;
    public DatabaseUpdateCallback(UserAccount account, int mode)
    {
        super(account);
        this.mode = mode;
    }
    
    @Override
    public final void onResult(Object account)
    {
        // Both branches do the same thing; the real split by mode happens inside updateDatabase.
        switch (mode) {
        case 0:
            // The result is cast to UserAccount, so the task must deliver that type.
            updateDatabase((UserAccount) account);
            break;
        default:
            updateDatabase((UserAccount) account);
            break;
        }
    }
    
    public final void updateDatabase(UserAccount account)
    {
        int flags;
        YunPanAccountDao dao;
        long id;
        switch (mode) {
        case 0: {
            dao = App.getDatabase().getYunPanAccountDao();
            id = account.getId();
            flags = account.isPrimaryAccount() ? 1: 0;
            // update the primary flag inside a transaction
            AppDatabase database = (AppDatabase) dao.database;
            // Room's check that no suspending transaction is active on this thread must run before
            // the transaction begins.
            database.assertNotSuspendingTransaction();
            SharedSQLiteStatement statementHolder = (SharedSQLiteStatement) dao.setPrimaryStatement;
            SupportSQLiteStatement statement = statementHolder.acquire();
            // Parameter 1 is the flag and parameter 2 the row id; a primary account with id 7
            // binds (1, 7).
            statement.bindLong(1, flags);
            statement.bindLong(2, id);
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                // endTransaction commits only if setTransactionSuccessful ran, so a throwing
                // update is rolled back, and the statement is still released back to its holder.
                database.endTransaction();
                statementHolder.release(statement);
            }
            break;
        }
        default: {
            dao = App.getDatabase().getYunPanAccountDao();
            id = account.getId();
            // delete the account row inside a transaction
            AppDatabase database = (AppDatabase) dao.database;
            database.assertNotSuspendingTransaction();
            SharedSQLiteStatement statementHolder = (SharedSQLiteStatement) dao.deleteByIdStatement;
            SupportSQLiteStatement statement = statementHolder.acquire();
            statement.bindLong(1, id);
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                statementHolder.release(statement);
            }
            // This runs only after the delete's transaction has ended normally; if the delete
            // throws, no message task is dispatched.
            ActionAdapter adapter = ActionAdapter.getInstance();
            TaskRequest request = TaskRequest.createDefault();
            request.key = "message";
            request.group = 4209;
            request.cancelable = true;
            adapter.dispatchTask(request);
            break;
        }
        }
    }
}
