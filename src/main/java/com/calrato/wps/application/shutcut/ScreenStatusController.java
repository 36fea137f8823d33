/*
 * The screen-state watcher MainActivity keeps a field for (screen on, off, user present: ScreenStatusListener).
 */
package com.calrato.wps.application.shutcut;

public class ScreenStatusController {
}
