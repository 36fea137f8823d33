/*
 * Declares an empty public class with no fields or behavior.
 */
package com.calrato.wps.application.db.beans

public class LocalPicBeanBackport {
}
