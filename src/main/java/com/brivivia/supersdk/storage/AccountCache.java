/*
 * Singleton holding the saved account, the login state and two flags, loaded once from
 * LocalDataStore on first use. Each setter updates its field and writes that key at once, while
 * save writes all six keys. The store keys match the field names.
 */
package com.brivivia.supersdk.storage;

/**
 * 账号缓存，保存在LocalDataStore中，应用重启后仍然有效。
 */
public class AccountCache {

    private static AccountCache instance;

    private final LocalDataStore store;

    private String username;

    private String password;

    private int loginType;

    private boolean loggedIn;

    private boolean activated;

    private boolean oaidEnabled;

    /**
     * Synchronized so that concurrent first calls create only one instance, and so read the store
     * only once.
     */
    public static synchronized AccountCache getInstance() {
        if (instance == null) {
            instance = new AccountCache();
        }
        return instance;
    }

    private AccountCache() {
        store = LocalDataStore.getInstance();
        username = read("username", "");
        password = read("password", "");
        // A stored loginType that is not an integer makes parseInt throw inside getInstance.
        // parseBoolean below instead treats anything but "true", in any case, as false.
        loginType = Integer.parseInt(read("loginType", "0"));
        loggedIn = Boolean.parseBoolean(read("loggedIn", "false"));
        activated = Boolean.parseBoolean(read("activated", "false"));
        // OAID starts enabled when nothing is saved, while the other two flags start false.
        oaidEnabled = Boolean.parseBoolean(read("oaidEnabled", "true"));
    }

    private String read(String key, String defaultValue) {
        // contains is checked first so that a missing key falls back to the given default.
        return store.contains(key) ? store.get(key) : defaultValue;
    }

    /**
     * Writes all six fields back in one call, whereas each setter persists only its own key.
     */
    public synchronized void save() {
        store.put("username", username);
        store.put("password", password);
        store.put("loginType", String.valueOf(loginType));
        store.put("loggedIn", String.valueOf(loggedIn));
        store.put("activated", String.valueOf(activated));
        store.put("oaidEnabled", String.valueOf(oaidEnabled));
    }

    public String getUsername() {
        return username;
    }

    public synchronized void setUsername(String username) {
        this.username = username;
        store.put("username", username);
    }

    public String getPassword() {
        return password;
    }

    public synchronized void setPassword(String password) {
        this.password = password;
        store.put("password", password);
    }

    public int getLoginType() {
        return loginType;
    }

    public synchronized void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        store.put("loggedIn", String.valueOf(loggedIn));
    }

    public boolean isActivated() {
        return activated;
    }

    public synchronized void setActivated(boolean activated) {
        this.activated = activated;
        store.put("activated", String.valueOf(activated));
    }

    public boolean isOaidEnabled() {
        return oaidEnabled;
    }

    public synchronized void setOaidEnabled(boolean oaidEnabled) {
        this.oaidEnabled = oaidEnabled;
        store.put("oaidEnabled", String.valueOf(oaidEnabled));
    }
}
