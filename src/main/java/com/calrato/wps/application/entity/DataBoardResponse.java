/*
 * Public-field holder for a path and a list of DataBoardSelectBean.
 */
package com.calrato.wps.application.entity;

import java.util.ArrayList;

public class DataBoardResponse {
   public String path;
   public ArrayList<DataBoardSelectBean> dataBoardList;

}
