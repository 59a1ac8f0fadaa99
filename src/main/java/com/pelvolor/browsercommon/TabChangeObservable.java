/*
 * Observable that TabControl sends TabChangeInfo through; setChanged must come before
 * notifyObservers, or java.util.Observable notifies no one.
 */
package com.pelvolor.browsercommon;

import java.util.Observable;

final class TabChangeObservable extends Observable {
    final TabControl tabControl;

    TabChangeObservable(TabControl tabControl) {
        this.tabControl = tabControl;
    }

    final void notifyTabChanged(TabChangeInfo info) {
        setChanged();
        notifyObservers(info);
    }
}
