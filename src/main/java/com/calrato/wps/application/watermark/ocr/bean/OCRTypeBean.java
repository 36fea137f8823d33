/*
 * What OCR to run on chosen photos: the certificate type, its description and the side (0 front,
 * 1 back), and whether the result goes straight back without the commit page.
 */
package com.calrato.wps.application.watermark.ocr.bean;

import java.io.Serializable;

public class OCRTypeBean implements Serializable {
    public String type;
    public String des;
    public String side;
    public boolean needHideOCRCommitPage;

    public OCRTypeBean(String type, String des, String side) {
        this.type = type;
        this.des = des;
        this.side = side;
    }
}
