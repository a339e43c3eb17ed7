package com.renvanex.mvp;

import com.renvanex.mvp.entity.Reply;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Callback of Reply<T> that ends in onSuccess with the reply's data or in onFailure: with the
 * HTTP code for an empty body (or no data where data is needed), with the reply's code and
 * message for a failed reply, and with 601 (connect or timeout error) or 602 (any other) for a
 * transport error.
 */
public abstract class ReplyCallback<T> implements Callback<Reply<T>> {

	private final boolean allowNullData;

	/**
	 * @param allowNullData whether a successful reply without data still counts as a success
	 */
	public ReplyCallback(boolean allowNullData) {
		this.allowNullData = allowNullData;
	}

	public abstract void onSuccess(T t);

	public abstract void onFailure(int code, String errMsg);

	@Override
	public void onResponse(Call<Reply<T>> call, Response<Reply<T>> response) {
		Reply<T> reply = response.body();
		if (reply == null || (reply.isOk() && reply.getData() == null && !allowNullData)) {
			onFailure(response.code(), response.message());
		} else if (reply.isOk()) {
			onSuccess(reply.getData());
		} else {
			onFailure(reply.getCode(), reply.getErrMsg());
		}
	}

	@Override
	public void onFailure(Call<Reply<T>> call, Throwable t) {
		if (t instanceof ConnectException || t instanceof SocketTimeoutException) {
			onFailure(601, t.getMessage());
		} else {
			onFailure(602, t.getMessage());
		}
	}
}
