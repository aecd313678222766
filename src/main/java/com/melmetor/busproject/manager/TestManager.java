/*
 * Fires sample GET, POST, PUT and DELETE requests at demo endpoints through BaseHttpManager. Each
 * request has a callback whose onSuccess and onFail bodies are empty, so responses are received
 * and discarded. test is the single entry point and runs only deleteP; the other methods run only
 * when called directly. Request bodies are built from small request-data objects with either
 * getFieldStringEntity or getParamStringEntity.
 */
package com.melmetor.busproject.manager;

import android.content.Context;

import com.melmetor.busproject.data.requestdata.TestFieldsData;
import com.melmetor.busproject.data.requestdata.TestGetParamData;
import com.melmetor.busproject.data.requestdata.TestListData;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.TestResponse;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class TestManager {

    /**
     * Only deleteP is reached from here; to exercise another sample request, change this call.
     */
    public static void test(Context context) {
        deleteP(context);
    }


    public static void get(Context context) {
        String url = "https://bus-api.example/api/r/demo/1/id";

        // Passes no body and parses the response as TestResponse, unlike the other samples, which
        // use BaseResponse.
        BaseHttpManager.get(context, url, null, TestResponse.class, new BaseHttpManager.BaseCallListener() {

            @Override
            public void onSuccess(BaseResponse pResponse) {

            }

            @Override
            public void onFail(BaseResponse pResponse) {

            }

        });
    }

    public static void post(Context context) {
        String url = "https://bus-api.example/api/r/demo/insert";
        TestFieldsData data = new TestFieldsData();
        data.name = "\ufffd\ufffd\ufffd\u0536\ufffd\ufffd\ufffd";
        // The data object becomes the request body through getFieldStringEntity before posting.
        StringEntity stringEntity = BaseHttpManager.getFieldStringEntity(data);
        BaseHttpManager.post(context, url, stringEntity, BaseResponse.class, new BaseHttpManager.BaseCallListener() {

            @Override
            public void onSuccess(BaseResponse pResponse) {

            }

            @Override
            public void onFail(BaseResponse pResponse) {

            }
        });
    }

    public static void put(Context context) {
        String url = "https://bus-api.example/api/r/demo/update";
        TestFieldsData data = new TestFieldsData();
        data.name = "\ufffd\ufffd\ufffd\u0536\ufffd\ufffd\ufffd";
        StringEntity stringEntity = BaseHttpManager.getFieldStringEntity(data);
        // Sends the same kind of body as post, but through BaseHttpManager.put to the update
        // endpoint.
        BaseHttpManager.put(context, url, stringEntity, BaseResponse.class, new BaseHttpManager.BaseCallListener() {

            @Override
            public void onSuccess(BaseResponse pResponse) {

            }

            @Override
            public void onFail(BaseResponse pResponse) {

            }
        });
    }

    public static void getP(Context context) {
        String url = "https://bus-api.example/api/r/demo/1/10/page";
        TestGetParamData data = new TestGetParamData();
        // The id is encoded by getParamStringEntity and sent with a GET, while the paging numbers
        // are part of the URL path.
        data.id = 5;
        StringEntity stringEntity = BaseHttpManager.getParamStringEntity(data);
        BaseHttpManager.get(context, url, stringEntity, BaseResponse.class, new BaseHttpManager.BaseCallListener() {

            @Override
            public void onSuccess(BaseResponse pResponse) {

            }

            @Override
            public void onFail(BaseResponse pResponse) {

            }

        });
    }

    public static void delete(Context context) {
        String url = "https://bus-api.example/api/r/demo/1/delete";
        // Sends a DELETE with no body; deleteP calls the same URL but carries a list of ids.
        BaseHttpManager.delete(context, url, null, BaseResponse.class, new BaseHttpManager.BaseCallListener() {

            @Override
            public void onSuccess(BaseResponse pResponse) {

            }

            @Override
            public void onFail(BaseResponse pResponse) {

            }

        });
    }

    public static void deleteP(Context context) {
        String url = "https://bus-api.example/api/r/demo/1/delete";

        TestListData data = new TestListData();

        // Fills the list with the ids 1, 2, 3 and 4, which getParamStringEntity encodes into the
        // body of the DELETE request.
        ArrayList<Integer> integerArrayList = new ArrayList<>();
        integerArrayList.add(1);
        integerArrayList.add(2);
        integerArrayList.add(3);
        integerArrayList.add(4);
        data.datalist = integerArrayList;

        StringEntity stringEntity = BaseHttpManager.getParamStringEntity(data);
        BaseHttpManager.delete(context, url, stringEntity, BaseResponse.class, new BaseHttpManager.BaseCallListener() {

            @Override
            public void onSuccess(BaseResponse pResponse) {

            }

            @Override
            public void onFail(BaseResponse pResponse) {

            }

        });
    }


}
