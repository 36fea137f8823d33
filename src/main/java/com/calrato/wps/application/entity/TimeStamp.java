/*
 * Reply data of the server-time query.
 */
package com.calrato.wps.application.entity;

public class TimeStamp {
}
