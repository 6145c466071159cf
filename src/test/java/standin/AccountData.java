package standin;

/**
 * What the operator's back office changes in the stand-in's accounts while it runs, for the tests
 * that follow the app through such a change.
 */
public final class AccountData {

    private AccountData() {
    }

    /** Sets the status of an account ("active", "suspended"). */
    public static void setStatus(StandInServer server, String accountId, String status) {
        synchronized (server.accounts) {
            server.accounts.account(accountId).addProperty("status", status);
        }
    }
}
