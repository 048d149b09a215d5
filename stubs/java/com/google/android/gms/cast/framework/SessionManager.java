// Stands in for SessionManager of the cast framework, which cannot start here (it needs Google Play
// services' own module): a plain stand-in with no session until a test sets one.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final List<Runnable> sessionChangeListeners = new ArrayList<>();
    private CastSession currentCastSession;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    /**
     * Test hook: a session stands for a cast device that has connected; null ends it. Each change
     * is passed on at once to the CastPlayers watching this manager.
     */
    public void setCurrentCastSession(CastSession session) {
        currentCastSession = session;
        for (Runnable listener : new ArrayList<>(sessionChangeListeners)) listener.run();
    }

    /**
     * The stand-in CastPlayer's link to session changes.
     */
    public void addSessionChangeListener(Runnable listener) {
        sessionChangeListeners.add(listener);
    }

    public void removeSessionChangeListener(Runnable listener) {
        sessionChangeListeners.remove(listener);
    }
}
