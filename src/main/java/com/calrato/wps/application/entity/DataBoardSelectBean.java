/*
 * Data board entry with public fields; only the name and URL are set here.
 */
package com.calrato.wps.application.entity;

public class DataBoardSelectBean {
   public String boardName;
   public String boardUrl;
   public String id;
   public String boardCode;
   public String boardDesc;
   public String menuId;
   public String state;
   public String boardSortNo;

   /**
    * All other fields stay null until assigned directly.
    */
   public DataBoardSelectBean(String boardName,String boardUrl){
      this.boardName = boardName ;
      this.boardUrl = boardUrl;
   }
}
