// Stands in for CastPlayer of exoplayer's cast extension (not served in any version): a plain
// stand-in that plays nothing. It watches the stand-in SessionManager and tells its listener when a
// connected session becomes available and when it ends.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

public class CastPlayer {
    private final SessionManager sessionManager;
    private final Runnable sessionChangeListener = this::onSessionChanged;
    private SessionAvailabilityListener sessionAvailabilityListener;
    private boolean sessionAvailable;

    public CastPlayer(CastContext castContext) {
        sessionManager = castContext.getSessionManager();
        sessionAvailable = isSessionConnected();
        sessionManager.addSessionChangeListener(sessionChangeListener);
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    public void release() {
        sessionManager.removeSessionChangeListener(sessionChangeListener);
    }

    private boolean isSessionConnected() {
        CastSession session = sessionManager.getCurrentCastSession();
        return session != null && session.isConnected();
    }

    // Only a change of availability is told, as the real player does.
    private void onSessionChanged() {
        boolean available = isSessionConnected();
        if (available == sessionAvailable) return;
        sessionAvailable = available;
        if (sessionAvailabilityListener == null) return;
        if (available) {
            sessionAvailabilityListener.onCastSessionAvailable();
        } else {
            sessionAvailabilityListener.onCastSessionUnavailable();
        }
    }
}
