/*
 * The whole {code,msg,data} reply of the grouped image lists, read with JsonUtil.
 */
package com.calrato.wps.application.watermark.bean;

import com.calrato.wps.application.entity.BaseVO;

public class ImageGroupResponse extends BaseVO {
    public ImageOnLineBean data;
}
