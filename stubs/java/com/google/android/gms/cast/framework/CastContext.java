// Stands in for CastContext of the cast framework, whose served getSharedInstance cannot start
// here (it needs Google Play services' own module): a plain stand-in with one shared SessionManager
// and no cast device until a test gives it a session.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext sharedInstance;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) sharedInstance = new CastContext();
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
