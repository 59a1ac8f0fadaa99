package com.pelvolor.browsercommon.task;

/**
 * Base of the weibo share tasks (SinaShareTask, ShareFallbackTask). The subclasses only hold the
 * share text and context; nothing in the program posts it to a share service.
 */
public abstract class ShareTask {
}
