/*
 * An empty interface: it declares no methods, so implementing it requires nothing.
 */
package com.calrato.wps.application.appadapter;

public interface MainInterface {
}
