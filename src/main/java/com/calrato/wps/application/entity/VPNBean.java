/*
 * Empty class; instances carry no data of their own.
 */
package com.calrato.wps.application.entity;

public class VPNBean{
}
