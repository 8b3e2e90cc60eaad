/*
 * A one-argument function whose argument must be a DisposableEffectScope. It builds an
 * ItemsListener from the session, items and flag, appends it to the session's listener list, and
 * returns a kind-4 DisposeHandle that holds the session and that listener.
 */
package app.tasks;

import java.util.List;

import androidx.compose.runtime.DisposableEffectScope;
import effects.DisposeHandle;
import kotlin.jvm.functions.Function1;
import sessions.Session;

public final class ItemsInvoker implements Function1 {
    public final Session session;
    public final boolean flag;
    public final List items;

    public ItemsInvoker(Session session, List list, boolean z) {
        this.session = session;
        this.flag = z;
        this.items = list;
    }

    // Registers a listener on the session and returns a handle that removes it again
    @Override
    public final Object invoke(Object obj) {
        // The cast only checks the argument's type. The scope is not used any further.
        DisposableEffectScope effectScope = (DisposableEffectScope) obj;
        Session session = this.session;
        ItemsListener listener = new ItemsListener(session, this.items, this.flag);
        // Each invoke adds a new listener. Invoking twice without disposing the first handle
        // leaves two listeners registered.
        session.events.listeners.add(listener);
        return new DisposeHandle(4, session, listener);
    }
}
