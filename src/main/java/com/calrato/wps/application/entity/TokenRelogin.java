/*
 * Adds nothing to BaseDTO; only its type sets it apart from its parent.
 */
package com.calrato.wps.application.entity;

public class TokenRelogin extends BaseDTO {
}
