/*
 * Empty class with no fields or methods.
 */
package com.calrato.wps.application.entity;

public class MedalEntity {
}
