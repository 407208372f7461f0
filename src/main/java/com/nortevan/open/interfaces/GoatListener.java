package com.nortevan.open.interfaces;

import com.nortevan.bean.GoatUser;

/**
 * The game's global listener for events the SDK starts on its own (exit, logout, account change).
 */
public interface GoatListener {

    void exitGame();

    void logout();

    void changeAccountEvent(GoatUser user);

    /**
     * Updates after later requests come through updateUserInfo, not through this method.
     */
    void loginEvent(GoatUser user);

    /**
     * Called after each request that returned user data.
     */
    void updateUserInfo(GoatUser user);
}
