/*
 * Body of the share request: the photos' uuids and the colleagues who get them. Without
 * colleagues the photos are shared outside (another app).
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;

public class SharerRequest {
    public ArrayList<String> uuidList = new ArrayList<>();
    public ArrayList<ContactBean> sharerList = new ArrayList<>();

    public static SharerRequest getSharerRequest(ArrayList<OnlineBean> beans) {
        SharerRequest request = new SharerRequest();
        if (beans != null) {
            for (OnlineBean bean : beans) {
                if (bean != null) request.uuidList.add(bean.uuid);
            }
        }
        return request;
    }

    public static SharerRequest getSharerRequest(ArrayList<String> uuids, ArrayList<ContactBean> contacts) {
        SharerRequest request = new SharerRequest();
        if (uuids != null) request.uuidList.addAll(uuids);
        if (contacts != null) {
            for (ContactBean contact : contacts) {
                if (contact != null && contact._local_Type == 0) request.sharerList.add(contact);
            }
        }
        return request;
    }
}
