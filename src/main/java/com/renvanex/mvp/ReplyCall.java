package com.renvanex.mvp;

import retrofit2.Call;

/**
 * The call a data source method returns (see ReplyCallAdapterFactory): a Call whose callbacks run
 * on the main thread.
 */
public interface ReplyCall<T> extends Call<T> {
}
