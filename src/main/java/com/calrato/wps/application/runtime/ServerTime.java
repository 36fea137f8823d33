/*
 * Declares an empty class with no fields or methods.
 */
package com.calrato.wps.application.runtime;

public class ServerTime {
}
