package task;

import cloud.UserAccount;

/**
 * A task about one account: run() hands the account to onResult.
 */
public abstract class AccountTask extends PriorityTask {
    public final UserAccount account;

    public AccountTask(UserAccount account) {
        // Fixed priority 2: runs ahead of queued tasks with a number above 2.
        super(2);
        this.account = account;
    }

    public abstract void onResult(Object account);

    @Override
    public void run() {
        onResult(account);
    }
}
