package com.melnodex.opreatv.data.bean;

/**
 * A JSON answer read by Gson (UserResponseParser): "error" is 0 or 200 on success, and "data"
 * holds the payload.
 */
public class BaseResponse<T> {
    private int error;
    private T data;

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return error == 0 || error == 200;
    }
}
