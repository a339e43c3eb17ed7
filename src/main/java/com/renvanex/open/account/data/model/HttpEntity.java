package com.renvanex.open.account.data.model;

/**
 * The request envelope of the SDK account server: which login (a LoginType value) and its data.
 */
public class HttpEntity<T> {
    protected int loginType;
    protected T data;

    public HttpEntity(int loginType, T data) {
        this.loginType = loginType;
        this.data = data;
    }
}
