package standin;

import java.util.LinkedHashSet;
import java.util.Set;

/** An account on the stand-in. Tests may read and set the public fields. */
public class Account {
    public volatile String uname;
    public volatile String pwd;
    public final String uid;
    /** The bound phone, or "" when none is bound. */
    public volatile String phone = "";
    /** "1" once real-name verification is done, else "0". */
    public volatile String fcm = "0";
    /** 1 for an adult (from the ID number), else 0. */
    public volatile int adult = 0;
    /** Remaining play time in seconds; one clock-in uses 300. */
    public volatile int gameTime = 3600;
    /** The anti-addiction switch sent as sm_s.login: 1 none, 2 real-name prompt, 3 forced. */
    public volatile int smLogin = 1;
    public volatile String idCard = "";
    /** True for an account made by quick registration until it is upgraded. */
    public volatile boolean upgradeable = false;
    /** The latest session id handed out at login. */
    public volatile String sessionid = "";
    /** When not 0, setClockIn answers with this code (-1001, -1002, -1007, -1008 ...). */
    public volatile int clockInError = 0;
    /** Devices (ANDROID_ID-IMEI) this account signed in from. */
    public final Set<String> devices = new LinkedHashSet<>();
    /** Set once verify_release_phone has passed, so the phone may be bound anew. */
    volatile boolean phoneReleased = false;

    Account(String uname, String pwd, String uid) {
        this.uname = uname;
        this.pwd = pwd;
        this.uid = uid;
    }

    public boolean hasPhone() {
        return phone != null && !phone.isEmpty();
    }
}
