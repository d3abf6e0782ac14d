package com.fenneLin.model;

import com.fenneLin.activityComm.PersonalCenterFragment;

/** What this run of the app knows of the user's sign-in: a sign-in from elsewhere makes the personal center show it. */
public final class UserSession {
    private static UserSession instance;
    private boolean loggedIn;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public void setLoggedIn(boolean loggedIn) {
        if (loggedIn != this.loggedIn) {
            PersonalCenterFragment.needRefresh = true;
        }
        this.loggedIn = loggedIn;
    }
}
