/*
 * Observable that each TabView creates for itself; notifyTabEvent marks it changed, then passes
 * the TabEvent to every registered observer.
 */
package com.pelvolor.browsercommon;

import java.util.Observable;

public final class TabEventNotifier extends Observable {
    final TabView tab;

    public TabEventNotifier(TabView tab) {
        this.tab = tab;
    }

    final void notifyTabEvent(TabEvent event) {
        setChanged();
        notifyObservers(event);
    }
}
