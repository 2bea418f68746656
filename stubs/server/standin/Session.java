package standin;

/** A session id: a login session (account set) or a code session before login. */
class Session {
    final String id;
    Account account;
    /** The phone a code was sent to in this session (phone login, password reset, binding). */
    String phone;
    /** The account whose password may be set (after getpwd_mobile_check). */
    Account resetFor;

    Session(String id, Account account) {
        this.id = id;
        this.account = account;
    }
}
