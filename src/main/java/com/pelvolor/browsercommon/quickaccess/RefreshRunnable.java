/*
 * Posted by IconSaveTask after a type 1003 icon is saved; running it calls
 * QuickAccessManager.processHotLinks.
 */
package com.pelvolor.browsercommon.quickaccess;

final class RefreshRunnable implements Runnable{
    final IconSaveTask task;
    RefreshRunnable(IconSaveTask task){
        this.task = task;
    }
    @Override
    public void run() {
        QuickAccessManager.processHotLinks();
    }
}
