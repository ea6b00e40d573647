/*
 * Receives results from BaseLeanCloudTribe: Sussess and Error carry status codes, and SetData
 * carries a fetched group row.
 */
package com.telrolia.jsyIM.tribe;

import com.avos.avoscloud.AVObject;

import java.util.List;

public interface BaseTribeCallBack {
    void Sussess(String msg);

    void Error(String msg, int code);

    void GetList(List<AVObject> avObjectList);

    void SetData(AVObject avObject);
}
