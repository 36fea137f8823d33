/*
 * Lists of application and system role strings, both null until assigned.
 */
package com.calrato.wps.application.entity;

import java.util.ArrayList;

public class UserRoles {

    public ArrayList<String> applications;
    public ArrayList<String> sysRoles;

}
