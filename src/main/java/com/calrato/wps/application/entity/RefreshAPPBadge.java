/*
 * Empty class with no fields or methods; instances carry only their type.
 */
package com.calrato.wps.application.entity;

public class RefreshAPPBadge {
}
