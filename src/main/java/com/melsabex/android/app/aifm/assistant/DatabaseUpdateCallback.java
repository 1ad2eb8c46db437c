package com.melsabex.android.app.aifm.assistant;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.db.AppDatabase;
import com.melsabex.android.app.aifm.db.YunPanAccountDao;

import app.task.ActionAdapter;
import app.task.TaskRequest;
import m3.e0_2;
import cloud.UserAccount;
import task.AccountTask;

/**
 * Account task that writes the account change to the database: mode 0 updates the primary flag,
 * any other mode deletes the row.
 */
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
        // Both branches call the same method; updateDatabase switches on mode itself.
        switch (mode) {
        case 0:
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
            dao = App.getDatabase().getFileInfoDao();
            id = account.getId();
            // The primary flag is stored as an integer, 1 for primary and 0 otherwise.
            flags = account.isPrimaryAccount() ? 1: 0;
            // update the primary flag inside a transaction
            AppDatabase database = (AppDatabase) dao.database;
            // Checks are made before the transaction starts, so the statement runs inside it.
            database.b();
            e0_2 statementHolder = (e0_2) dao.updatePrimaryStatement;
            p3.g_2 statement = statementHolder.a();
            statement.G(1, flags);
            statement.G(2, id);
            database.c();
            try {
                statement.n();
                // The transaction is marked successful only when the statement returned without
                // throwing; the finally block ends it either way and hands the statement back for
                // reuse.
                database.l();
            } finally {
                database.k();
                statementHolder.c(statement);
            }
            break;
        }
        default: {
            dao = App.getDatabase().getFileInfoDao();
            id = account.getId();
            // delete the account row inside a transaction
            AppDatabase database = (AppDatabase) dao.database;
            database.b();
            e0_2 statementHolder = (e0_2) dao.deleteStatement;
            p3.g_2 statement = statementHolder.a();
            statement.G(1, id);
            database.c();
            try {
                statement.n();
                database.l();
            } finally {
                database.k();
                statementHolder.c(statement);
            }
            // After a delete, a cancelable "message" request in task group 4209 is dispatched for
            // anyone watching account changes.
            ActionAdapter adapter = ActionAdapter.getInstance();
            TaskRequest request = TaskRequest.createDefault();
            request.key = "message";
            request.taskGroup = 4209;
            request.cancelable = true;
            adapter.dispatchTask(request);
            break;
        }
        }
    }
}
